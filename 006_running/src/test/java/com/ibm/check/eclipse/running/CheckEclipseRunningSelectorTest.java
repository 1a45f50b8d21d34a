/*
 * Tests a check that blocks a job while an Eclipse instance holds the lock file under the
 * configuration location stored in the profile's install context. Which context is read depends on
 * the profile kind. An existingEclipse profile uses the context named by its eclipseContext data,
 * a product profile uses com.ibm.sdp.eclipse.ide, and other kinds are not checked.
 */
package com.ibm.check.eclipse.running;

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

class CheckEclipseRunningSelectorTest {

	private static final String CHECK = "com.ibm.check.eclipse.running.CheckEclipseRunningSelector";

	@TempDir
	File config;

	/**
	 * kind sets the profile kind, data the eclipseContext value, and context the install context
	 * whose configLocation points at the temporary directory; the job is always an install.
	 */
	private AgentJob job(String kind, String data, String context) {
		Profile profile = Host.profile(kind, "/opt/p");
		profile.setData("eclipseContext", data);
		profile.setInstallContextProperty(context, "configLocation", config.getPath());
		return Host.job("install", new Offering("o", "O", "1.0.0"), profile);
	}

	private int severity(AgentJob job) throws Exception {
		return Host.evaluate(CHECK, job).getSeverity();
	}

	/**
	 * Locks the instance file that marks a running Eclipse for the temporary configuration
	 * location.
	 */
	private Running eclipse() throws Exception {
		return Running.locking(new File(config, "org.eclipse.osgi/.manager/a.instance"));
	}

	@Test
	void existingEclipseBlockedWhileItsEclipseRuns() throws Exception {
		AgentJob job = job("existingEclipse", "ctx", "ctx");
		try (Running eclipse = eclipse()) {
			IStatus status = Host.evaluate(CHECK, job);
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(0, status.getCode());
			assertEquals(Messages.Eclipse_Is_Running, status.getMessage());
		}
		assertEquals(IStatus.OK, severity(job));
	}

	@Test
	void contextFollowsTheProfileKind() throws Exception {
		String ide = "com.ibm.sdp.eclipse.ide";
		try (Running eclipse = eclipse()) {
			// A product profile ignores eclipseContext, so only the ide context leads to the
			// locked configuration.
			assertEquals(IStatus.ERROR, severity(job("product", "ctx", ide)));
			assertEquals(IStatus.OK, severity(job("product", "ctx", "ctx")));
			assertEquals(IStatus.OK, severity(job("existingEclipse", "ctx", ide)));
			// An unknown profile kind passes, even when both the data and the context name the
			// locked configuration.
			assertEquals(IStatus.OK, severity(job("other", ide, ide)));
		}
	}
}
