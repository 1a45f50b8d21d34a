package com.ibm.check.was.v61.running;

import java.io.File;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class CheckWASV61PluginActivator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.check.was.v61.running";

	// The shared instance
	private static CheckWASV61PluginActivator plugin;

	private CheckPluginFileLocator pluginFileLocator;

	/**
	 * The constructor
	 */
	public CheckWASV61PluginActivator()
	{
		super();
		plugin = this;
		pluginFileLocator = new CheckPluginFileLocator();
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static CheckWASV61PluginActivator getDefault()
	{
		return plugin;
	}

	/**
	 * Returns the OS specific File pointing to a file in the plugin search
	 * path.
	 * 
	 * @param filename - file to look for
	 * @return File, or null if not found
	 */
	public File findPluginFile(String filename)
	{
		return pluginFileLocator.findFile(filename);
	}
}
