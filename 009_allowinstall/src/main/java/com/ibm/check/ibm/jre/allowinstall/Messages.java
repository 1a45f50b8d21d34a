/*
 * Supplies the localized message text for the JRE check's cancel status, loaded from a properties
 * bundle when the class initializes.
 */
package com.ibm.check.ibm.jre.allowinstall;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.check.ibm.jre.allowinstall.messages"; //$NON-NLS-1$

	/**
	 * Set by NLS.initializeMessages from the bundle key matching this field name.
	 */
	public static String JreSelector_not_version_1_7_IBM_JRE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
