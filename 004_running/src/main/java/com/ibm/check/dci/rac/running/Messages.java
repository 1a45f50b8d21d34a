/*
 * Holds the localized DCI_RAC_Running_Text string, which NLS fills from the messages bundle when
 * the class loads.
 */
package com.ibm.check.dci.rac.running;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.ibm.check.dci.rac.running.messages"; //$NON-NLS-1$
	
	public static String DCI_RAC_Running_Text;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Private, so code outside this class cannot create instances.
	 */
	private Messages() {
	}
}
