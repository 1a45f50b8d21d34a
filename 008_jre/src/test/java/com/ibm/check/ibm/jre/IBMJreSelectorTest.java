/*
 * Tests that IBMJreSelector reads the vendor from a different profile key depending on the profile
 * kind. existingEclipse profiles use the existing Eclipse's JRE vendor, and product profiles use
 * the user's JRE vendor.
 */
package com.ibm.check.ibm.jre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class IBMJreSelectorTest {

	/**
	 * Both vendor keys get different values, so each case shows which key the selector reads.
	 */
	private static int severity(String kind, String eclipseVendor, String userVendor) throws Exception {
		Profile profile = Host.profile(kind, "/opt/p");
		profile.setData("existing.jre.for.eclipse.ide.java.vm.vendor", eclipseVendor);
		profile.setData("user.java.vm.vendor", userVendor);
		return Host.evaluate("com.ibm.check.ibm.jre.IBMJreSelector", Host.job("install", new Offering("o", "O", "1.0.0"), profile)).getSeverity();
	}

	@Test
	void existingEclipseNeedsItsJreFromIbm() throws Exception {
		assertEquals(IStatus.OK, severity("existingEclipse", "IBM Corporation", "Oracle Corporation"));
		assertEquals(IStatus.CANCEL, severity("existingEclipse", "Oracle Corporation", "IBM Corporation"));
	}

	@Test
	void otherProfilesNeedTheUsersJreFromIbm() throws Exception {
		assertEquals(IStatus.OK, severity("product", "Oracle Corporation", "IBM Corporation"));
		assertEquals(IStatus.CANCEL, severity("product", "IBM Corporation", "Oracle Corporation"));
		// Missing vendors cancel rather than pass.
		assertEquals(IStatus.CANCEL, severity("product", null, null));
	}
}
