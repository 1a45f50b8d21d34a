/*
 * Checks that the Sun JRE selector passes an existingEclipse profile whose recorded Eclipse JRE
 * vendor is Sun Microsystems Inc. and cancels for another vendor, while a product profile with no
 * vendor passes.
 */
package com.ibm.check.sun.jre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class SunJRESelectorTest {

	/**
	 * Stores the vendor as profile data, then evaluates an install job.
	 */
	private static int severity(String kind, String vendor) throws Exception {
		Profile profile = Host.profile(kind, "/opt/p");
		profile.setData("existing.jre.for.eclipse.ide.java.vm.vendor", vendor);
		return Host.evaluate("com.ibm.check.sun.jre.SunJRESelector", Host.job("install", new Offering("o", "O", "1.0.0"), profile)).getSeverity();
	}

	@Test
	void existingEclipseNeedsASunJre() throws Exception {
		assertEquals(IStatus.OK, severity("existingEclipse", "Sun Microsystems Inc."));
		assertEquals(IStatus.CANCEL, severity("existingEclipse", "IBM Corporation"));
	}

	@Test
	void otherProfilesAreNotChecked() throws Exception {
		assertEquals(IStatus.OK, severity("product", null));
	}
}
