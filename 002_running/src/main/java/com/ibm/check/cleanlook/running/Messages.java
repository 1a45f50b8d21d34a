/*
 * Holds localized strings: the NLS.initializeMessages call in the static block fills each public
 * static String field from the messages bundle entry of the same name.
 */
package com.ibm.check.cleanlook.running;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.check.cleanlook.running.messages"; //$NON-NLS-1$

	public static String CLEANLOOK_RUNNING;
	public static String SharedFileLock_could_not_acquire_lock;

	public static String RPT_OFF_ID;
	public static String RTWW_OFF_ID;
	public static String CLEANLOOK_PATH;

	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
