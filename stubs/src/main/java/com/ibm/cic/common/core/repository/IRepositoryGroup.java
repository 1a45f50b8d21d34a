/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.common.core.repository;

/** The repositories the agent reads offerings from. */
public interface IRepositoryGroup {
}
