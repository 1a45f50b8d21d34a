/*
 * Fills the public static fields with the plug-in's message texts when the class is first used,
 * matching each field name to a key in the bundle named below.
 */
package com.ibm.check.dci.processes.running;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
    private static final String BUNDLE_NAME = "com.ibm.check.dci.processes.running.messages"; //$NON-NLS-1$

    public static String DCI_RUNNING;
    public static String DCI_Block_Uninstall_Text;
    public static String DCI_Block_Uninstall_Text2;
    public static String VENDOR_NAME;

    static {
            NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
