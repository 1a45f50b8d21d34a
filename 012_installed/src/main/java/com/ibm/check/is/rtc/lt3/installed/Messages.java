/*
 * Loads the localized error texts used by the RTC version checks into the static fields below when
 * the class is first used.
 */
package com.ibm.check.is.rtc.lt3.installed;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.check.is.rtc.lt3.installed.messages"; //$NON-NLS-1$

	/**
	 * Bound with the installing offering's name and the peer RTC offering's name, in that order.
	 */
	public static String RTC_LT3_PEER_INSTALL;
	public static String RTC_LT3_INSTALLED;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
