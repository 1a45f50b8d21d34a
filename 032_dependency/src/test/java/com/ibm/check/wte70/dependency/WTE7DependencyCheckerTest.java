/*
 * Tests the dependency extender for the v70 WAS extensions, which validates the resulting
 * offerings of a DependencyValidationContext rather than a job. When both the 32-bit and the
 * 64-bit v70 extension are among the results, validation gives ERROR with code 5 and
 * ERROR_32BIT_64BIT_V70.
 */
package com.ibm.check.wte70.dependency;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.DependencyValidationContext;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.core.api.IDependencyExtender;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class WTE7DependencyCheckerTest {

	private static final Offering W32 = new Offering("com.ibm.rational.was.v70.extension", "W", "1.0.0"),
			W64 = new Offering("com.ibm.rational.was.v70.64bit.extension", "W", "1.0.0");

	/**
	 * Loads the checker through Host as an IDependencyExtender, then validates the profile with
	 * the given offerings as the result.
	 */
	private static IStatus validate(Profile profile, Offering... result) throws Exception {
		return Host.<IDependencyExtender>check("com.ibm.check.wte70.dependency.WTE7DependencyChecker").validate(new DependencyValidationContext(profile, result));
	}

	@Test
	void both32And64BitInTheResultAreRefused() throws Exception {
		IStatus status = validate(Host.profile("product", "/opt/p"), new Offering("o", "O", "1.0.0"), W32, W64);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(5, status.getCode());
		assertEquals(Messages.ERROR_32BIT_64BIT_V70, status.getMessage());
	}

	@Test
	void eitherAlonePassesWhateverIsInstalled() throws Exception {
		Profile profile = Host.profile("product", "/opt/p");
		// The profile has W64 installed, yet W32 alone passes, so the check looks at the result
		// and not at what is installed.
		profile.addInstalledOffering(W64);
		assertEquals(IStatus.OK, validate(profile, W32).getSeverity());
		assertEquals(IStatus.OK, validate(profile, W64).getSeverity());
	}
}
