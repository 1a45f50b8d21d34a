/*
 * Holds localized strings; NLS fills each public static String field from the bundle entry of the
 * same name.
 */
package com.ibm.check.wte70.dependency;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.ibm.check.wte70.dependency.messages"; //$NON-NLS-1$

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);

    }
    private Messages() {
    }

    
    public static String ERROR_32BIT_64BIT_V70;

}
