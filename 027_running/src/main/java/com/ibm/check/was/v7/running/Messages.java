package com.ibm.check.was.v7.running;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings of this plugin, loaded from the messages resource
 * bundle through the Eclipse NLS mechanism.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.check.was.v7.running.messages";//$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * NLS fills this from the bundle key of the same name when the class loads.
	 */
	public static String WAS_V7_IS_RUNNING;
}
