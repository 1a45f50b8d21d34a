/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

/**
 * A check the agent evaluates while it installs, updates, modifies, uninstalls or rolls back: OK lets
 * the step go on.
 */
public interface ISelectionExpression {

	IStatus evaluate(EvaluationContext context);

	/** What the agent hands a check; the agent's contexts are IAdaptable. */
	interface EvaluationContext {
	}
}
