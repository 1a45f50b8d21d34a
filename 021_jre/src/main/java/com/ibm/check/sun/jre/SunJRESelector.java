/*
 * Decides whether a selection applies by reading the profile from the evaluation context. Only for
 * an existingEclipse profile does it check the stored JVM vendor, returning CANCEL unless that
 * vendor is exactly the Sun string; every other case returns OK.
 */
package com.ibm.check.sun.jre;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SunJRESelector implements ISelectionExpression {

	
	private static final String PLUGIN_ID = "com.ibm.check.sun.jre"; //$NON-NLS-1$
	private static final String JAVA_VM_VENDOR="java.vm.vendor";
	private static final String JAVA_SPECIFICATION_VERSION="java.specification.version";
	/**
	 * Matched by exact equals, so different text or a missing value counts as not Sun.
	 */
	private static final String VM_VENDOR_SUN_CORPORATION="Sun Microsystems Inc.";
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.
	 * ISelectionExpression.EvaluationContext)
	 */
	public IStatus evaluate(EvaluationContext context) {
	
		// A context that is not adaptable gives a null profile, which skips the check and yields
		// OK.
		IProfile profile = getProfile(context);
		
		if (profile != null) {
			String kind = profile.getProfileKind();
			if ("existingEclipse"
					.equals(kind)) {
				if (!this.isExistingEclipseUsingSUNJre(profile))
					return Status.CANCEL_STATUS;
			}
		}
		
		return Status.OK_STATUS;
	
	
	}

	/**
	 * find the profile being worked on
	 */
	private IProfile getProfile(EvaluationContext context) {
		if (!(context instanceof IAdaptable)) {
			return null;
		}
		IAdaptable adaptable = (IAdaptable) context;
		Object po = adaptable.getAdapter(IProfile.class);
		// This also covers a null adapter result, because instanceof is false for null.
		if (!(po instanceof IProfile)) {
			return null;
		}
		IProfile profile = (IProfile) po;
		return profile;
	}

	
	private boolean isExistingEclipseUsingSUNJre(IProfile profile) {
		String vendor = getExistingJreProperty(profile, JAVA_VM_VENDOR);
		
		if(!VM_VENDOR_SUN_CORPORATION.equals(vendor))
			return false;
		
		
		return true;
	}

	private String getExistingJreProperty(IProfile profile, String key) {
		// For example, the key java.vm.vendor becomes existing.jre.for.eclipse.ide.java.vm.vendor.
		String existingKey = "existing.jre.for.eclipse.ide." + key;
		return profile.getData(existingKey);
	}


}
