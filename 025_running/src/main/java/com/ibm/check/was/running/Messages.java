/*
 * Loads localized text from a resource bundle into static fields when the class is first used.
 */
package com.ibm.check.was.running;

import org.eclipse.osgi.util.NLS;

/**
 * NLS Messages
 * 
 * 
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.check.was.running.messages";//$NON-NLS-1$

	/**
	 * The Constructor
	 */
	private Messages() {
	}

	/**
	 * Set by NLS from the bundle entry whose key matches this field's name.
	 */
	public static String WAS_RUNNING ;

	static {

		NLS.initializeMessages(BUNDLE_NAME, Messages.class);

	}

}
