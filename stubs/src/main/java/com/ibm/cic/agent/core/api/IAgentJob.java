/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;

/** One offering's part of what the user asked the agent to do. */
public interface IAgentJob {

	IOffering getOffering();

	IProfile getAssociatedProfile();

	IFeature[] getFeaturesArray();

	boolean isInstall();

	boolean isUpdate();

	boolean isUninstall();

	boolean isModify();

	boolean isRollback();
}
