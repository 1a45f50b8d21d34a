/*
 * Tests an allowinstall variant of IBMJreSelector that passes an existing Eclipse only on an IBM
 * Corporation JRE whose spec version is exactly 1.7. Any other vendor or version, or a missing
 * version, cancels with code 0. Product profiles pass without either value.
 */
package com.ibm.check.ibm.jre.allowinstall;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class IBMJreSelectorTest {

	/**
	 * Both values go into the existing-Eclipse JRE keys, and kind picks the profile kind.
	 */
	private static IStatus evaluate(String kind, String vendor, String spec) throws Exception {
		Profile profile = Host.profile(kind, "/opt/p");
		profile.setData("existing.jre.for.eclipse.ide.java.vm.vendor", vendor);
		profile.setData("existing.jre.for.eclipse.ide.java.specification.version", spec);
		return Host.evaluate("com.ibm.check.ibm.jre.allowinstall.IBMJreSelector", Host.job("install", new Offering("o", "O", "1.0.0"), profile));
	}

	@Test
	void existingEclipseNeedsIbmJava17() throws Exception {
		assertEquals(IStatus.OK, evaluate("existingEclipse", "IBM Corporation", "1.7").getSeverity());
		IStatus status = evaluate("existingEclipse", "Oracle Corporation", "1.7");
		assertEquals(IStatus.CANCEL, status.getSeverity());
		assertEquals(0, status.getCode());
		assertEquals(Messages.JreSelector_not_version_1_7_IBM_JRE, status.getMessage());
	}

	@Test
	void otherOrMissingVersionsAreCancelledOtherProfilesAllowed() throws Exception {
		// spec doubles as the assertion message so a failure names the version; the null case
		// shows that a missing version cancels rather than passes.
		for (String spec : new String[] { "1.6", "1.8", null })
			assertEquals(IStatus.CANCEL, evaluate("existingEclipse", "IBM Corporation", spec).getSeverity(), spec);
		assertEquals(IStatus.OK, evaluate("product", null, null).getSeverity());
	}
}
