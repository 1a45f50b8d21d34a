/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.common.core.model;

import java.util.Properties;

import org.osgi.framework.Version;

public interface IOffering extends IOfferingOrFix {

	String getName();

	Version getVersion();

	Properties getProperties();
}
