package com.ibm.rational.forms.processor.api;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the forms processor plug-in.
 */
public class FormsPlugin extends Plugin {

	// The shared instance
	private static FormsPlugin plugin;

	public FormsPlugin() {
		// The platform creates the activator. From here on, getDefault returns it.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault gives null as soon as stopping begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static FormsPlugin getDefault() {
		return plugin;
	}
}
