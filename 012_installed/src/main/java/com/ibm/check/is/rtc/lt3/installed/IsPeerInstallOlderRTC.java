package com.ibm.check.is.rtc.lt3.installed;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Version;

/**
 * Checks to see that if the RTC version installed is greater or equal to 3.0. 
 * Check should only continue if its 3.0 or greater to continue.
 */
public class IsPeerInstallOlderRTC extends BaseCheckForRTC implements ISelectionExpression {
	
	/**
	 * The context must adapt to IAgent, since agent is used without a null check. Outside
	 * prerequisite checking this always returns OK.
	 */
	public IStatus evaluate(final EvaluationContext context){
		
		IStatus result = Status.OK_STATUS;
		IAdaptable adaptable = (IAdaptable) context;
		IAgent agent = (IAgent) adaptable.getAdapter(IAgent.class);
		
		// Only run this test while the agent is checking prerequisites.
		if(!agent.isCheckingPrerequisites()){ 
			return Status.OK_STATUS;
		}
		
		result = isPeerInstallHappening (adaptable); // test if doing a peer install
		
		return result;
	}
	
	/**
	 * Routine to test for combined install of IS and RTC (peer install)
	 * 
	 * @param adaptable Assumes that adaptable cannot be null
	 */
	public IStatus isPeerInstallHappening(IAdaptable adaptable){
		
		IStatus result = Status.OK_STATUS;
		
		IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
		
		if (job.isInstall()){ // only run if doing an installation
			
			IOffering offering = job.getOffering();	
			if (offering==null)
				return result;
			
			String offeringName = offering.getName();
			String offeringID = offering.getIdentity().getId();
				
			// The profile of this job is the key for finding peer jobs.
			IProfile offeringProfile = job.getAssociatedProfile();
			String offeringProfileID = offeringProfile.getProfileId();
			IAgentJob [] jobs=null;
			
			// Only look further if more than one job is running
			jobs = (IAgentJob []) adaptable.getAdapter(IAgentJob[].class);
			// With a single job there is no peer, so the result stays OK.
			if  ((null!=jobs)&&(jobs.length>1)){
				// Loop through the jobs looking for 1 that if the same profile as offering
				for(int i = 0; i < jobs.length; i++) {
					IOffering curOffering = jobs[i].getOffering();
					IProfile curOfferingProfile = jobs[i].getAssociatedProfile();
															
					// check if we have the same profiles; a job without an offering is skipped
					if ((null!=curOffering)&&curOfferingProfile.getProfileId().equalsIgnoreCase(offeringProfileID)){
						// same profile, try to see if cur Offering is the RTC version greater than focus
						String curOfferingID = curOffering.getIdentity().getId();
						// Skips this job's own offering. IDs are compared ignoring case.
						if((null!=curOfferingID)&&(!curOfferingID.equalsIgnoreCase(offeringID))){
							// we are not comparing offering to itself, so lets compare
							if ((curOfferingID.equalsIgnoreCase(RTC_OFFERING_ID)) || (curOfferingID.equalsIgnoreCase(RTC_EXTENSION_ID))){
								// curoffering is RTC or RTC extension.
								String curOfferingName = curOffering.getName();
								// The version tested is that of the RTC job's offering.
								// offeringName and curOfferingName fill the message's two
								// placeholders in that order.
								result = isOldRTCVersion(curOffering, offeringName, curOfferingName);
								// Only the first RTC or RTC extension job in the same profile
								// decides the result.
								break; // if we run this once, no need to do any more work
							}
						}
					} // end of same profile
				} // end of looping thru jobs	
			} // end of checking jobs array size
		} // if job is install
		return result;	
	}

	/*
	 * Routine determines if RTC version is less than 3.
	 */
	private IStatus isOldRTCVersion(IOffering offering, String offeringName, String curOfferingName){
		
		IStatus result = Status.OK_STATUS; 
		
		// determine if version is LT 3.0
		Version version = offering.getVersion();
		
		// Unlike the bundles.info check, this uses the full OSGi major number, e.g. 2.5.0 gives 2
		// and an ERROR, while 3.0.0 passes.
		int major = version.getMajor();
		if (major < 3){
			String msg = 
				Messages.bind(Messages.RTC_LT3_PEER_INSTALL ,
						offeringName, curOfferingName );
			result = new Status(IStatus.ERROR, PLUGIN_ID, 1, msg, null);		
		}
		
		return result;
	}
	
}
