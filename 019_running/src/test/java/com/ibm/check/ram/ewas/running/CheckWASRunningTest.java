/*
 * Shows that the eWAS running check blocks an update with Messages.eWAS_Is_Running when the
 * server's java is running, a server1.pid file exists under profile1's logs and the prerequisite
 * phase is on. It passes when the pid file is missing, when the flag is off, or after the java
 * handle closes. The Agent singleton's prerequisite flag is shared state, so the test sets it
 * before each evaluation that depends on it.
 */
package com.ibm.check.ram.ewas.running;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;
import testsupport.Running;

class CheckWASRunningTest {

	private static final String CHECK = "com.ibm.check.ram.ewas.running.CheckWASRunning";

	@TempDir
	File install;

	@Test
	void blockedDuringPrerequisitesWhileTheServerRuns() throws Exception {
		AgentJob job = Host.job("update", new Offering("o", "O", "1.0.0"), Host.profile("product", install.getPath()));
		Agent.getInstance().setCheckingPrerequisites(true);
		try (Running java = Running.from(new File(install, "ram/ewas/java/bin/java"))) {
			assertEquals(IStatus.OK, Host.evaluate(CHECK, job).getSeverity());
			File pid = new File(install, "ram/ewas/profiles/profile1/logs/server1/server1.pid");
			// Creates logs/server1 first, because createNewFile throws an IOException when the
			// parent folder is missing.
			pid.getParentFile().mkdirs();
			pid.createNewFile();
			IStatus status = Host.evaluate(CHECK, job);
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(Messages.eWAS_Is_Running, status.getMessage());
			Agent.getInstance().setCheckingPrerequisites(false);
			assertEquals(IStatus.OK, Host.evaluate(CHECK, job).getSeverity());
		}
		// The pid file still exists here, so this OK shows that closing the java process alone
		// lifts the block.
		Agent.getInstance().setCheckingPrerequisites(true);
		assertEquals(IStatus.OK, Host.evaluate(CHECK, job).getSeverity());
	}
}
