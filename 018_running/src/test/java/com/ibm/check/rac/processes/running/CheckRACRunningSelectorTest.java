/*
 * Checks that the RAC running selector passes an uninstall job, then, while a Running for
 * AgentController/bin/RAServer.exe under the temporary install folder is open, returns ERROR with
 * Messages.RAC_RUNNING for uninstall and rollback jobs but still passes an install job.
 */
package com.ibm.check.rac.processes.running;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;
import testsupport.Running;

/** Runs as on win32 (see pom.xml), with the stand-in detectprocess.exe on java.library.path. */
class CheckRACRunningSelectorTest {

	private static final String CHECK = "com.ibm.check.rac.processes.running.CheckRACRunningSelector";

	@TempDir
	File install;

	/**
	 * Builds a job of the given kind for a fixed offering and a product profile rooted at the
	 * temporary folder, then evaluates the check class by name through Host.
	 */
	private IStatus evaluate(String kind) throws Exception {
		return Host.evaluate(CHECK, Host.job(kind, new Offering("o", "O", "1.0.0"), Host.profile("product", install.getPath())));
	}

	@Test
	void changesAreBlockedWhileTheAgentControllerRuns() throws Exception {
		assertEquals(IStatus.OK, evaluate(AgentJob.UNINSTALL).getSeverity());
		try (Running server = Running.from(new File(install, "AgentController/bin/RAServer.exe"))) {
			IStatus status = evaluate(AgentJob.UNINSTALL);
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(Messages.RAC_RUNNING, status.getMessage());
			assertEquals(IStatus.ERROR, evaluate(AgentJob.ROLLBACK).getSeverity());
			assertEquals(IStatus.OK, evaluate(AgentJob.INSTALL).getSeverity());
		}
	}
}
