/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.internal.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.cic.agent.internal.core.messages"; //$NON-NLS-1$

	public static String Agent_agentNotTolerated;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
