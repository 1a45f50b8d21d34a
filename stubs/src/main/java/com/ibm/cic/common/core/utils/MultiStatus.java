/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.common.core.utils;

import org.eclipse.core.runtime.IStatus;

public class MultiStatus extends org.eclipse.core.runtime.MultiStatus {

	private static final String ID = "com.ibm.cic.common.core"; //$NON-NLS-1$

	public MultiStatus(String message) {
		super(ID, 0, message, null);
	}

	public MultiStatus(int severity, String pluginId, int code, String message, Throwable exception,
			IStatus[] children) {
		super(pluginId, code, children == null ? new IStatus[0] : children, message, exception);
		setSeverity(Math.max(severity, getSeverity()));
	}
}
