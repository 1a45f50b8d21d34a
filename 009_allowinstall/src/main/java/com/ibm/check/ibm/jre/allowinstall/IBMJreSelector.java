package com.ibm.check.ibm.jre.allowinstall;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * An implementation of ISelectionExpression that indicates whether installation is
 * allowed into an existing Eclipse profile, based on the JRE that Eclipse runs on.
 */

public class IBMJreSelector implements ISelectionExpression {

	private static final String PLUGIN_ID = "com.ibm.check.ibm.jre.allowinstall"; //$NON-NLS-1$
	
	private static final String JAVA_VM_VENDOR = "java.vm.vendor"; //$NON-NLS-1$
	private static final String JAVA_SPECIFICATION_VERSION = "java.specification.version"; //$NON-NLS-1$
	private static final String VM_VENDOR_IBM_CORPORATION = "IBM Corporation"; //$NON-NLS-1$
	private static final String SPECIFICATION_VERSION_1_7 = "1.7"; //$NON-NLS-1$
	private static final String SPECIFICATION_VERSION_1_8 = "1.8"; //$NON-NLS-1$
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
	 */
	@Override
	public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
		IStatus status;
		
		IProfile profile = getProfile(context);
		if ( profile != null) {
			// only an existing Eclipse IDE needs to be checked
			String kind = profile.getProfileKind();
			if ("existingEclipse".equals(kind)) { //$NON-NLS-1$
				// installation into an existing Eclipse requires an IBM Java 1.7 JRE
				if (!isExistingEclipseUsingIbmJre(profile) || !isExistingEclipseUsingJre_1_7(profile)) {
					// Either failed check yields CANCEL, never ERROR, with code 0.
					status = new Status(IStatus.CANCEL, PLUGIN_ID, 0, Messages.JreSelector_not_version_1_7_IBM_JRE, null);
				} else {
					status = Status.OK_STATUS;
				}
			} else {
				// other kinds of profiles are allowed
				status = Status.OK_STATUS;
			}
		} else {
			// the profile can't be determined, so the installation is allowed
			status = Status.OK_STATUS;
		}
		return status;
	}

	private IProfile getProfile(EvaluationContext context) {
		// A non-adaptable context gives no profile, so evaluate allows the installation.
		if (!(context instanceof IAdaptable)) {
			return null;
		}
		
		IAdaptable adaptable = (IAdaptable)context;
		Object adapter = adaptable.getAdapter(IProfile.class);
		// Also covers getAdapter returning null.
		if (!(adapter instanceof IProfile)) {
			return null;
		}
		
		return (IProfile) adapter;
	}
	
	/**
	 * Determines if the existing eclipse that will be extended is running on IBM JRE.
	 */
	private boolean isExistingEclipseUsingIbmJre(IProfile profile) {
		String vendor = getExistingJreProperty(profile, JAVA_VM_VENDOR);
		// Calling equals on the constant makes a missing vendor property count as not IBM.
		if (!VM_VENDOR_IBM_CORPORATION.equals(vendor)) {
			return false;
		}

		return true;
	}
	
	/**
	 * Determines whether the existing eclipse that will be extended is running on Java 1.7
	 * */
	private boolean isExistingEclipseUsingJre_1_7(IProfile profile) {
		String version = getExistingJreProperty(profile, JAVA_SPECIFICATION_VERSION);
		try {
			// Compares strings lexically, so "1.7" and "1.7.1" pass while "1.8", "1.6" and "9"
			// fail; a null version throws and is caught below.
			if (version.compareTo(SPECIFICATION_VERSION_1_7) < 0 || version.compareTo(SPECIFICATION_VERSION_1_8) >= 0)
				return false;
		} catch (Exception e) {
			// A missing version property makes compareTo throw, which counts as not 1.7.
			return false;
		}

		return true;
	}

	private String getExistingJreProperty(IProfile profile, String propertyName) {
		// Keys are prefixed, e.g. "existing.jre.for.eclipse.ide.java.vm.vendor".
		return profile.getData("existing.jre.for.eclipse.ide." + propertyName); //$NON-NLS-1$
	}

}
