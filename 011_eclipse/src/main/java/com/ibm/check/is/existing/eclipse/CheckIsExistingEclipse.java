/*
 * Evaluates a selection check that passes only when the evaluation context adapts to a profile of
 * kind "existingEclipse"; evaluate gets that profile through getProfile and maps the result to OK
 * or CANCEL status.
 */
package com.ibm.check.is.existing.eclipse;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CheckIsExistingEclipse implements ISelectionExpression {

	// check if this is a new eclipse or not
	public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
		IProfile profile = getProfile(context);
		if (profile != null) {
			String kind = profile.getProfileKind();
			if ("existingEclipse".equals(kind)) {
				return Status.OK_STATUS;
			}
		}
		// Reached when no profile is available or its kind is anything else, including null.
		return Status.CANCEL_STATUS;
	}

	private IProfile getProfile(ISelectionExpression.EvaluationContext context) {
		if (!(context instanceof IAdaptable)) {
			return null;
		}
		IAdaptable ia = (IAdaptable) context;
		Object o = ia.getAdapter(IProfile.class);
		// The instanceof check also rejects a null adapter result, so the cast below cannot fail.
		if (!(o instanceof IProfile)) {
			return null;
		}
		return (IProfile) o;
	}
}
