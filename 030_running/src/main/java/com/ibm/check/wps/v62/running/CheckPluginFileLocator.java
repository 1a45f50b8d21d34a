package com.ibm.check.wps.v62.running;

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
 * Responsible for locating files by name in a set of search paths. The search paths are built once and shared by all
 * instances of this class.
 * 
 */
public class CheckPluginFileLocator {
    /**
     * Filled by the first instance constructed and reused by every later instance. It is null
     * until then.
     */
    private static String[] pluginSearchPath = null;

    /**
     * Constructor - Adds Platform specific defaults to the internal pluginSearchPath.
     */
    public CheckPluginFileLocator() {
        // Only the first instance builds the path, so an override of buildPluginSearchPath takes
        // effect only if its instance is created first.
        if (pluginSearchPath == null) {
            pluginSearchPath = buildPluginSearchPath();
        }
    }

    /**
     * Returns a java.io.File representation of the path to the filename in the pluginSearchPath that exists.
     * 
     * @param filename
     *            the file you are trying to locate, this should not contain path information.
     * @return a File representation of the path to the file you are searching for. This will be set to the first file found
     *         which matches the filename. null if the file
     *         could not be found.
     */
    public File findFile(final String filename) {
        if (pluginSearchPath == null) {
            return null;
        }

        String path;
        for (int i = 0; i < pluginSearchPath.length; i++) {
            path = pluginSearchPath[i];
            if (path != null) {
                final File file = new File(path + File.separatorChar + filename);
                // The first entry in search order that holds a regular file of this name wins. A
                // directory with the same name is skipped.
                if (file.exists() && file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Returns all items in the current search path.
     * 
     * @return the current search path.
     */
    public String[] getSearchPath() {
        // This is the shared array itself, so a caller that changes it changes the search for
        // every instance.
        return pluginSearchPath;
    }

    /**
     * Returns a String[] containing eclipse specific default search paths for the plugin files.
     * 
     * @return String[] of search paths
     */
    protected String[] buildPluginSearchPath() {
        String[] searchPaths = null;

        // The order of the adds below sets the search priority: install bin, plugin root,
        // java.library.path entries, then /usr/bin.
        final ArrayList paths = new ArrayList();

        // the bin directory next to the install location
        final Location installLocation = Platform.getInstallLocation();
        final URL installURL = installLocation == null ? null : installLocation.getURL();

        if (installURL != null) {
            final StringBuffer temp = new StringBuffer(installURL.getPath());
            temp.append(File.separator).append("..");
            temp.append(File.separator).append("bin");
            final IPath installPath = new Path(temp.toString());
            paths.add(installPath.toOSString());
        }

        // the root directory of this plugin
        final Bundle pluginBundle = Platform.getBundle(CheckWPSV62PluginActivator.PLUGIN_ID);
        if (pluginBundle != null) {
            final IPath partialFragmentPath = new Path(".");
            // The path "." resolves to the bundle root. toFileURL gives a local file URL for it,
            // extracting the bundle contents first if they are not already on disk.
            final URL fragmentURL = FileLocator.find(pluginBundle, partialFragmentPath, null);

            if (fragmentURL != null) {
                try {
                    final URL localURL = FileLocator.toFileURL(fragmentURL);
                    final IPath fragmentPath = new Path(localURL.getPath());
                    paths.add(fragmentPath.toOSString());
                } catch (final IOException e) {
                }

            }
        }

        // get java.library.path from the environment
        final String envPath = System.getProperty("java.library.path");
        if (envPath != null) {
            // Entries are split on the platform path separator, ':' or ';'.
            paths.addAll(Arrays.asList(envPath.split(File.pathSeparator)));
        }

        // /usr/bin is always the last fallback on every OS except win32.
        if (!(Platform.getOS()).equals("win32")) {
            paths.add("/usr/bin");
        }

        searchPaths = (String[]) paths.toArray(new String[paths.size()]);

        return searchPaths;
    }
}
