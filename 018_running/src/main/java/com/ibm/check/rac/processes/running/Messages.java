/*
 * Fills the static RAC_RUNNING string from the messages resource bundle when the class
 * initializes.
 */
package com.ibm.check.rac.processes.running;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.check.rac.processes.running.messages"; //$NON-NLS-1$
	
	public static String RAC_RUNNING;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
