/*
 * Decides whether a selection expression holds by adapting the evaluation context to the current
 * agent job and to the array of all jobs in the operation. For an install job it looks through the
 * other jobs for an offering whose identity id equals either of two fixed ids. A match on either
 * id returns OK; a missing job, a non-install job, a missing or empty job array, or no match
 * returns CANCEL.
 */
package com.ibm.check.was.extension.install;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Checks if a WTE 6.1 offering (32 or 64 bit) is being installed together
 * with the current install job.
 */


public class WTE61Check implements ISelectionExpression
{
    /**
     * A job's offering id must equal this field or the next one, and matching either is enough.
     */
    private static final String WTE61_OFFERING_ID = "com.ibm.rational.was.v61.extension";

    private static final String WTE61_64BIT_OFFERING_ID = "com.ibm.rational.was.v61.64bit.extension";
   
    /*
     * Returns OK if another job in this install installs a WTE 6.1
     * offering, otherwise CANCEL.
     */
    public IStatus evaluate(ISelectionExpression.EvaluationContext context)
    {
        // Starting from CANCEL means only an actual match can make the result OK.
        IStatus returnStatus = Status.CANCEL_STATUS;
        IAdaptable adaptable = null;
    
        if (context instanceof IAdaptable)
        {
            adaptable = (IAdaptable) context;
            IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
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
                // The reference check keeps the evaluated job from matching its own offering.
                if (job != jobs[i])
                {
                    IOffering offering = jobs[i].getOffering();
                    if (offering != null && WTE61_OFFERING_ID.equals(offering.getIdentity().getId()))
                    {
                        returnStatus = Status.OK_STATUS;
                    }
                    
                    // The second test is separate rather than an else, but both only ever set OK,
                    // so a job matching either id gives the same result and a later non-matching
                    // job does not undo it.
                    if (offering != null && WTE61_64BIT_OFFERING_ID.equals(offering.getIdentity().getId()))
                    {
                        returnStatus = Status.OK_STATUS;
                    }
                }                
            }
        }

        return returnStatus;
    }
}
