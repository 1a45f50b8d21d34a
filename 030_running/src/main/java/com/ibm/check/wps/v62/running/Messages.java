/*
 * Holds localized strings that NLS loads from this package's messages bundle into same-named
 * static fields.
 */
package com.ibm.check.wps.v62.running;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.ibm.check.wps.v62.running.messages"; //$NON-NLS-1$  

    public static String WPS_V62_IS_RUNNING;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

}
