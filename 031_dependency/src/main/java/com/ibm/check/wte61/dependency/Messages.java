/*
 * Declares localized message strings that NLS fills from the messages bundle when the class loads.
 */
package com.ibm.check.wte61.dependency;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.check.wte61.dependency.messages"; //$NON-NLS-1$

	public static String ERROR_32BIT_64BIT_V61;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
