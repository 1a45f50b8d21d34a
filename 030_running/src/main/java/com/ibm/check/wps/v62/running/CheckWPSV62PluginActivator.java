package com.ibm.check.wps.v62.running;

import java.io.File;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class CheckWPSV62PluginActivator extends Plugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "com.ibm.check.wps.v62.running"; //$NON-NLS-1$

    // The shared instance
    private static CheckWPSV62PluginActivator plugin;

    /* finds check plugin components for us */
    private final CheckPluginFileLocator pluginFileLocator;

    /**
     * The constructor
     */
    public CheckWPSV62PluginActivator() {
        super();
        // Building the locator also builds the shared search path, which looks up this plugin's
        // bundle by PLUGIN_ID.
        pluginFileLocator = new CheckPluginFileLocator();

        // getDefault returns null until this runs. RunDetectProcess calls getDefault without a
        // null check.
        plugin = this;
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static CheckWPSV62PluginActivator getDefault() {
        return plugin;
    }

    /**
     * Searches the list of search paths, and returns a java.io.File representation of the path to the filename.
     * 
     * @param filename
     *            the file you are trying to locate, this should not contain path information.
     * @return a File representation of the path to the file you are searching for. This will be set to the first file found
     *         which matches in the pluginsearchpath. null if
     *         the file could not be found.
     */
    public File findPluginFile(final String filename) {
        // Returns null when no search path entry holds the file.
        return pluginFileLocator.findFile(filename);
    }

}
