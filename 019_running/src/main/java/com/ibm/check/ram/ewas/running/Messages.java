/*
 * Holds the eWAS-running message, which the static block fills from the messages bundle when the
 * class loads.
 */
package com.ibm.check.ram.ewas.running;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.check.ram.ewas.running.messages"; //$NON-NLS-1$

	public static String eWAS_Is_Running;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
