/*
 * Fills the public static message fields from the messages resource bundle when the class is first
 * loaded.
 */
package com.ibm.check.was.version_6109;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    
    private static final String BUNDLE_NAME =
        "com.ibm.check.was.version_6109.messages"; //$NON-NLS-1$
    
    /**
     * Set by NLS from the bundle key of the same name.
     */
    public static String WASVERSION_greater_6109;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    
    private Messages() {
    }
}
