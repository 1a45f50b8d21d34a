/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

/** A profile: an install location and what the agent keeps about it. */
public interface IProfile {

	String getProfileId();

	/** "product", "existingEclipse", "self", "license" ... */
	String getProfileKind();

	String getInstallLocation();

	String getEclipseLocation();

	String getOS();

	boolean is32bit();

	String getData(String key);

	String getPropertyFromInstallContext(String contextId, String key);

	String getOfferingUserData(String key, String offeringId);

	IOffering[] getInstalledOfferings();
}
