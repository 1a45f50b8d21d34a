/* Stand-in for the installer agent's API (the host that loads the check plug-ins): the job context it hands a check. */
package com.ibm.cic.agent.core;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext;

import org.eclipse.core.runtime.IAdaptable;

/**
 * One job of an install, update, modify, uninstall or rollback. It is the context a check is
 * evaluated in, and adapts to its profile, agent, offering, itself and all jobs of the same run.
 */
public class AgentJob implements IAgentJob, EvaluationContext, IAdaptable {

	public static final String INSTALL = "install", UPDATE = "update", MODIFY = "modify", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			UNINSTALL = "uninstall", ROLLBACK = "rollback"; //$NON-NLS-1$ //$NON-NLS-2$

	private final String kind;
	private final IOffering offering;
	private final IProfile profile;
	private final IAgent agent;
	private IFeature[] features = new IFeature[0];
	private IAgentJob[] jobs = { this };

	public AgentJob(String kind, IOffering offering, IProfile profile, IAgent agent) {
		this.kind = kind;
		this.offering = offering;
		this.profile = profile;
		this.agent = agent;
	}

	/** All jobs of the run this job is part of, itself included. */
	public void setJobs(IAgentJob... jobs) {
		this.jobs = jobs;
	}

	/** The features the job leaves selected. */
	public void setFeatures(IFeature... features) {
		this.features = features;
	}

	public <T> T getAdapter(Class<T> adapter) {
		Object value = null;
		if (adapter == IProfile.class)
			value = profile;
		else if (adapter == IAgent.class)
			value = agent;
		else if (adapter == IOffering.class)
			value = offering;
		else if (adapter == IAgentJob[].class)
			value = jobs;
		else if (adapter.isInstance(this))
			value = this;
		return adapter.isInstance(value) ? adapter.cast(value) : null;
	}

	public IOffering getOffering() {
		return offering;
	}

	public IProfile getAssociatedProfile() {
		return profile;
	}

	public IFeature[] getFeaturesArray() {
		return features;
	}

	public boolean isInstall() {
		return INSTALL.equals(kind);
	}

	public boolean isUpdate() {
		return UPDATE.equals(kind);
	}

	public boolean isUninstall() {
		return UNINSTALL.equals(kind);
	}

	public boolean isModify() {
		return MODIFY.equals(kind);
	}

	public boolean isRollback() {
		return ROLLBACK.equals(kind);
	}

	public String toString() {
		return kind + ' ' + offering;
	}
}
