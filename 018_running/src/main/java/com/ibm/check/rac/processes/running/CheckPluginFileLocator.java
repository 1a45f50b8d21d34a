package com.ibm.check.rac.processes.running;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.framework.Bundle;

/**
 * Finds a file by name in a fixed list of directories, searched in order; the first regular file
 * found wins.
 */
public class CheckPluginFileLocator {

	private static String[] pluginSearchPath = null;
	
	/**
	 * The search path is built once per JVM and shared by all instances through the static field.
	 */
	public CheckPluginFileLocator()
	{
		if (pluginSearchPath == null)
			pluginSearchPath = buildPluginSearchPath();
	}
	
	/**
	 * Returns null when no directory holds a regular file of that name; a directory with that name
	 * is skipped.
	 */
	public File findFile( String filename )
	{
		if (pluginSearchPath == null)
			return null;
		
		for (int index=0; index < pluginSearchPath.length; index++)
		{
			String path = pluginSearchPath[index];
			if (null == path)
				continue;
			
			// Joins with the platform separator, e.g. "C:\app\bin" and "x.exe" give
			// "C:\app\bin\x.exe".
			File file = new File( path + File.separatorChar + filename );
			if (file.exists() && file.isFile())
				return file;
		}

		return null;
	}
	
	public String[] getSearchPath()
	{
		return pluginSearchPath;
	}

	/**
	 * Build an array of path strings that should be searched:
	 * the install bin directory, this plugin's root directory and
	 * the entries of java.library.path.
	 * @return the search paths
	 */
	protected String[] buildPluginSearchPath()
	{
		String[] searchPaths = null;
		ArrayList paths = new ArrayList();
		IPath path = null;

		Location installLocation = Platform.getInstallLocation();
		URL installURL = (null == installLocation ? null : installLocation.getURL());
		if (null != installURL)
		{
			StringBuffer temp = new StringBuffer(installURL.getPath());
			// The bin directory sits beside the install directory: install URL path plus
			// "/../bin".
			temp.append(File.separator).append("..");
			temp.append(File.separator).append("bin");
			path = new Path(temp.toString());
			paths.add(path.toOSString());
		}// if - install location found
		
		Bundle pluginBundle = Platform.getBundle(CheckRACProcessesActivator.PLUGIN_ID);
		if (null != pluginBundle)
		{
			path = new Path("."); //$NON-NLS-1$
			URL fragmentURL = FileLocator.find(pluginBundle, path, null);
			if (null != fragmentURL)
			{
				try
				{
					// toFileURL gives a local file URL, extracting bundle contents if packed; on
					// failure this entry is left out.
					URL localURL = FileLocator.toFileURL(fragmentURL);
					path = new Path(localURL.getPath());
					paths.add(path.toOSString());
				}
				catch (IOException exception )
				{
					// ignore - this will happen if directory is not found within bundle
				}// try catch - root generation
			}// fi - fragment bundle found
		}// fi - bundle for this plugin was found
		
		String envPath = System.getProperty("java.library.path");
		if (null != envPath)
			paths.addAll(Arrays.asList(envPath.split(File.pathSeparator)));

		searchPaths = (String[]) paths.toArray(new String[paths.size()]);

		return searchPaths;
	}


}
