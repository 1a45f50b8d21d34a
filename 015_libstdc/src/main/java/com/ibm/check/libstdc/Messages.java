package com.ibm.check.libstdc;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.ibm.check.libstdc.messages";
	// A list of message IDs follows
	public static String LIBSTD_DNE;
	static {
		Class<?> clazz = Messages.class;
		// Each public static String field gets the bundle value whose key matches its name.
		NLS.initializeMessages(BUNDLE_NAME, clazz);
	}
	
   /**
     * Prevent instances
     */
	private Messages() {}
}
