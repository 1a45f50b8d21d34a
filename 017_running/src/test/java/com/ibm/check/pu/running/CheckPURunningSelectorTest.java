/*
 * Tests a check that blocks a product job while an Eclipse holds the instance lock in its
 * configuration directory. That directory is the configLocation of the com.ibm.sdp.eclipse.ide
 * install context when one is set, and otherwise the configuration folder under the install
 * location. existingEclipse profiles are not checked.
 */
package com.ibm.check.pu.running;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;
import testsupport.Running;

class CheckPURunningSelectorTest {

	private static final String CHECK = "com.ibm.check.pu.running.CheckPURunningSelector";

	@TempDir
	File install;

	/**
	 * A null config leaves the install context unset, so the check falls back to the default
	 * configuration folder.
	 */
	private AgentJob job(String kind, File config) {
		Profile profile = Host.profile(kind, install.getPath());
		if (config != null)
			profile.setInstallContextProperty("com.ibm.sdp.eclipse.ide", "configLocation", config.getPath());
		return Host.job("install", new Offering("o", "O", "1.0.0"), profile);
	}

	private int severity(String kind, File config) throws Exception {
		return Host.evaluate(CHECK, job(kind, config)).getSeverity();
	}

	private static Running eclipseOn(File config) throws Exception {
		return Running.locking(new File(config, "org.eclipse.osgi/.manager/a.instance"));
	}

	@Test
	void productBlockedWhileItsEclipseRuns(@TempDir File config) throws Exception {
		AgentJob job = job("product", config);
		try (Running eclipse = eclipseOn(config)) {
			// While the lock is held the result is ERROR with code 0 and PU_Is_Running; once it
			// closes, the same job passes.
			IStatus status = Host.evaluate(CHECK, job);
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(0, status.getCode());
			assertEquals(Messages.PU_Is_Running, status.getMessage());
		}
		assertEquals(IStatus.OK, Host.evaluate(CHECK, job).getSeverity());
	}

	@Test
	void defaultConfigurationUnlessConfigLocation(@TempDir File idle) throws Exception {
		try (Running eclipse = eclipseOn(new File(install, "configuration"))) {
			assertEquals(IStatus.ERROR, severity("product", null));
			// Pointing configLocation at an unlocked directory overrides the default, so the
			// locked default folder is not looked at.
			assertEquals(IStatus.OK, severity("product", idle));
			assertEquals(IStatus.OK, severity("existingEclipse", null));
		}
	}
}
