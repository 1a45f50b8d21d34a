/*
 * Acts as the plugin activator. The constructor keeps the instance in a static field for
 * getDefault, so getDefault returns null until construction. findPluginFile asks the locator to
 * search its path for the named file.
 */
package com.ibm.check.rac.processes.running;

import java.io.File;

import org.eclipse.core.runtime.Plugin;

public class CheckRACProcessesActivator extends Plugin
{

	public static final String PLUGIN_ID = "com.ibm.check.rac.processes.running";
	
	private static CheckRACProcessesActivator plugin;
	
	private CheckPluginFileLocator pluginFileLocator = null;
	
	public CheckRACProcessesActivator() 
	{
		pluginFileLocator = new CheckPluginFileLocator(); 
		plugin = this;
	}// constructor


	public static CheckRACProcessesActivator getDefault()
	{
		return plugin;
	}// getDefault
	
	
	public File findPluginFile( String filename )
	{
		return pluginFileLocator.findFile(filename);
	}

}
