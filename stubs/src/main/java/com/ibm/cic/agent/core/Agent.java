/* Stand-in for the installer agent's API (the host that loads the check plug-ins): the running agent. */
package com.ibm.cic.agent.core;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IIdentity;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.repository.IRepositoryGroup;
import com.ibm.cic.common.core.utils.MultiStatus;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** The agent that runs; the last one made is the running one. */
public class Agent implements IAgent {

	private static final String ID = "com.ibm.cic.agent.core"; //$NON-NLS-1$
	private static Agent instance;

	private IOffering agentOffering;
	private boolean checkingPrerequisites;
	private IProfile[] profiles = new IProfile[0];
	/** What the agent's repositories offer. */
	private IOffering[] available = new IOffering[0];
	private final IRepositoryGroup repositoryGroup = new IRepositoryGroup() {
	};

	public Agent(IOffering agentOffering) {
		this.agentOffering = agentOffering;
		instance = this;
	}

	public static Agent getInstance() {
		return instance;
	}

	public IOffering getAgentOffering() {
		return agentOffering;
	}

	public void setCheckingPrerequisites(boolean checkingPrerequisites) {
		this.checkingPrerequisites = checkingPrerequisites;
	}

	public boolean isCheckingPrerequisites() {
		return checkingPrerequisites;
	}

	public void setProfiles(IProfile... profiles) {
		this.profiles = profiles;
	}

	public IProfile[] getAllProfiles() {
		return profiles;
	}

	public IOffering findInstalledOffering(IProfile profile, IIdentity identity) {
		IOffering[] installed = profile.getInstalledOfferings();
		for (int i = 0; i < installed.length; i++) {
			if (installed[i].getIdentity().getId().equals(identity.getId()))
				return installed[i];
		}
		return null;
	}

	public IFeature[] getInstalledFeatures(IProfile profile, IOffering offering) {
		return ((Profile) profile).getInstalledFeatures(offering.getIdentity().getId());
	}

	public void setAvailableOfferings(IOffering... available) {
		this.available = available;
	}

	public IRepositoryGroup getRepositoryGroup() {
		return repositoryGroup;
	}

	/** Returns the newest offered version of the agent above the running one, noted in status, or null. */
	public IOffering checkForAgentUpdate(MultiStatus status) {
		IOffering update = null;
		for (int i = 0; i < available.length; i++) {
			IOffering candidate = available[i];
			if (candidate.getIdentity().getId().equals(agentOffering.getIdentity().getId())
					&& candidate.getVersion().compareTo((update != null ? update : agentOffering).getVersion()) > 0)
				update = candidate;
		}
		if (update != null)
			status.add(new Status(IStatus.WARNING, ID, update.toString()));
		return update;
	}

	/** An agent update must be newer than the running agent. */
	public IStatus checkAgentRequirement(IOffering offering) {
		if (offering.getVersion().compareTo(agentOffering.getVersion()) > 0)
			return Status.OK_STATUS;
		return new Status(IStatus.ERROR, ID, offering + " is not newer than " + agentOffering); //$NON-NLS-1$
	}

	public IStatus updateAgent(IOffering offering, IProgressMonitor monitor) {
		agentOffering = offering;
		monitor.done();
		return Status.OK_STATUS;
	}
}
