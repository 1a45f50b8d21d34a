/*
 * Decides whether a selection expression holds by adapting the evaluation context to the current
 * agent job and to the array of all jobs in the same operation. Only when the current job is an
 * install does it scan the other jobs for an offering whose identity id equals one fixed id. A
 * single match is enough to turn the result from CANCEL to OK, and every other path returns
 * CANCEL.
 */
package com.ibm.check.was.extension.install;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Checks if the WTE 6.0 offering is being installed together with
 * the current install job.
 */


public class WTE60Check implements ISelectionExpression
{
    private static final String WTE60_OFFERING_ID = "com.ibm.rational.was.v60.extension";
   
    /*
     * Returns OK if another job in this install installs the WTE 6.0
     * offering, otherwise CANCEL.
     */
    public IStatus evaluate(ISelectionExpression.EvaluationContext context)
    {
        // CANCEL is the default, so a context that is not adaptable, an empty job array or no
        // matching job all end with CANCEL.
        IStatus returnStatus = Status.CANCEL_STATUS;
        IAdaptable adaptable = null;
    
        if (context instanceof IAdaptable)
        {
            adaptable = (IAdaptable) context;
            IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
            // A non-install job returns here before the job array is even requested.
            if (job == null || job.isInstall() == false)
            {
                return returnStatus;
            }
    
            IAgentJob[] jobs = (IAgentJob[]) adaptable.getAdapter(IAgentJob[].class);
            if (jobs == null)
            {
                return returnStatus;
            }
    
            for (int i = 0; i < jobs.length; i++)
            {
                // This compares references, so the job being evaluated is skipped and its own
                // offering never counts as a match.
                if (job != jobs[i])
                {
                    IOffering offering = jobs[i].getOffering();
                    if (offering != null && WTE60_OFFERING_ID.equals(offering.getIdentity().getId()))
                    {
                        // The loop does not break, but nothing resets the status, so once any job
                        // matches the result stays OK.
                        returnStatus = Status.OK_STATUS;
                    }
                }                
            }
        }

        return returnStatus;
    }    
}
