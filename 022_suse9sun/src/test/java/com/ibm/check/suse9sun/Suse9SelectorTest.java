/*
 * Shows that the SuSE 9 selector passes an existingEclipse install with a Sun JRE vendor until
 * /etc/SuSE-release, held by a FixedFile, reads as SUSE 9. With that file, the selector refuses
 * the install with ERROR and Messages.Feature_not_applicable_in_JRE.
 */
package com.ibm.check.suse9sun;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.FixedFile;
import testsupport.Host;

class Suse9SelectorTest {

	private static IStatus evaluate(String profileKind, String vendor) throws Exception {
		Profile profile = Host.profile(profileKind, "/opt/eclipse");
		profile.setData("existing.jre.for.eclipse.ide.java.vm.vendor", vendor);
		return Host.evaluate("com.ibm.check.suse9sun.Suse9Selector", Host.job("install", new Offering("o", "O", "1.0.0"), profile));
	}

	@Test
	void existingEclipseOnSuse9WithSunJreIsRefused() throws Exception {
		assertEquals(IStatus.OK, evaluate("existingEclipse", "Sun Microsystems Inc.").getSeverity());
		// With this release text, the IBM vendor and a product profile still pass, so the refusal
		// needs both the Sun vendor and the existingEclipse kind.
		try (FixedFile release = new FixedFile("/etc/SuSE-release", "SUSE LINUX Enterprise Server 9 (i586)\nVERSION = 9\n")) {
			IStatus status = evaluate("existingEclipse", "Sun Microsystems Inc.");
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(Messages.Feature_not_applicable_in_JRE, status.getMessage());
			assertEquals(IStatus.OK, evaluate("existingEclipse", "IBM Corporation").getSeverity());
			assertEquals(IStatus.OK, evaluate("product", "Sun Microsystems Inc.").getSeverity());
		}
		// Version 10, version 8 and a file holding only a PATCHLEVEL line all pass, so neither
		// another version nor a missing VERSION line triggers the refusal. The release text serves
		// as the assertion message.
		for (String release : new String[] { "VERSION = 10\n", "VERSION = 8\n", "PATCHLEVEL = 3\n" })
			try (FixedFile file = new FixedFile("/etc/SuSE-release", release)) {
				assertEquals(IStatus.OK, evaluate("existingEclipse", "Sun Microsystems Inc.").getSeverity(), release);
			}
	}
}
