/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.core.commonNativeInstallAdapter.api;

public interface IPlatformOperationsProvider {

	/** Reads a Windows registry value, e.g. "HKEY_LOCAL_MACHINE\\Software\\Vendor\\location"; null if absent. */
	String regRead(String key);
}
