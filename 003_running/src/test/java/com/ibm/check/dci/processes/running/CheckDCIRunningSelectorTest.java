/*
 * Tests a check that blocks rollback, uninstall, update and modify jobs, but not install, in two
 * cases. One is while an ASI process runs under the install directory; the other is while the
 * instrumentation registry at a fixed system path lists application servers. Each reason has its
 * own status code and message, and when both hold the running text is put in front of the
 * instrumented one.
 */
package com.ibm.check.dci.processes.running;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.FixedFile;
import testsupport.Host;
import testsupport.Running;

class CheckDCIRunningSelectorTest {

	private static final String CHECK = "com.ibm.check.dci.processes.running.CheckDCIRunningSelector";
	private static final String REGISTRY = "/var/IBM/DCI/ASI/InstrumentationRegistry.xml";
	/**
	 * This is the expected text when the registry lists servers: two message parts joined by one
	 * space.
	 */
	private static final String INSTRUMENTED = Messages.DCI_Block_Uninstall_Text + ' ' + Messages.DCI_Block_Uninstall_Text2;

	@TempDir
	File install;

	private IStatus evaluate(String kind) throws Exception {
		return Host.evaluate(CHECK, Host.job(kind, new Offering("o", "O", "1.0.0"), Host.profile("product", install.getPath())));
	}

	/**
	 * Every non-install kind must fail with the same code and message; install is then shown to
	 * pass under the same conditions.
	 */
	private void assertBlocked(int code, String message) throws Exception {
		for (String kind : new String[] { "rollback", "uninstall", "update", "modify" }) {
			IStatus status = evaluate(kind);
			assertEquals(IStatus.ERROR, status.getSeverity(), kind);
			assertEquals(code, status.getCode());
			assertEquals(message, status.getMessage());
		}
		assertEquals(IStatus.OK, evaluate("install").getSeverity());
	}

	@Test
	void blockedWhileASIRuns() throws Exception {
		// With no process and no registry the job passes, and it passes again once the process is
		// closed.
		assertEquals(IStatus.OK, evaluate("uninstall").getSeverity());
		try (Running asi = Running.from(new File(install, "DCI/rapa_prod/instrument_comp/ASI"))) {
			assertBlocked(0, Messages.DCI_RUNNING);
		}
		assertEquals(IStatus.OK, evaluate("uninstall").getSeverity());
	}

	@Test
	void blockedWhileTheRegistryListsServers() throws Exception {
		// A registry holding only a self-closing server element with attributes does not count as
		// listing a server; an applicationServer element does.
		try (FixedFile registry = new FixedFile(REGISTRY, "<server applicationServer=\"s\" name=\"n\"/>\n")) {
			assertEquals(IStatus.OK, evaluate("uninstall").getSeverity());
		}
		try (FixedFile registry = new FixedFile(REGISTRY, "<applicationServer>\n<name>s</name>\n<path>/p</path>\n")) {
			assertBlocked(-1, INSTRUMENTED);
			try (Running asi = Running.from(new File(install, "DCI/rapa_prod/instrument_comp/ASI"))) {
				// With both causes present, the code is -1, as in the registry-only case, not 0 as
				// in the running-only case.
				assertBlocked(-1, "The data collection infrastructure is running. Stop it and try again. " + INSTRUMENTED);
			}
		}
	}
}
