/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.common.core.repository;

import com.ibm.cic.common.core.model.IOffering;

import org.eclipse.core.runtime.IProgressMonitor;

public class RepositoryUtils {

	/**
	 * Adds the service repositories of the offerings to the group when the agent's preference asks
	 * for it. The stand-in host has no service repositories and no such preference: nothing is added.
	 */
	public static void loadServiceRepositoriesIfPrefIsSet(IRepositoryGroup group, IOffering[] offerings,
			IProgressMonitor monitor) {
	}
}
