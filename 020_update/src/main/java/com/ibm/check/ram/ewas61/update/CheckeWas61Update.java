package com.ibm.check.ram.ewas61.update;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Prerequisite check that rejects updating the asset manager server offering
 * when its recorded application server type is PeWAS.
 */
public class CheckeWas61Update implements ISelectionExpression {
    public static final String PLUGIN_ID = "com.ibm.check.ram.ewas61.update"; //$NON-NLS-1$

    private static final String RAM_ApplicationServerType = "user.RAM_ApplicationServerType"; //$NON-NLS-1$
	private static final String RAM_OFFERING_ID = "com.ibm.rational.asset.manager.71.server";  //$NON-NLS-1$
	
	private IProfile profile = null;
		
	/**
	 * Determine if this variation should be used
	 *
	 * @param context
	 * @return Status indicating whether the variation should be used, where an OK status means that the variation should
	 * be used, and <b>all other statuses</b> indicate that the variation should not be used.
	 */
	public IStatus evaluate(EvaluationContext context) {
	    IAdaptable configurable = (IAdaptable) context;
	    
	    // only check while prerequisites are being checked
	    IAgent iAgent = (IAgent) configurable.getAdapter(IAgent.class);
	    // Outside prerequisite checking this check always passes, so it never blocks any other
	    // phase of the job.
	    if (!iAgent.isCheckingPrerequisites()) {
	        return Status.OK_STATUS;
	    }
	    
	    if (isUpdateJob(configurable)) {
	    	// The field is overwritten on every update evaluation and ends up null when the job
	    	// doesn't match.
	    	profile = getMyProfile(RAM_OFFERING_ID, configurable);
	        if (profile != null) {
	        	//check if the WAS type is PeWAS
		    	String serverType = profile.getOfferingUserData(RAM_ApplicationServerType, RAM_OFFERING_ID);
		    	// No recorded server type is not PeWAS.
		    	if("PeWAS".equals(serverType)) {  //$NON-NLS-1$
		    		//updating PeWAS from version 6.1 is not supported
		            IStatus navigation = new Status(
		                IStatus.ERROR, PLUGIN_ID, -1,
		                Messages.PeWAS61UpateNotSupported + // PeWAS not supported
		                        "\n<a href=\"http://help.example/topics/t_upgrading_ewas.html\">" + //$NON-NLS-1$
		                        "http://help.example/topics/t_upgrading_ewas.html</a>", //$NON-NLS-1$
		                null);
		            return navigation;
		    	}
		            
	        }
	    }
	    // Non-update jobs, other offerings and other server types all pass.
	    return Status.OK_STATUS;
	}
	
	
    /**
     * True only when the job has an offering and is an update.
     */
    private boolean isUpdateJob(IAdaptable configurable) {
        IAgentJob job = (IAgentJob) configurable.getAdapter(IAgentJob.class);
        IOffering offering = job.getOffering();
        if (offering == null) {
            return false;
        }

        if (job.isUpdate()) {
            return true;
        }
        return false;
    }
    
    private IProfile getMyProfile(String ID, IAdaptable configurable) {
    	IAgentJob job = (IAgentJob) configurable.getAdapter(IAgentJob.class);
    	IProfile associatedProfile = job.getAssociatedProfile();
    	IOffering offering = job.getOffering();
    	// The offering is dereferenced without a null test; this relies on isUpdateJob having
    	// already returned false for a null offering. Profiles of kind "self" or "license" never
    	// match.
    	if (associatedProfile != null &&
    			!associatedProfile.getProfileKind().equals("self") && //$NON-NLS-1$
    			!associatedProfile.getProfileKind().equals("license") && //$NON-NLS-1$
    			ID.equals(offering.getIdentity().getId())){
    		return job.getAssociatedProfile();
    	}
    	return null;
    }

}
