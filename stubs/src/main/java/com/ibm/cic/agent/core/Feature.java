/* Stand-in for the installer agent's API (the host that loads the check plug-ins): a feature of an offering. */
package com.ibm.cic.agent.core;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IIdentity;
import com.ibm.cic.common.core.model.SimpleIdentity;

public class Feature implements IFeature {

	private final IIdentity identity;

	public Feature(String id) {
		this.identity = new SimpleIdentity(id);
	}

	public IIdentity getIdentity() {
		return identity;
	}
}
