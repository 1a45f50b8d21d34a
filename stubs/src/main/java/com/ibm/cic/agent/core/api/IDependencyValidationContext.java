/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOfferingOrFix;

public interface IDependencyValidationContext {

	/** The offerings and fixes the profile would hold once the jobs ran. */
	IOfferingOrFix[] getResultingOfferingsOrFixes();

	IProfile getProfile();
}
