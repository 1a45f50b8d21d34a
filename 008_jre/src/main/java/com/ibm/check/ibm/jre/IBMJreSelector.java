/*
 * Decides whether a selection applies by checking the JVM vendor recorded in an installation
 * profile. evaluate gets the profile and offering from the context through adapters, then picks a
 * lookup by profile kind: an "existingEclipse" profile reads the prefixed key for that
 * installation's JRE, and other kinds read the user vendor key. A vendor other than the expected
 * constant gives CANCEL status; otherwise the result is OK.
 */
package com.ibm.check.ibm.jre;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class IBMJreSelector implements ISelectionExpression {

    private static final String JAVA_VM_VENDOR = "java.vm.vendor"; //$NON-NLS-1$
    private static final String USER_JAVA_VM_VENDOR = "user.java.vm.vendor"; //$NON-NLS-1$
    private static final String JAVA_SPECIFICATION_VERSION = "java.specification.version"; //$NON-NLS-1$
    private static final String VM_VENDOR_IBM_CORPORATION = "IBM Corporation"; //$NON-NLS-1$
    
    /**
     * With no adaptable profile in the context, nothing is checked and the result is OK, so the
     * selection passes by default.
     */
    public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
        IProfile profile = getProfile(context);
        if (profile != null) {
            String kind = profile.getProfileKind();
            if ("existingEclipse".equals(kind)) { //$NON-NLS-1$
                if (!isExistingEclipseUsingIbmJre(profile)) {
                    return Status.CANCEL_STATUS;
                }
            }
            else {
                if (!isUsingIbmJre(profile, getOffering(context))) {
                    return Status.CANCEL_STATUS;
                }
            }
        }
        return Status.OK_STATUS;
    }

    /**
     * Returns null instead of throwing when the context is not adaptable or its adapter is not a
     * profile; evaluate reads this as no profile.
     */
    private IProfile getProfile(ISelectionExpression.EvaluationContext context) {
        if (!(context instanceof IAdaptable)) {
            return null;
        }
        IAdaptable adaptable = (IAdaptable) context;
        Object adapter = adaptable.getAdapter(IProfile.class);
        if (!(adapter instanceof IProfile)) {
            return null;
        }
        return (IProfile) adapter;
    }
    
    private IOffering getOffering(ISelectionExpression.EvaluationContext context) {
        if (!(context instanceof IAdaptable)) {
            return null;
        }
        IAdaptable adaptable = (IAdaptable) context;
        Object adapter = adaptable.getAdapter(IOffering.class);
        if (!(adapter instanceof IOffering)) {
            return null;
        }
        return (IOffering) adapter;
    }
    
    
    /**
     * A missing vendor entry counts as a mismatch.
     */
    private boolean isUsingIbmJre(IProfile profile, IOffering offering) {
        if (profile == null) {
            return false;
        }
        String vendor = profile.getData(USER_JAVA_VM_VENDOR);

        if (vendor == null) {
            return false;
        }
        if (!VM_VENDOR_IBM_CORPORATION.equals(vendor)) {
            return false;
        }        
        return true;
    }

    private boolean isExistingEclipseUsingIbmJre(IProfile profile) {
        String vendor = getExistingJreProperty(profile, JAVA_VM_VENDOR);
        
        // A missing key gives null, which fails the equals test and so counts as a mismatch.
        if (!VM_VENDOR_IBM_CORPORATION.equals(vendor)) {
            return false;
        }
        return true;
    }

    /**
     * For example, the name "java.vm.vendor" yields the key
     * "existing.jre.for.eclipse.ide.java.vm.vendor".
     */
    private String getExistingJreProperty(IProfile profile, String propertyName) {
        // use this prefix to retrieve properties of the JRE that is used
        // by an existing eclipse
        return profile.getData("existing.jre.for.eclipse.ide."+propertyName); //$NON-NLS-1$
    }
    
}
