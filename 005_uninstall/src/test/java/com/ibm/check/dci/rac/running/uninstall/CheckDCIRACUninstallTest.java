/*
 * Tests the uninstall counterpart, which records into DCIStatusUninstall and RACStatusUninstall,
 * only for uninstall jobs, and always reports OK. DCI counts as running when
 * rpa_prod/rpa_comp/RPA.pid exists under the location from cdi_ref.properties. RAC counts as
 * running when the RAServer there runs.
 */
package com.ibm.check.dci.rac.running.uninstall;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Offering;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.FixedFile;
import testsupport.Host;
import testsupport.Running;

class CheckDCIRACUninstallTest {

	@TempDir
	File dci;

	/**
	 * Both properties are cleared first so a value left by an earlier call is not read back; with
	 * neither set the result is "nullnull".
	 */
	private String status(String kind) throws Exception {
		System.clearProperty("DCIStatusUninstall");
		System.clearProperty("RACStatusUninstall");
		IStatus status = Host.evaluate("com.ibm.check.dci.rac.running.uninstall.CheckDCIRACUninstall",
				Host.job(kind, new Offering("o", "O", "1.0.0"), Host.profile("product", "/opt/p")));
		assertEquals(IStatus.OK, status.getSeverity());
		return System.getProperty("DCIStatusUninstall") + System.getProperty("RACStatusUninstall");
	}

	@Test
	void recordsDCIAndRACDuringUninstall() throws Exception {
		assertEquals("nullnull", status("uninstall"));
		try (FixedFile ref = new FixedFile("/etc/IBM/IBMAGENT_70/.sdpinst/cdi_ref.properties",
				"dci_install_info.installLocation.location=" + dci + "\n")) {
			assertEquals("00", status("uninstall"));
			// Install and update jobs leave both properties unset, even with the reference file
			// present.
			assertEquals("nullnull", status("install"));
			assertEquals("nullnull", status("update"));
			new File(dci, "rpa_prod/rpa_comp").mkdirs();
			new File(dci, "rpa_prod/rpa_comp/RPA.pid").createNewFile();
			assertEquals("10", status("uninstall"));
			try (Running rac = Running.from(new File(dci, "RAServer"))) {
				assertEquals("11", status("uninstall"));
			}
		}
	}
}
