/*
 * Decides whether an install may proceed by checking the JRE recorded for an existing Eclipse
 * profile. evaluate adapts the context to a profile and checks only profiles of kind
 * "existingEclipse". For those it reads the stored specification version and returns CANCEL with a
 * localized message unless that version lies in [1.7, 1.8). All other cases yield OK.
 */
package com.ibm.check.jre7.version;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

@SuppressWarnings("restriction")
public class CheckJreVersionSelector implements ISelectionExpression {

	private static final String PLUGIN_ID = "com.ibm.check.jre.version"; //$NON-NLS-1$
	private static final String JAVA_SPECIFICATION_VERSION = "java.specification.version"; //$NON-NLS-1$
	
	private static final String SPECIFICATION_VERSION_1_7 = "1.7"; //$NON-NLS-1$
	private static final String SPECIFICATION_VERSION_1_8 = "1.8"; //$NON-NLS-1$

	@SuppressWarnings("rawtypes")
	public IStatus evaluate(EvaluationContext context) {
		IProfile profile = getProfile(context);
		
		if (profile == null) {
			// do not check if profile not available
			return Status.OK_STATUS;
		}
								
		String kind = profile.getProfileKind();
		// Profiles of any other kind pass without a version check.
		if ("existingEclipse".equals(kind)) { //$NON-NLS-1$
			if (!isExistingEclipseUsingJre_1_7(profile)) {
				return new Status(IStatus.CANCEL, PLUGIN_ID, 0, Messages.JreSelector_not_version_1_7, null);
			}
		}
		return Status.OK_STATUS;
	}
	
	@SuppressWarnings("rawtypes")
	private IProfile getProfile(EvaluationContext context) {
		// A null return here makes evaluate skip the check and report OK.
		if (context instanceof IAdaptable == false) {
			return null;
		}

		IAdaptable adaptable = (IAdaptable) context;
		Object adapted = adaptable.getAdapter(IProfile.class);
		if (adapted instanceof IProfile == false) {
			return null;
		}
		return (IProfile) adapted;		
	}

	/**
	 * Find JRE used by existing eclipse, then look at "java.specification.version".
	 * If it's 1.7 (at least 1.7 and below 1.8) return true, otherwise false.
	 */
	@SuppressWarnings("rawtypes")
	private boolean isExistingEclipseUsingJre_1_7(IProfile existingEclipseProfile) {
		String specVersion = getExistingJreProperty(existingEclipseProfile, JAVA_SPECIFICATION_VERSION);
		try {
			// Comparison is lexicographic on strings: "1.7" and "1.7.0" fall inside the range,
			// while "1.8" and "9" fall outside; a null value throws, the catch turns it into
			// false, and the install is cancelled.
			return (specVersion.compareTo(SPECIFICATION_VERSION_1_7) >= 0) && (specVersion.compareTo(SPECIFICATION_VERSION_1_8) < 0);
		} catch (Exception e) {
			return false;
		}
	}
	
	@SuppressWarnings("rawtypes")
	private String getExistingJreProperty(IProfile existingEclipseProfile, String propertyName) {
		// The key is the prefix joined to the property name, e.g.
		// "existing.jre.for.eclipse.ide.java.specification.version".
		return existingEclipseProfile.getData("existing.jre.for.eclipse.ide." + propertyName); //$NON-NLS-1$
	}
}
