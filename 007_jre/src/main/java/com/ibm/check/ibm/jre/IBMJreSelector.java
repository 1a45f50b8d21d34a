package com.ibm.check.ibm.jre;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Selects unless an existing eclipse profile runs on a JRE whose vendor is not exactly "IBM
 * Corporation"; no version is checked.
 */
public class IBMJreSelector implements ISelectionExpression {
	// The id of this contributed plug-in.
	private static final String PLUGIN_ID = "com.ibm.check.ibm.jre"; //$NON-NLS-1$
	// Property key for the Java VM vendor
	private static final String JAVA_VM_VENDOR = "java.vm.vendor"; //$NON-NLS-1$
	private static final String JAVA_SPECIFICATION_VERSION = "java.specification.version"; //$NON-NLS-1$
	private static final String VM_VENDOR_IBM_CORPORATION = "IBM Corporation"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
	 */
	public IStatus evaluate(EvaluationContext context) {
		// Test an existing eclipse profile to see if it is using an IBM JRE.
		IProfile profile = getProfile(context);
		if (profile != null) {
			String kind = profile.getProfileKind();

			// A null profile or any other kind skips the check and selects with OK.
			if ("existingEclipse".equals(kind)) { //$NON-NLS-1$
				if (!isExistingEclipseUsingIbmJre(profile)) {
					return Status.CANCEL_STATUS;
				}
			}
		}
		return Status.OK_STATUS;
	}

	/**
	 * Return an IProfile from the selection context. Maybe <code>null</code>
	 */
	private IProfile getProfile(EvaluationContext context) {
		// Returns null rather than failing when the context can't supply a profile.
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

	/**
	 * Return <code>true</code> if the existing eclipse profile is using an IBM
	 * JRE.
	 */
	private boolean isExistingEclipseUsingIbmJre(IProfile profile) {
		String vendor = getExistingJreProperty(profile, JAVA_VM_VENDOR);

		// Case-sensitive match; a null vendor yields false and cancels.
		if (!VM_VENDOR_IBM_CORPORATION.equals(vendor)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Return the property of the existing jre.
	 */
	private String getExistingJreProperty(IProfile profile, String propertyName) {
		// For example "existing.jre.for.eclipse.ide.java.vm.vendor".
		return profile.getData("existing.jre.for.eclipse.ide." + propertyName); //$NON-NLS-1$
	}
}
