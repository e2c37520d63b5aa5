/*
 * Boots an OSGi framework found on the class path, installs the Eclipse runtime, the forms bundle
 * and this test bundle, then calls PluginLoader.loadPlugins reflectively through the forms bundle.
 * Both overloads must return one Handler extension. ERROR entries gathered by a log listener must
 * show that the other extension's class could not be loaded.
 */
package com.ibm.rational.forms.processor.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.forms.processor.FormTestSupport;
import com.ibm.rational.forms.processor.api.util.PluginLoader;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.log.SynchronousLogListener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogLevel;
import org.osgi.service.log.LogReaderService;
import org.osgi.service.prefs.Preferences;

/**
 * Runs PluginLoader in an Equinox framework with the Eclipse runtime, the
 * processor bundle (target/classes) and the test bundle (target/test-classes,
 * whose plugin.xml declares the "handlers" extension point and two extensions).
 */
class PluginLoaderTest extends FormTestSupport {

	/**
	 * Public and static, so it has a public no-argument constructor and needs no enclosing
	 * instance when created from the extension.
	 */
	public static class Handler {
	}

	/**
	 * The code source location is a directory or jar on the class path; the reference: prefix has
	 * the bundle installed from that location.
	 */
	static String location(Class c) {
		return "reference:" + c.getProtectionDomain().getCodeSource().getLocation();
	}

	@Test
	void loadPluginsCreatesTheExtensionsAndLogsAMissingClass(@TempDir Path storage) throws Exception {
		Map config = new HashMap();
		config.put(Constants.FRAMEWORK_STORAGE, storage.toString());
		// Storage is cleaned on first init, and TempDir supplies a new directory for each run.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			// Each class stands for the bundle that contains it, so that bundle is installed from
			// the class's location.
			Class[] runtime = {IStatus.class, Job.class, IExtensionRegistry.class, Preferences.class,
					IEclipsePreferences.class, IContentType.class, IApplication.class, Platform.class};
			List bundles = new ArrayList();
			for (int i = 0; i < runtime.length; i++) {
				bundles.add(context.installBundle(location(runtime[i])));
			}
			Bundle forms = context.installBundle(location(PluginLoader.class));
			bundles.add(forms);
			bundles.add(context.installBundle(location(PluginLoaderTest.class)));
			// Bundles are started only after all are installed, so each can resolve against the
			// others.
			for (int i = 0; i < bundles.size(); i++) {
				((Bundle) bundles.get(i)).start();
			}

			final List errors = new ArrayList();
			LogReaderService reader = (LogReaderService) context.getService(context.getServiceReference(LogReaderService.class));
			// A synchronous listener is called as each entry is logged, so entries from the invoke
			// calls are in the list when those calls return.
			reader.addLogListener(new SynchronousLogListener() {
				public void logged(LogEntry entry) {
					if (entry.getLogLevel() == LogLevel.ERROR) {
						errors.add(entry);
					}
				}
			});

			// Loading through the forms bundle makes the calls use the bundle's class, which runs
			// inside this framework.
			Class loader = forms.loadClass(PluginLoader.class.getName());
			Method any = loader.getMethod("loadPlugins", new Class[] {String.class});
			Method of = loader.getMethod("loadPlugins", new Class[] {String.class, String.class});
			List plugins = (List) any.invoke(null, new Object[] {"com.ibm.rational.forms.processor.tests.handlers"});
			assertEquals(1, plugins.size());
			assertEquals(Handler.class.getName(), plugins.get(0).getClass().getName());
			// This overload takes the namespace and the simple point name, which together make the
			// id passed to the first call.
			assertEquals(1, ((List) of.invoke(null, new Object[] {"com.ibm.rational.forms.processor.tests", "handlers"})).size());

			// Two ERROR entries are expected across the two lookups; each comes from the forms
			// bundle and holds a CoreException caused by a ClassNotFoundException.
			assertEquals(2, errors.size());
			LogEntry error = (LogEntry) errors.get(0);
			assertEquals(forms, error.getBundle());
			assertEquals("org.eclipse.core.runtime.CoreException", error.getException().getClass().getName());
			assertEquals(ClassNotFoundException.class, error.getException().getCause().getClass());
		} finally {
			// Stopping in finally shuts the framework down even when an assertion fails;
			// waitForStop waits at most 10 seconds.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
