package com.ibm.check.was.v7.running;

import java.io.File;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class CheckWASV7PluginActivator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.check.was.v7.running";

	// The shared instance
	private static CheckWASV7PluginActivator plugin;

	private CheckPluginFileLocator pluginFileLocator;
	
	/**
	 * The constructor
	 */
	public CheckWASV7PluginActivator()
	{
		super();
		// The shared instance is set when the activator is constructed, so RunDetectProcess can
		// reach it through getDefault.
		plugin = this;
		// The first locator built fills the shared search path.
		pluginFileLocator = new CheckPluginFileLocator();
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static CheckWASV7PluginActivator getDefault()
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
