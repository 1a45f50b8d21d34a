/*
 * Tests a check that cancels installs and updates of an offering when
 * /usr/lib/libstdc++-libc6.2-2.so.3 is absent. An empty file at that path is enough to pass, so
 * only the file's presence matters. Uninstalls and jobs without an offering are not checked.
 */
package com.ibm.check.libstdc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.FixedFile;
import testsupport.Host;

class CheckLibstdcTest {

	private static final String CHECK = "com.ibm.check.libstdc.CheckLibstdc";

	/**
	 * Every job uses a product profile; only the job kind and the offering vary.
	 */
	private static AgentJob job(String kind, Offering offering) {
		return Host.job(kind, offering, Host.profile("product", "/opt/p"));
	}

	@Test
	void installNeedsTheLibrary() throws Exception {
		AgentJob install = job(AgentJob.INSTALL, new Offering("o", "O", "1.0.0"));
		IStatus status = Host.evaluate(CHECK, install);
		assertEquals(IStatus.CANCEL, status.getSeverity());
		assertEquals(Messages.LIBSTD_DNE, status.getMessage());
		try (FixedFile library = new FixedFile("/usr/lib/libstdc++-libc6.2-2.so.3", "")) {
			assertEquals(IStatus.OK, Host.evaluate(CHECK, install).getSeverity());
		}
	}

	@Test
	void onlyInstallsAndUpdatesOfAnOfferingNeedIt() throws Exception {
		assertEquals(IStatus.CANCEL, Host.evaluate(CHECK, job(AgentJob.UPDATE, new Offering("o", "O", "1.0.0"))).getSeverity());
		assertEquals(IStatus.OK, Host.evaluate(CHECK, job(AgentJob.UNINSTALL, new Offering("o", "O", "1.0.0"))).getSeverity());
		// A null offering passes even for an install, without the library.
		assertEquals(IStatus.OK, Host.evaluate(CHECK, job(AgentJob.INSTALL, null)).getSeverity());
	}
}
