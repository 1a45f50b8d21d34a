package com.ibm.check.was.v7.running;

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
 * Utility class to locate a file in the plugin search path that is prioritized
 * in the following manner. <br>
 * 1) the install directory, <br>
 * 2) this plugin's location, <br>
 * 3) the location specified by java.library.path, and <br>
 * 4) /usr/bin for operating systems other than Windows <br>
 * <br>
 */
public class CheckPluginFileLocator {
	// cached search path, calculated once
	private static String[] pluginSearchPath = null;

	// Creates the plugin file locator and builds the plugin search path if it
	// doesn't exist.
	public CheckPluginFileLocator() {
		// The path is built once and shared by every instance through the static field, so later
		// instances reuse the first result and don't see later changes to the install location or
		// java.library.path.
		if (pluginSearchPath == null) {
			pluginSearchPath = buildPluginSearchPath();
		}
	}

	// Returns the File for filename found in the plugin search path, or null.
	public File findFile(String filename) {

		if (pluginSearchPath == null) {
			return null;
		}

		for (int i = 0; i < pluginSearchPath.length; i++) {
			String path = pluginSearchPath[i];
			if (path != null) {
				// Entries are tried in order and the first regular file wins, so a same-named file
				// earlier in the path shadows later ones; a directory with that name is passed
				// over.
				File file = new File(path + File.separatorChar + filename);
				if (file.exists() && file.isFile())
					return file;
			}
		}
		return null;
	}

	/**
	 * Returns the search paths that this finder uses to find files.
	 * 
	 * @return String The search paths this finder uses to find files.
	 */
	public String[] getSearchPath() {
		// The cached array itself is returned, so a caller that changes it changes the path seen
		// by every locator.
		return pluginSearchPath;
	}

	/**
	 * Returns a list of search paths that can be used to locate plugin files.
	 * Namely: 1. [install directory]/../bin, 2. [location of this plugin], 3.
	 * [java.library.path], 4. /usr/bin on systems other than Windows
	 * 
	 * @return String[] A list of PATH entries where plugin could be located.
	 *         Never null.
	 */
	protected String[] buildPluginSearchPath() {
		String[] result = null;
		ArrayList paths = new ArrayList();
		// 1. We will look at the install location first, however, since the
		// install location is not always set, this check is not always effective.
		Location installLoc = Platform.getInstallLocation();
		// The install location may be unset; then this entry is left out.
		URL url = installLoc == null ? null : installLoc.getURL();
		if (url != null) {
			StringBuffer buff = new StringBuffer(url.getPath());
			// Points at a bin directory beside the install location, e.g. install path "/opt/app/"
			// gives "/opt/app//../bin".
			buff.append(File.separator).append("..");
			buff.append(File.separator).append("bin");
			IPath installPath = new Path(buff.toString());
			// convert the URL format to the system specific format
			paths.add(installPath.toOSString());
		}
		// 2. Add the absolute filesystem path where this plugin points to.
		Bundle bundle = Platform.getBundle(CheckWASV7PluginActivator.PLUGIN_ID);
		if (bundle != null) {
			IPath partialPath = new Path(".");
			// "." locates the bundle root; toFileURL turns the bundle URL into a file: URL so a
			// filesystem path can be taken from it.
			url = FileLocator.find(bundle, partialPath, null);
			if (url != null) {
				try {
					// convert the URL into a path to the jar/plugin the first
					// portion of this plugin points to
					URL fileURL = FileLocator.toFileURL(url);

					// convert the file:/ URL format to an IPath
					IPath pluginPath = new Path(fileURL.getPath());

					// convert the URL format to the system specific format
					paths.add(pluginPath.toOSString());
				} catch (IOException e) { // ignore and continue with other
					// search entries
				}
			}
		}
		// 3. add the entries of java.library.path
		//
		String envPath = System.getProperty("java.library.path");
		if (envPath != null) {
			// Each entry of the property becomes its own search entry, kept in property order.
			paths.addAll(Arrays.asList(envPath.split(File.pathSeparator)));
		}
		// 4. add /usr/bin on systems other than Windows
		if (!Platform.getOS().equals(Platform.OS_WIN32)) {
			paths.add("/usr/bin");
		}

		// Never null, but may be empty on Windows when none of the earlier sources gave an entry.
		result = (String[]) paths.toArray(new String[paths.size()]);
		return result;
	}
}
