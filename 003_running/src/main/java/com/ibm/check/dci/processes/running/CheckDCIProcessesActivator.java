package com.ibm.check.dci.processes.running;

import java.io.File;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class CheckDCIProcessesActivator extends Plugin {
	
	/**
	 * Must equal the bundle's symbolic name, because CheckPluginFileLocator looks the bundle up by
	 * this ID.
	 */
	public static final String PLUGIN_ID = "com.ibm.check.dci.processes.running"; //$NON-NLS-1$

	// The shared instance
	private static CheckDCIProcessesActivator plugin;
	
	private CheckPluginFileLocator pluginFileLocator;
	
	/**
	 * The constructor
	 */
	public CheckDCIProcessesActivator() {
		super();
		pluginFileLocator = new CheckPluginFileLocator();
		// The shared instance is set only here, so getDefault returns null until the framework has
		// constructed the activator.
		plugin = this;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static CheckDCIProcessesActivator getDefault() {
		return plugin;
	}

	public File findPluginFile(String filename)
	{
		return pluginFileLocator.findFile(filename);
	}	
}
