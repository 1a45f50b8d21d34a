/*
 * Holds localized text: the static block has NLS fill each public static String field from the
 * bundle key with the same name.
 */
package com.ibm.check.ram.ewas61.update;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.ibm.check.ram.ewas61.update.messages"; //$NON-NLS-1$

    /**
     * Error text used in the status that rejects updating a PeWAS server.
     */
    public static String PeWAS61UpateNotSupported;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
