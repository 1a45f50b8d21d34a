/*
 * Returns a warning when prerequisites are being checked on Linux and lsb_release reports a
 * distributor ID starting with Ubuntu; every other path returns OK. The context is adapted to the
 * agent and then to the current job, so a non-adaptable context, a run not checking prerequisites,
 * or an uninstall job returns OK before the system is queried.
 */
package com.ibm.check.linux.version;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class IsNotUbuntuWarning implements ISelectionExpression {

    private static final String PLUGIN_ID = "com.ibm.check.linux.version";

    public IsNotUbuntuWarning() {
    }

    public IStatus evaluate(EvaluationContext context){
        if (!(context instanceof IAdaptable)){
            return Status.OK_STATUS;
        }
        IAdaptable adaptable = (IAdaptable)context;
        IAgent agent = (IAgent) adaptable.getAdapter(IAgent.class);
        if (!agent.isCheckingPrerequisites()) {
            return Status.OK_STATUS;
        }
        // Uninstalls skip the check, so removing a product on Ubuntu raises no warning.
        if (isUninstallJob(adaptable)) {
            return Status.OK_STATUS;
        }

        if ( "linux".equals(Platform.getOS()) ){
        	LSBRelease lsbRelease = LSBRelease.getLSBRelease();
        	String distributorID = lsbRelease.getDistributorID();
        	if ( distributorID !=  null && distributorID.startsWith("Ubuntu") ){
        		IStatus status = new Status(IStatus.WARNING, PLUGIN_ID, 1,Messages.Unsupported_OS,null);
                return status;
        	}
        }
        return Status.OK_STATUS;
    }
    
    private boolean isUninstallJob(IAdaptable adaptable) {
        IAgentJob job = (IAgentJob)adaptable.getAdapter(IAgentJob.class);
        IOffering offering = job.getOffering();
        // A job with no offering counts as not an uninstall, so the check still runs.
        if (offering == null) {
            return false;
        }
        if(job.isUninstall()){
            return true; 
        }
        return false;
    }
}
