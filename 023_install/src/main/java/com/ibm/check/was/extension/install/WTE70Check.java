/*
 * Decides whether a selection expression holds by adapting the evaluation context to the current
 * agent job and to the array of all jobs in the operation. For an install job it looks through the
 * other jobs for an offering whose identity id equals either of two fixed ids. Any match returns
 * OK. A missing job, a non-install job, a missing or empty job array, or no match returns CANCEL.
 */
package com.ibm.check.was.extension.install;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Checks if a WTE 7.0 offering (32 or 64 bit) is being installed together
 * with the current install job.
 */


public class WTE70Check implements ISelectionExpression
{
    /**
     * Together with the next field, this lists the two accepted ids.
     */
    private static final String WTE70_OFFERING_ID = "com.ibm.rational.was.v70.extension";
    
    private static final String WTE70_64BIT_OFFERING_ID = "com.ibm.rational.was.v70.64bit.extension";
   
    /*
     * Returns OK if another job in this install installs a WTE 7.0
     * offering, otherwise CANCEL.
     */
    public IStatus evaluate(ISelectionExpression.EvaluationContext context)
    {
        // CANCEL is the fallback, so a context that is not adaptable also ends with CANCEL.
        IStatus returnStatus = Status.CANCEL_STATUS;
        IAdaptable adaptable = null;
    
        if (context instanceof IAdaptable)
        {
            adaptable = (IAdaptable) context;
            IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
            // Only install jobs go on to the scan.
            if (job == null || job.isInstall() == false)
            {
                return returnStatus;
            }
    
            IAgentJob[] jobs = (IAgentJob[]) adaptable.getAdapter(IAgentJob[].class);
            if (jobs == null)
            {
                return returnStatus;
            }
    
            // When the array has no other job, the loop changes nothing and the result stays
            // CANCEL.
            for (int i = 0; i < jobs.length; i++)
            {
                // The reference check skips the current job, so it cannot match its own offering.
                if (job != jobs[i])
                {
                    IOffering offering = jobs[i].getOffering();
                    if (offering != null && WTE70_OFFERING_ID.equals(offering.getIdentity().getId()))
                    {
                        returnStatus = Status.OK_STATUS;
                    }
                    // This test runs independently of the one above and can only set OK, so one
                    // matching job is enough whatever jobs follow it.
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
