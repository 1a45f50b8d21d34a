/*
 * Supplies the localized text for the error status returned when the feature does not apply.
 */
package com.ibm.check.ibm.jre.visiblefeature;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.ibm.check.ibm.jre.visiblefeature.messages"; //$NON-NLS-1$

    public static String Feature_not_applicable_in_JRE;

    static 
    {
        // NLS sets each public static String field from the bundle key with the same name.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    
    private Messages()
    {
    }

}
