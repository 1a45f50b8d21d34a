/*
 * Fills the public static WINWORD_RUNNING text from the messages bundle; CheckWinword uses it in
 * its error status.
 */
package com.ibm.check.winword.running;

import org.eclipse.osgi.util.NLS;

public class Messages
extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.check.winword.running.messages"; //$NON-NLS-1$

	public static String WINWORD_RUNNING;


	static {
		// Runs at class load and assigns each public static String field its bundle value by
		// matching key name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
	
	

}
