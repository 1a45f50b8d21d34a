package com.ibm.check.dci.processes.running;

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
 * Finds plug-in files by probing directories in a fixed order: the install location's ../bin, this
 * bundle's root, then the java.library.path entries.
 */
public class CheckPluginFileLocator {

    /**
     * Static and built only by the first constructor call. Later instances reuse it, so later
     * changes to java.library.path are not seen.
     */
    private static String[] pluginSearchPath = null;

    /**
     * Constructs the plugin file locator.
     */
    public CheckPluginFileLocator() {
        if (pluginSearchPath == null) {
            pluginSearchPath = this.buildPluginSearchPath();
        }
    }

    /**
     * Searches for the file.
     * 
     * @param filename the file
     * @return the first matching file in the search path, or null
     */
    public File findFile(String filename)
    {
        if (pluginSearchPath == null) {
            return null;
        }

        for (int i = 0; i < pluginSearchPath.length; i++) {
            String path = pluginSearchPath[i];
            if (path != null) {
                // The first existing regular file wins, so earlier entries shadow later ones, and
                // a directory of the same name is skipped.
                File file = new File(path + File.separatorChar + filename);
                if (file.exists() && file.isFile()) {
                    return file;
                }
            }
        }

        return null;
    }

    /**
     * Returns the plugin search path.
     * 
     * @return the search path
     */
    public String[] getSearchPath() {
        return pluginSearchPath;
    }

    /**
     * Builds the search path.
     * 
     * @return the search path
     */
    protected String[] buildPluginSearchPath() {

        String[] searchPaths = null;
        ArrayList paths = new ArrayList();

        // Find the install location and append ../bin
        Location installLocation = Platform.getInstallLocation();
        URL installURL = (installLocation == null) ? null : installLocation.getURL();
        if (installURL != null) {
            // Uses only the URL's path component, which yields a usable directory for file:
            // install locations.
            StringBuffer temp = new StringBuffer(installURL.getPath());
            temp.append(File.separator).append("..");
            temp.append(File.separator).append("bin");

            IPath installPath = new Path(temp.toString());
            paths.add(installPath.toOSString());
        }

        // Add the root folder of this plugin bundle
        Bundle pluginBundle = Platform.getBundle(CheckDCIProcessesActivator.PLUGIN_ID);
        if (pluginBundle != null) {
            IPath partialFragmentPath = new Path(".");
            URL fragmentURL = FileLocator.find(pluginBundle, partialFragmentPath, null);
            if (fragmentURL != null) {
                try {
                    // toFileURL can extract a packed bundle so that a file path exists. If it
                    // fails, only this entry is dropped.
                    URL localURL = FileLocator.toFileURL(fragmentURL);
                    IPath fragmentPath = new Path(localURL.getPath());
                    paths.add(fragmentPath.toOSString());
                } catch (IOException e) {
                    // Ignored
                }
            }
        }

        // Append the java.library.path entries
        String envPath = System.getProperty("java.library.path");
        if (envPath != null) {
            // Entries are appended in their listed order after the install and bundle entries.
            paths.addAll(Arrays.asList(envPath.split(File.pathSeparator)));
        }

        searchPaths = (String[]) paths.toArray(new String[paths.size()]);
        return (searchPaths);
    }
}
