package com.ibm.check.ibm.jre;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Selects only when an existing eclipse profile runs on an IBM JRE of
 * specification version 1.5 or later whose build date is at or after the SR3
 * build date.
 */

public class IBMJrePostSR3Selector implements ISelectionExpression {
	// The id of this contributed plug-in.
	private static final String PLUGIN_ID = "com.ibm.check.ibm.jre"; //$NON-NLS-1$
	// Property key for the Java VM vendor
	private static final String JAVA_VM_VENDOR = "java.vm.vendor"; //$NON-NLS-1$
	private static final String JAVA_SPECIFICATION_VERSION = "java.specification.version"; //$NON-NLS-1$
	private static final String JAVA_RUNTIME_VERSION = "java.runtime.version"; //$NON-NLS-1$
	private static final String VM_VENDOR_IBM_CORPORATION = "IBM Corporation"; //$NON-NLS-1$
	private static final String SPECIFICATION_VERSION_1_5 = "1.5"; //$NON-NLS-1$
	private static final String SR3Version = "20061002";//$NON-NLS-1$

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

			// Only existing-eclipse profiles are checked; a null profile or any other kind selects
			// with OK.
			if ("existingEclipse".equals(kind)) { //$NON-NLS-1$
				if (!isExistingEclipseUsingIbmJre(profile)
						|| !isExistingEclipseUsingJre_1_5(profile)) {
					return Status.CANCEL_STATUS;
				}
				// Reached only for an IBM JRE of 1.5 or later, so the build date is parsed only
				// then.
				if (!isExistingEclipseUsingJre_1_5SR3(profile)) {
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

		if (!VM_VENDOR_IBM_CORPORATION.equals(vendor)) {
			return false;
		} else {
			return true;
		}
	}

	private boolean isExistingEclipseUsingJre_1_5(IProfile profile) {
		String version = getExistingJreProperty(profile,
				JAVA_SPECIFICATION_VERSION);
		try {
			// Plain string order: "1.6" passes, "1.4" fails.
			if (version.compareTo(SPECIFICATION_VERSION_1_5) < 0)
				return false;
			else {
				return true;
			}
		} catch (Exception e) {
			// A null spec version lands here and counts as older than 1.5.
			return false;
		}
	}

	private boolean isExistingEclipseUsingJre_1_5SR3(IProfile profile) {
		String version = getExistingJreProperty(profile, JAVA_RUNTIME_VERSION);

		// The build date follows the first '-' and ends at the next space, if any.
		if (version.indexOf("-") != -1) { //$NON-NLS-1$
			// For "x-20070201 (y)", afterDash is "20070201 (y)" and buildDate is "20070201".
			String afterDash = (version.substring(version.indexOf("-") + 1)); //$NON-NLS-1$
			int spaceIndex = (afterDash.indexOf(" ")); //$NON-NLS-1$
			String buildDate = spaceIndex == -1 ? afterDash : afterDash.substring(0, spaceIndex);

			// A date not starting with "20" fails here and in the pre-SR3 check, so such a JRE
			// selects under neither.
			if (buildDate.substring(0, 2).equals("20")) { //$NON-NLS-1$
				// Both strings are eight-digit yyyymmdd dates, so string order matches date order.
				// "20061002" <= "20070201" gives true, and the SR3 date itself counts as post-SR3.
				if (SR3Version.compareTo(buildDate) <= 0)
					return true;
				else
					return false;
			} else
				return false;

		} else
			return false;

	}

	/**
	 * Return the property of the existing jre.
	 */
	private String getExistingJreProperty(IProfile profile, String propertyName) {
		return profile.getData("existing.jre.for.eclipse.ide." + propertyName); //$NON-NLS-1$
	}

}
