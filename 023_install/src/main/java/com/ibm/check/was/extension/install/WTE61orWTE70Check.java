/*
 * Decides whether a selection expression holds by adapting the evaluation context to the current
 * agent job and to the array of all jobs in the operation. For an install job it looks through the
 * other jobs for an offering whose identity id equals any of four fixed ids. Any one match returns
 * OK. A context that is not adaptable, a missing or non-install job, a missing job array, or no
 * match returns CANCEL.
 */
package com.ibm.check.was.extension.install;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Checks if a WTE 6.1 or 7.0 offering (32 or 64 bit) is being installed
 * together with the current install job.
 */


public class WTE61orWTE70Check implements ISelectionExpression
{
    /**
     * The four ids form one accepted set, and an offering id equal to any of them counts as a
     * match.
     */
    private static final String WTE61_OFFERING_ID = "com.ibm.rational.was.v61.extension";
    private static final String WTE70_OFFERING_ID = "com.ibm.rational.was.v70.extension";

    private static final String WTE61_64BIT_OFFERING_ID = "com.ibm.rational.was.v61.64bit.extension";
    private static final String WTE70_64BIT_OFFERING_ID  = "com.ibm.rational.was.v70.64bit.extension";
   
    /*
     * Returns OK if another job in this install installs a WTE 6.1 or 7.0
     * offering, otherwise CANCEL.
     */
    public IStatus evaluate(ISelectionExpression.EvaluationContext context)
    {
        // CANCEL stays the result unless a later test finds a match, so an empty job array also
        // ends here with CANCEL.
        IStatus returnStatus = Status.CANCEL_STATUS;
        IAdaptable adaptable = null;
    
        if (context instanceof IAdaptable)
        {
            adaptable = (IAdaptable) context;
            IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
            // A non-install job returns at once, before the other jobs are ever looked at.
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
                // This compares references, so the current job is left out and only other jobs can
                // satisfy the check.
                if (job != jobs[i])
                {
                    IOffering offering = jobs[i].getOffering();
                    // Each of the four tests repeats the null check on the offering, so a job
                    // without an offering matches none of them and is passed over.
                    if (offering != null && WTE61_OFFERING_ID.equals(offering.getIdentity().getId()))
                    {
                        returnStatus = Status.OK_STATUS;
                    }
                    
                    if (offering != null && WTE70_OFFERING_ID.equals(offering.getIdentity().getId()))
                    {
                        returnStatus = Status.OK_STATUS;
                    }
                    
                    if (offering != null && WTE61_64BIT_OFFERING_ID.equals(offering.getIdentity().getId()))
                    {
                        returnStatus = Status.OK_STATUS;
                    }
                    
                    // The status only ever moves from CANCEL to OK and there is no break, so a
                    // match on any job, at any position in the array, decides the result.
                    if (offering != null && WTE70_64BIT_OFFERING_ID.equals(offering.getIdentity().getId()))
                    {
                        returnStatus = Status.OK_STATUS;
                    }
                }                
            }
        }

        return returnStatus;
    }
}
