/*
 * Tests a selector that passes an existing Eclipse only when its JRE spec version is exactly 1.7
 * and cancels with code 0 otherwise. Newer and missing versions cancel too, and product profiles
 * are not checked.
 */
package com.ibm.check.jre7.version;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class CheckJreVersionSelectorTest {

	/**
	 * Only the spec version key is set; the vendor stays absent, and version 1.7 still passes.
	 */
	private static IStatus evaluate(String kind, String spec) throws Exception {
		Profile profile = Host.profile(kind, "/opt/p");
		profile.setData("existing.jre.for.eclipse.ide.java.specification.version", spec);
		return Host.evaluate("com.ibm.check.jre7.version.CheckJreVersionSelector", Host.job("install", new Offering("o", "O", "1.0.0"), profile));
	}

	@Test
	void existingEclipseNeedsJava17() throws Exception {
		assertEquals(IStatus.OK, evaluate("existingEclipse", "1.7").getSeverity());
		IStatus status = evaluate("existingEclipse", "1.6");
		assertEquals(IStatus.CANCEL, status.getSeverity());
		assertEquals(0, status.getCode());
		assertEquals(Messages.JreSelector_not_version_1_7, status.getMessage());
	}

	@Test
	void newerOrMissingVersionsAreCancelledOtherProfilesAllowed() throws Exception {
		assertEquals(IStatus.CANCEL, evaluate("existingEclipse", "1.8").getSeverity());
		assertEquals(IStatus.CANCEL, evaluate("existingEclipse", null).getSeverity());
		assertEquals(IStatus.OK, evaluate("product", null).getSeverity());
	}
}
