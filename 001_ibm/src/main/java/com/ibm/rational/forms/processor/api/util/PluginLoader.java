package com.ibm.rational.forms.processor.api.util;

import com.ibm.rational.forms.processor.api.FormsPlugin;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Loader for plugins implementing extension points, with plugin definitions
 * described by Eclipse extension points.
 * 
 */
public class PluginLoader {
	
	/**
	 * This is the default attribute whose value is instantiated by the one- and two-argument
	 * overloads.
	 */
	public static final String CLASS_ATTRIBUTE = "class";
	
	/**
	 * @param bundleID The specific ID of the bundle providing the extension point. If null or of zero-length,
	 * look for the extension point in any bundle.
	 * @param extPointID The extension point id.
	 * @return A list of plugin class objects satisfying the extensions. Note that the objects
	 * must be cast to the expected interface based on the extension.
	 */
	public static List loadPlugins(String bundleID, String extPointID) {
		return loadPlugins(bundleID, extPointID, CLASS_ATTRIBUTE);
	}

	/**
	 * @param extPointID The extension point id.
	 * @return A list of plugin class objects satisfying the extensions. Note that the objects
	 * must be cast to the expected interface based on the extension.
	 */
	public static List loadPlugins(String extPointID) {
		return loadPlugins(null, extPointID, CLASS_ATTRIBUTE);
	}
	

	/**
	 * @param bundleID The specific ID of the bundle providing the extension point. If null or of zero-length,
	 * look for the extension point in any bundle.
	 * @param extPointID The extension point id.
	 * @param executeAttribute The attribute in the configuration element holding the content of the extension.
	 * @return A list of plugin class objects satisfying the extensions. Note that the objects
	 * must be cast to the expected interface based on the extension.
	 */
	public static List loadPlugins(String bundleID, String extPointID, String executeAttribute) {
	
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] cfgElems = null;

		// An empty bundle ID is handled like null, so the search covers every bundle instead of
		// matching a bundle with an empty name.
		if (bundleID == null || bundleID.length() == 0) {
			cfgElems = reg.getConfigurationElementsFor(extPointID);
		} else {
			cfgElems = reg.getConfigurationElementsFor(bundleID, extPointID);
		}
		List plugins = new Vector();
		for (int i = 0; i < cfgElems.length; i++) {
			try {
				// A CoreException from one extension is logged and that extension is skipped, so
				// the loop carries on with the rest. The returned list can therefore hold fewer
				// objects than there are configuration elements.
				plugins.add(cfgElems[i].createExecutableExtension(executeAttribute));
			} catch (CoreException ex) {
				FormsPlugin.getDefault().getLog().log(
						new Status(IStatus.ERROR, FormsPlugin.getDefault().getBundle().getSymbolicName(), IStatus.ERROR, ex.getLocalizedMessage(), ex));
			}
		}
		// The list is empty when no extension could be created.
		return plugins;
	}
}
