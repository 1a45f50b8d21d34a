/*
 * Tests two checks on the Linux distribution. IsUbuntu fails with ERROR off Ubuntu.
 * IsNotUbuntuWarning warns with Unsupported_OS on Ubuntu, but only while prerequisites are checked
 * and the job is not an uninstall. The distribution the checks see comes from the lsb_release
 * found first on the PATH.
 */
package com.ibm.check.linux.version;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import testsupport.Host;

/** The tagged tests run with an Ubuntu lsb_release first on the PATH, the others on this machine's. */
class UbuntuTest {

	/**
	 * Sets the prerequisite flag on the shared Agent instance before every evaluation, since the
	 * flag outlives each test.
	 */
	static int severity(String check, String kind, boolean prerequisites) throws Exception {
		AgentJob job = Host.job(kind, new Offering("o", "O", "1.0.0"), Host.profile("product", "/opt/p"));
		Agent.getInstance().setCheckingPrerequisites(prerequisites);
		return Host.evaluate("com.ibm.check.linux.version." + check, job).getSeverity();
	}

	@Test
	void thisMachineIsNotUbuntu() throws Exception {
		assertEquals(IStatus.ERROR, severity("IsUbuntu", AgentJob.INSTALL, true));
		// Off Ubuntu, the warning check has nothing to report.
		assertEquals(IStatus.OK, severity("IsNotUbuntuWarning", AgentJob.INSTALL, true));
	}

	@Test
	@Tag("ubuntu")
	void ubuntuPassesIsUbuntu() throws Exception {
		// On Ubuntu, IsUbuntu passes even with prerequisite checking off.
		assertEquals(IStatus.OK, severity("IsUbuntu", AgentJob.INSTALL, false));
	}

	@Test
	@Tag("ubuntu")
	void ubuntuIsWarnedOnlyWhilePrerequisitesOfOtherThanUninstallAreChecked() throws Exception {
		AgentJob job = Host.job(AgentJob.INSTALL, new Offering("o", "O", "1.0.0"), Host.profile("product", "/opt/p"));
		Agent.getInstance().setCheckingPrerequisites(true);
		IStatus status = Host.evaluate("com.ibm.check.linux.version.IsNotUbuntuWarning", job);
		assertEquals(IStatus.WARNING, status.getSeverity());
		assertEquals(Messages.Unsupported_OS, status.getMessage());
		// Uninstalls and unchecked prerequisites both silence the warning.
		assertEquals(IStatus.OK, severity("IsNotUbuntuWarning", AgentJob.UNINSTALL, true));
		assertEquals(IStatus.OK, severity("IsNotUbuntuWarning", AgentJob.INSTALL, false));
	}
}
