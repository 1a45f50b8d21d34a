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
import org.osgi.framework.Version;

/**
 * Selection expression that evaluates to OK only for an update of an offering
 * that has the 7.0 FeaturePack installed and whose version is 1.0.2 or later within 1.0.
 */
public class WTE70SCAFeaturePackCheck implements ISelectionExpression {
	
	/**
	 * Same feature id that WTE70Web20FeaturePackCheck looks for; this check adds a version rule on
	 * top of it.
	 */
	private static final String OLD_FEATURE_ID = "com.ibm.rad.was.v70.featurepack";	//$NON-NLS-1$

	/* (non-Javadoc)
	 * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
	 */
	public IStatus evaluate(EvaluationContext context) {
		// Defaults to cancel; only an update job with both the feature installed and a qualifying
		// offering version turns it OK.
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
				boolean isWTE7_102 = false;
				agent = (IAgent)adaptable.getAdapter(IAgent.class);
				//Get the offering being selected by the user
				IOffering offering = job.getOffering();
				//Cast this into an UpdateOfferingJob to access the updated offering
				if (job instanceof UpdateOfferingJob) {
					UpdateOfferingJob ujob = (UpdateOfferingJob)job;
					// The replaced offering is used both for the installed-feature lookup and for
					// the version test below.
					offering = ujob.getUpdatedOffering();
				}
				IFeature [] installedFeatures = agent.getInstalledFeatures(profile, offering);
				//Given the selected offering, see if we have the 7.0
				//FeaturePack installed
				for (int i = 0; i < installedFeatures.length; i ++) {
					// Exact, case-sensitive id match; duplicates have no further effect, and an
					// empty array leaves the feature flag false.
					if (OLD_FEATURE_ID.equals(installedFeatures[i].getIdentity().getId())) {
						isFeaturePackSelected = true;
					}
				}
				//Now check whether the offering version is 1.0.2 or later within 1.0
				Version existingVersion = offering.getVersion();
				// Major must be exactly 1 and minor exactly 0, and the qualifier is ignored. For
				// example 1.0.2 and 1.0.9 pass, while 1.0.1, 1.1.0 and 2.0.0 fail.
				if (existingVersion.getMajor() == 1 && existingVersion.getMinor()==0 && existingVersion.getMicro() >=2) {
					isWTE7_102 = true;
				}
				//If both of the conditions are met, we can return an OK status
				if ((isFeaturePackSelected) && (isWTE7_102)) {
					returnStatus = Status.OK_STATUS;
				}
			}
		}
		return returnStatus;
	}
}
