/* Stand-in for the installer agent's API (the host that loads the check plug-ins): the offering it hands a check. */
package com.ibm.cic.agent.core;

import com.ibm.cic.common.core.model.IIdentity;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.SimpleIdentity;

import java.util.Properties;

import org.osgi.framework.Version;

public class Offering implements IOffering {

	private final IIdentity identity;
	private final String name;
	private final Version version;
	private final Properties properties = new Properties();

	public Offering(String id, String name, String version) {
		this.identity = new SimpleIdentity(id);
		this.name = name;
		this.version = Version.parseVersion(version);
	}

	public IIdentity getIdentity() {
		return identity;
	}

	public String getName() {
		return name;
	}

	public Version getVersion() {
		return version;
	}

	public Properties getProperties() {
		return properties;
	}

	public String toString() {
		return identity.getId() + ' ' + version;
	}
}
