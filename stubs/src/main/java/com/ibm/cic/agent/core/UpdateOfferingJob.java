/* Stand-in for the installer agent's API (the host that loads the check plug-ins): an update job. */
package com.ibm.cic.agent.core;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;

/** Updates the installed offering {@link #getUpdatedOffering()} to the job's offering. */
public class UpdateOfferingJob extends AgentJob {

	private final IOffering updatedOffering;

	public UpdateOfferingJob(IOffering offering, IOffering updatedOffering, IProfile profile, IAgent agent) {
		super(UPDATE, offering, profile, agent);
		this.updatedOffering = updatedOffering;
	}

	public IOffering getUpdatedOffering() {
		return updatedOffering;
	}
}
