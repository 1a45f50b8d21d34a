/*
 * Loads the localized texts from the messages bundle into the static String fields, matched by
 * field name, when the class initializes.
 */
package com.ibm.check.linux.version;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.check.linux.version.messages"; //$NON-NLS-1$

	public static String Unsupported_OS;
	public static String Check_Is_Ubuntu_Error;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
