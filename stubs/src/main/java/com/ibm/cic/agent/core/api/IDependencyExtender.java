/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.core.api;

import org.eclipse.core.runtime.IStatus;

/** Validates the offerings that a set of jobs would leave in a profile. */
public interface IDependencyExtender {

	IStatus validate(IDependencyValidationContext context);
}
