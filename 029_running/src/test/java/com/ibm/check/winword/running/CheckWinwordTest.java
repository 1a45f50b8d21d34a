/*
 * Checks that the Word check passes an install job and returns ERROR with Messages.WINWORD_RUNNING
 * while a Running for WINWORD.EXE in the temporary folder is open.
 */
package com.ibm.check.winword.running;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;
import testsupport.Running;

/** Runs as on win32 (see pom.xml), with the stand-in tasklist on the PATH. */
class CheckWinwordTest {

	@Test
	void blockedWhileWordRuns(@TempDir File folder) throws Exception {
		// The same job is evaluated both times; only the running process differs between the two
		// evaluations.
		AgentJob job = Host.job(AgentJob.INSTALL, new Offering("o", "O", "1.0.0"), Host.profile("product", folder.getPath()));
		assertEquals(IStatus.OK, Host.evaluate("com.ibm.check.winword.running.CheckWinword", job).getSeverity());
		try (Running word = Running.from(new File(folder, "WINWORD.EXE"))) {
			IStatus status = Host.evaluate("com.ibm.check.winword.running.CheckWinword", job);
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(Messages.WINWORD_RUNNING, status.getMessage());
		}
	}
}
