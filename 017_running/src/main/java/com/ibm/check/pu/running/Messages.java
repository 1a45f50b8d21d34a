/*
 * Loads localized text from a message bundle into static string fields once, when the class loads.
 */
package com.ibm.check.pu.running;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.check.pu.running.messages"; //$NON-NLS-1$

	/**
	 * NLS fills this from the bundle entry whose key matches the field name.
	 */
	public static String PU_Is_Running;
	static {      
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
