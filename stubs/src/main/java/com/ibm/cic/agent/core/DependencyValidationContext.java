/* Stand-in for the installer agent's API (the host that loads the check plug-ins): what a dependency extender validates. */
package com.ibm.cic.agent.core;

import com.ibm.cic.agent.core.api.IDependencyValidationContext;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOfferingOrFix;

public class DependencyValidationContext implements IDependencyValidationContext {

	private final IProfile profile;
	private final IOfferingOrFix[] resulting;

	public DependencyValidationContext(IProfile profile, IOfferingOrFix... resulting) {
		this.profile = profile;
		this.resulting = resulting;
	}

	public IOfferingOrFix[] getResultingOfferingsOrFixes() {
		return resulting;
	}

	public IProfile getProfile() {
		return profile;
	}
}
