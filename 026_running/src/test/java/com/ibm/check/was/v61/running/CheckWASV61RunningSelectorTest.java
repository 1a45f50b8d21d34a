package com.ibm.check.was.v61.running;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;
import testsupport.Running;

class CheckWASV61RunningSelectorTest {

	private static final String CHECK = "com.ibm.check.was.v61.running.CheckWASV61RunningSelector";

	@TempDir
	File install;

	@Test
	void blockedWhileTheServersJavaRuns() throws Exception {
		AgentJob job = Host.job("update", new Offering("o", "O", "1.0.0"), Host.profile("product", install.getPath()));
		assertEquals(IStatus.OK, Host.evaluate(CHECK, job).getSeverity());
		try (Running java = Running.from(new File(install, "runtimes/base_v61/java/jre/bin/java"))) {
			IStatus status = Host.evaluate(CHECK, job);
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(Messages.WAS_V61_IS_RUNNING, status.getMessage());
		}
		assertEquals(IStatus.OK, Host.evaluate(CHECK, job).getSeverity());
	}
}
