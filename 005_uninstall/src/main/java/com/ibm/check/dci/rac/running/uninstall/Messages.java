package com.ibm.check.dci.rac.running.uninstall;

import org.eclipse.osgi.util.NLS;

/**
 * Provides messages used to report 
 *  check dci rac running .
 */
public class Messages extends NLS {

	/**
	 * Base name of the messages.properties files in this package.
	 */
	private static final String BUNDLE_NAME = "com.ibm.check.dci.rac.running.uninstall.messages"; //$NON-NLS-1$
	
	/**
	 * Filled by NLS from the key of the same name.
	 */
	public static String Uninstall_Text;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Holds static strings only, so no instances are made.
	 */
	private Messages() {
	}
}
