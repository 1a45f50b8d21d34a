/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.common.core.model;

public interface IIdentity {

	String getId();
}
