/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.core.api;

public interface ILogLevel {

	int INFO = 1;

	int ERROR = 4;
}
