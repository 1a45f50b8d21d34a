/*
 * Tests a check that blocks jobs for certain installed offerings while a CleanLook instance holds
 * the lock on its OSGi instance file beneath the install location. Running.locking stands in for
 * the running instance. The check finds that location through a profile the agent knows in which
 * the offering is installed, not through the job's own profile.
 */
package com.ibm.check.cleanlook.running;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;
import testsupport.Running;

class IsCleanLookRunningTest {

	private static final String CHECK = "com.ibm.check.cleanlook.running.IsCleanLookRunning";

	@TempDir
	File install;

	/**
	 * This is the lock file the check probes, relative to the temporary install directory.
	 */
	private File instance() {
		return new File(install, "cleanlook/configuration/org.eclipse.osgi/.manager/a.instance");
	}

	/**
	 * Builds an install job whose profile sits at the temporary install directory, and adds the
	 * offering to that profile only when installed is true.
	 */
	private int severity(String offeringId, boolean installed) throws Exception {
		Offering offering = new Offering(offeringId, "O", "1.0.0");
		Profile profile = Host.profile("product", install.getPath());
		if (installed)
			profile.addInstalledOffering(offering);
		return Host.evaluate(CHECK, Host.job("install", offering, profile)).getSeverity();
	}

	@Test
	void blockedWhileCleanLookRuns() throws Exception {
		Offering rpt = new Offering("com.ibm.rational.performance.tester", "O", "1.0.0");
		Profile own = Host.profile("product", "/opt/none");
		Profile holding = Host.profile("product", install.getPath());
		holding.addInstalledOffering(rpt);
		// The job's own profile points elsewhere, so the check must reach the install directory
		// through the second profile the agent holds.
		AgentJob job = new AgentJob("update", rpt, own, Host.agent(own, holding));
		try (Running cleanLook = Running.locking(instance())) {
			IStatus status = Host.evaluate(CHECK, job);
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(-1, status.getCode());
			assertEquals(Messages.CLEANLOOK_RUNNING, status.getMessage());
			// the probe closes the file it could not lock
			int open = new File("/proc/self/fd").list().length;
			Host.evaluate(CHECK, job);
			assertEquals(open, new File("/proc/self/fd").list().length);
		}
		// Once the lock is released, the job passes and no lock file is left behind.
		assertEquals(IStatus.OK, Host.evaluate(CHECK, job).getSeverity());
		assertFalse(instance().exists());
	}

	@Test
	void onlyInstalledRptRstRtwOfferingsAreChecked() throws Exception {
		try (Running cleanLook = Running.locking(instance())) {
			assertEquals(IStatus.ERROR, severity("com.ibm.rational.service.tester", true));
			assertEquals(IStatus.ERROR, severity("com.ibm.rational.test.workbench", true));
			// This offering passes only because it is not installed in the profile.
			assertEquals(IStatus.OK, severity("com.ibm.rational.performance.tester", false));
			assertEquals(IStatus.OK, severity("com.ibm.other", true));
		}
	}
}
