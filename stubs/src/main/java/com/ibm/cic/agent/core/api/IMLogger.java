/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.core.api;

/** The agent's log; this stand-in writes it to the process log (standard error). */
public class IMLogger implements ILogger {

	private final String name;

	private IMLogger(String name) {
		this.name = name;
	}

	public static ILogger getLogger(String name) {
		return new IMLogger(name);
	}

	public void log(int level, String message) {
		System.err.println((level == ILogLevel.ERROR ? "ERROR " : "INFO ") + name + ": " + message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
