/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IIdentity;
import com.ibm.cic.common.core.model.IOffering;

public interface IAgent {

	/** True while the agent checks prerequisites, false while it evaluates applicability. */
	boolean isCheckingPrerequisites();

	IProfile[] getAllProfiles();

	IOffering findInstalledOffering(IProfile profile, IIdentity identity);

	IFeature[] getInstalledFeatures(IProfile profile, IOffering offering);
}
