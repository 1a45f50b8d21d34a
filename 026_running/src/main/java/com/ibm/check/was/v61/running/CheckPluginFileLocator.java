package com.ibm.check.was.v61.running;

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
 * Helper class to find a file on a search path. The search path is built
 * from a collection of predefined elements:
 * 
 *    install location
 *    plugin location
 *    java library path
 * 
 * The search path is static.
 */
public class CheckPluginFileLocator {

    // search path
    private static String[] pluginSearchPath = null;

    /**
     * The search path is shared by all instances and built only by the first one, so later changes
     * to the install location or library path are not seen.
     */
    public CheckPluginFileLocator() {
        if (pluginSearchPath == null) {
            pluginSearchPath = buildPluginSearchPath();
        }
    }

    /**
     * @param filename the name of the file to look for
     * @return the first matching file on the search path, or null
     */
    public File findFile(String filename) {
        // This is null only when an overriding buildPluginSearchPath returned null; then no file
        // can be found.
        if (pluginSearchPath == null) {
            return null;
        }
        for (int i = 0; i < pluginSearchPath.length; i++) {
            String path = pluginSearchPath[i];
            if (path != null) {
                // Entries are tried in search path order, so the first directory holding a regular
                // file of that name wins. A directory with that name is passed over.
                File file = new File(path + File.separatorChar + filename);
                if ((file.exists()) && (file.isFile())) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * This is the shared array itself, so changing its elements changes the path for every
     * locator.
     */
    public String[] getSearchPath() {
        return pluginSearchPath;
    }

    protected String[] buildPluginSearchPath() {
        String[] searchPaths = null;
        ArrayList paths = new ArrayList();

        // build paths, put the predefiend paths in first

        // add the install location
        Location installLocation = Platform.getInstallLocation();
        URL installURL = (installLocation == null ? null : installLocation.getURL());
        if (installURL != null) {
            // Looks in the bin directory next to the install directory; for example "/opt/app/"
            // gives "/opt/app//../bin".
            StringBuffer temp = new StringBuffer(installURL.getPath());
            temp.append(File.separator).append("..");
            temp.append(File.separator).append("bin");

            IPath installPath = new Path(temp.toString());
            paths.add(installPath.toOSString());
        }

        // get the Bundle for this plugin
        Bundle pluginBundle = Platform.getBundle("com.ibm.check.was.v61.running");
        if (pluginBundle != null) {
            // get the root directory of the plugin
            IPath partialFragmentPath = new Path(".");
            // "." resolves to the bundle root. toFileURL may extract the bundle to a local cache,
            // and if it throws IOException only this entry is dropped.
            URL fragmentURL = FileLocator.find(pluginBundle, partialFragmentPath, null);
            if (fragmentURL != null) {
                try {
                    URL localURL = FileLocator.toFileURL(fragmentURL);
                    IPath fragmentPath = new Path(localURL.getPath());
                    paths.add(fragmentPath.toOSString());
                } catch (IOException e) { // skip the plugin location
                }
            }
        }

        // get paths from the java.library.path system property
        String envPath = System.getProperty("java.library.path");
        if (envPath != null) {
            paths.addAll(Arrays.asList(envPath.split(File.pathSeparator)));
        }

        // On systems other than win32, /usr/bin is searched last.
        if (!((Platform.getOS()).equals("win32"))) {
            paths.add("/usr/bin");
        }

        searchPaths = (String[]) paths.toArray(new String[paths.size()]);
        return searchPaths;
    }
}
