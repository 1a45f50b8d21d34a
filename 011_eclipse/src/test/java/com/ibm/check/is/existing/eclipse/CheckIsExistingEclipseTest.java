/*
 * Tests a check that passes only profiles of kind existingEclipse and cancels product profiles;
 * the job is an install each time, so only the profile kind varies.
 */
package com.ibm.check.is.existing.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Offering;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class CheckIsExistingEclipseTest {

	private static int severity(String kind) throws Exception {
		return Host.evaluate("com.ibm.check.is.existing.eclipse.CheckIsExistingEclipse", Host.job("install", new Offering("o", "O", "1.0.0"), Host.profile(kind, "/opt/p"))).getSeverity();
	}

	@Test
	void onlyExistingEclipseProfilesPass() throws Exception {
		assertEquals(IStatus.OK, severity("existingEclipse"));
		assertEquals(IStatus.CANCEL, severity("product"));
	}
}
