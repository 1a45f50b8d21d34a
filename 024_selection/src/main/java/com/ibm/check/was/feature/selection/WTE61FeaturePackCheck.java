package com.ibm.check.was.feature.selection;

import com.ibm.cic.agent.core.UpdateOfferingJob;
import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Selection expression that evaluates to OK only for an update of an offering
 * that has the 6.1 FeaturePack installed.
 */
public class WTE61FeaturePackCheck implements ISelectionExpression {

	/**
	 * This is the id of the 6.1 FeaturePack feature
	 * that we are checking for installation.
	 */
	private static final String OLD_FEATURE_ID = "com.ibm.rad.was.v61.featurepack";	//$NON-NLS-1$

	/*
	 * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
	 */
	public IStatus evaluate(EvaluationContext context) {
		// Defaults to cancel, so a context that is not adaptable, a missing job, a fresh install
		// or an absent feature all yield cancel; only a found feature turns it OK.
		IStatus returnStatus = Status.CANCEL_STATUS;
		IAdaptable adaptable = null;
		IAgentJob job = null;
		//Make sure that the context passed in is an IAdaptable
		if (context instanceof IAdaptable) {
			adaptable = (IAdaptable)context;
			job = (IAgentJob)adaptable.getAdapter(IAgentJob.class);
			//Make sure the adapter for this class is an IAgentJob and if it
			//is an update (not an installation) we need to evaluate it
			if ((job != null) && (job.isUpdate())){
				IProfile profile = job.getAssociatedProfile();
				IAgent agent = null;
				boolean isFeaturePackSelected = false;
				agent = (IAgent)adaptable.getAdapter(IAgent.class);
				//Get the offering being selected by the user
				IOffering offering = job.getOffering();
				//Cast this into an UpdateOfferingJob to access the updated offering
				if (job instanceof UpdateOfferingJob) {
					UpdateOfferingJob ujob = (UpdateOfferingJob)job;
					// For an update job the features are looked up against the offering being
					// updated to, not the one the job was started with.
					offering = ujob.getUpdatedOffering();
				}
				IFeature [] installedFeatures = agent.getInstalledFeatures(profile, offering);
				//Given the selected offering, see if we have the 6.1
				//FeaturePack installed
				for (int i = 0; i < installedFeatures.length; i ++) {
					// Exact, case-sensitive id match; the loop keeps going after a hit, so
					// duplicates do not change the result, and an empty array leaves the status at
					// cancel.
					if (OLD_FEATURE_ID.equals(installedFeatures[i].getIdentity().getId())) {
						isFeaturePackSelected = true;
					}
				}
				//If the FeaturePack is installed, we can return an OK status
				if (isFeaturePackSelected) {
					returnStatus = Status.OK_STATUS;
				}
			}
		}
		return returnStatus;
	}
}
