package com.ibm.check.pu.running;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.api.utils.EclipseUtil;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 *  Selector implementation for the predicate used to  decide when to perform the check
 */
public class CheckPURunningSelector implements ISelectionExpression {

    private static final String PLUGIN_ID = "com.ibm.check.pu.running"; //$NON-NLS-1$

    /**
     * Check if the product contains a PU and if this PU is currently running, if it is  return an error status otherwise a OK Status.
     */
    public IStatus evaluate(EvaluationContext context) {
        IProfile profile = getProfile(context);
        if (profile != null) {
            String productKind = profile.getProfileKind();
            // Only profiles of kind "product" are checked; any other kind, including null, passes
            // with OK.
            if (!"product".equals(productKind)) //$NON-NLS-1$
                return Status.OK_STATUS;

            // An explicit configLocation from the install context takes precedence; the default
            // directory below is tried only when it is absent.
            String configDirectoryName = profile.getPropertyFromInstallContext("com.ibm.sdp.eclipse.ide", "configLocation"); //$NON-NLS-1$ //$NON-NLS-2$

            //Check if there is a directory "configuration" located as usual
            if (configDirectoryName == null) {
                File configDirectory = new File(profile.getInstallLocation() + "/configuration"); //$NON-NLS-1$
                // If neither source gives a directory, no check is made and the result is OK.
                if (configDirectory.exists())
                    configDirectoryName = profile.getInstallLocation() + "/configuration"; //$NON-NLS-1$

            }

            if (configDirectoryName != null) {
                File configDirectory = new File(configDirectoryName);

                boolean running = EclipseUtil.isEclipseRunning(configDirectory);

                if (running) {
                    Status status = new Status(IStatus.ERROR, PLUGIN_ID, 0, Messages.PU_Is_Running, null);
                    return status;
                }
            }

        }
        return Status.OK_STATUS;
    }

    private IProfile getProfile(EvaluationContext context) {
        // A context that cannot adapt to IProfile yields null, which evaluate treats as nothing to
        // check.
        if (!(context instanceof IAdaptable))
            return null;
        IAdaptable adaptable = (IAdaptable) context;
        Object object = adaptable.getAdapter(IProfile.class);
        if (!(object instanceof IProfile))
            return null;
        return (IProfile) object;
    }

}
