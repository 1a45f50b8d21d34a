/*
 * Holds localized strings that NLS loads from the messages bundle when the class initializes.
 */
package com.ibm.check.was.v61.running;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.check.was.v61.running.messages";

	/**
	 * Set by NLS from the bundle key of the same name; used as the error text when the server is
	 * running.
	 */
	public static String WAS_V61_IS_RUNNING;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
