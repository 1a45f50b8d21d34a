/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.core.api;

public interface ILogger {

	/** @param level an {@link ILogLevel} value */
	void log(int level, String message);
}
