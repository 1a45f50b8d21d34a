/*
 * Tests a check that never blocks but records into the DCIStatus and RACStatus system properties
 * whether DCI and RAC are running. It does so only for install and update jobs, and only once
 * cdi_ref.properties names the DCI install location.
 */
package com.ibm.check.dci.rac.running;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Offering;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.FixedFile;
import testsupport.Host;
import testsupport.Running;

class CheckDCIRACTest {

	@TempDir
	File dci;

	/**
	 * Clears both properties before each evaluation so a value left from an earlier call is not
	 * read back; with neither set the result is "nullnull".
	 */
	private String status(String kind) throws Exception {
		System.clearProperty("DCIStatus");
		System.clearProperty("RACStatus");
		IStatus status = Host.evaluate("com.ibm.check.dci.rac.running.CheckDCIRAC",
				Host.job(kind, new Offering("o", "O", "1.0.0"), Host.profile("product", "/opt/p")));
		assertEquals(IStatus.OK, status.getSeverity());
		return System.getProperty("DCIStatus") + System.getProperty("RACStatus");
	}

	@Test
	void recordsDCIAndRACDuringInstallAndUpdate() throws Exception {
		assertEquals("nullnull", status("install"));
		try (FixedFile ref = new FixedFile("/etc/IBM/IBMAGENT_70/.sdpinst/cdi_ref.properties",
				"dci_install_info.installLocation.location=" + dci + "\n")) {
			assertEquals("00", status("install"));
			assertEquals("nullnull", status("uninstall"));
			new File(dci, "rpa_prod/rpa_comp").mkdirs();
			new File(dci, "rpa_prod/rpa_comp/RPA.pid").createNewFile();
			// An RPA.pid file under the DCI location sets DCIStatus to 1, and a running RAServer
			// there sets RACStatus to 1.
			assertEquals("10", status("update"));
			try (Running rac = Running.from(new File(dci, "RAServer"))) {
				assertEquals("11", status("install"));
			}
		}
	}
}
