package com.ibm.check.linux.version;

import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Unlike IsNotUbuntuWarning, this fails with an error everywhere except Ubuntu, including every
 * non-Linux system.
 */
public class IsUbuntu implements ISelectionExpression {

    private static final String PLUGIN_ID = "com.ibm.check.linux.version";

    public IsUbuntu() {
    }
    
    /**
     * Checks whether the current system is an Ubuntu Linux distribution.
     * 
     * @param context
     * @return OK status on Ubuntu or for a non-adaptable context, an error status otherwise
     */
    public IStatus evaluate(EvaluationContext context){
        // A context that cannot be adapted passes instead of failing.
        if (!(context instanceof IAdaptable)){
            return Status.OK_STATUS;
        }

        if ( "linux".equals(Platform.getOS()) ){
        	LSBRelease lsbRelease = LSBRelease.getLSBRelease();
        	String distributorID = lsbRelease.getDistributorID();
        	// Prefix match: any distributor ID beginning with "Ubuntu" counts.
        	if ( distributorID !=  null && distributorID.startsWith("Ubuntu") ){
                return Status.OK_STATUS;
        	}
        }
        
        IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, 1, Messages.Check_Is_Ubuntu_Error,null);
        return status;
    }

}
