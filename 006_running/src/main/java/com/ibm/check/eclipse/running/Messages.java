package com.ibm.check.eclipse.running;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.ibm.check.eclipse.running.messages"; //$NON-NLS-1$

    private Messages() {
        // cannot be instantiated
    }

    /**
     * Filled by NLS from the bundle key with this exact name.
     */
    public static String Eclipse_Is_Running;

    static {
        // load message values from bundle file
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
