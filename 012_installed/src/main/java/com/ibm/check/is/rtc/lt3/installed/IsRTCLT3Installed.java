package com.ibm.check.is.rtc.lt3.installed;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 *
 * Checks to see that if the RTC version installed is greater or equal to 3.0. 
 * Check should only continue if its 3.0 or greater to continue.
 */
public class IsRTCLT3Installed extends BaseCheckForRTC implements ISelectionExpression {
	
	/**
	 * For an install, bundles.info is checked for "product" and "existingEclipse" profiles, then
	 * peer jobs. For an update or modify, it is checked only if the offering is already in the
	 * profile. Any other job returns OK.
	 */
	public IStatus evaluate(final EvaluationContext context){
		IStatus result = Status.OK_STATUS;
		IAdaptable adaptable = (IAdaptable) context;
		IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
		IOffering offering = job.getOffering();
		
		// Without an offering there is nothing to check.
		if(null == offering)
			return result;
		
		String myEclipseLocation = "";
		
		if (job.isInstall()){
			// OK, we know that the offering is being install, now to test for main RTC
			IProfile profile = job.getAssociatedProfile();
			String profileKind = profile.getProfileKind();
			// Other profile kinds are not checked and stay OK.
			if (profileKind.equals("product")||
					profileKind.equals("existingEclipse")){
				// get the eclipse location from the profile.
				myEclipseLocation = profile.getEclipseLocation();
				String thePlatformXMLFile = buildPathToPlatformXML(myEclipseLocation);
				result =checkforLT3RTCFeature(thePlatformXMLFile);			
				
				// we'll only run this one if no LT3 was found installed
				if (result==Status.OK_STATUS){
					
					IsPeerInstallOlderRTC peer = new IsPeerInstallOlderRTC();
					// This call skips evaluate, so unlike IsPeerInstallOlderRTC.evaluate it runs
					// whether or not prerequisites are being checked.
					result = peer.isPeerInstallHappening(adaptable); // test if doing a peer install
				}
			}		
		}
		else if (job.isUpdate()){
			
			IProfile profile = job.getAssociatedProfile();
			myEclipseLocation = profile.getEclipseLocation();
			//installed offering
			IOffering installedOffering = findOffering(profile, offering);
			
			// Check to see that we actually have something installed.  
			// If not, there is no way to know if LT3 is installed; assume that we can proceed.
			if (installedOffering==null){
				return result;
			}
			
			String thePlatformXMLFile = buildPathToPlatformXML(myEclipseLocation);
			result =checkforLT3RTCFeature(thePlatformXMLFile);	
		}
		else if (job.isModify()){
			
			IProfile profile = job.getAssociatedProfile();
			myEclipseLocation = profile.getEclipseLocation();
			
			//installed offering
			IOffering installedOffering = findOffering(profile, offering);
			
			// As for update, nothing installed means nothing to check.
			if (installedOffering==null){
				return result;
			}
			
			String thePlatformXMLFile = buildPathToPlatformXML(myEclipseLocation);
			result =checkforLT3RTCFeature(thePlatformXMLFile);	
		}
				
		return result;
	}

	/**
	 * Matches by offering ID, ignoring case. Returns null when the profile lists no offerings or
	 * none match.
	 */
	private IOffering findOffering(IProfile profile, IOffering offering){
		IOffering found = null;
		
		String offID = offering.getIdentity().getId();
		
		IOffering[] offs = profile.getInstalledOfferings();
		
		if (null!=offs){
			for (int i=0; i<offs.length; i++){
				String curOffID = offs[i].getIdentity().getId();
				if (curOffID.equalsIgnoreCase(offID)){
					found = offs[i];
					break;
				}
			}
		}
		
		return found;
	}
	
}
