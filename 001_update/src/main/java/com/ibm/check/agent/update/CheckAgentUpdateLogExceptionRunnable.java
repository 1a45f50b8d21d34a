/*
 * Logs the throwable passed as its argument through the global logger, using its toString as the
 * message.
 */
package com.ibm.check.agent.update;

import com.ibm.cic.common.logging.Logger;

import org.eclipse.core.runtime.IPlatformRunnable;

public class CheckAgentUpdateLogExceptionRunnable implements IPlatformRunnable {

	public Object run(Object args) throws Exception {
		Throwable t = (Throwable) args;
		return Logger.getGlobalLogger().error(t.toString(), t);
	}

}
