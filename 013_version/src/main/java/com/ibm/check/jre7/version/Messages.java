/*
 * Holds localized message strings; the static initializer fills each public static String field
 * from the messages bundle, matching field names to keys.
 */
package com.ibm.check.jre7.version;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.ibm.check.jre7.version.messages"; //$NON-NLS-1$
	
	public static String JreSelector_not_version_1_7;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}	

}
