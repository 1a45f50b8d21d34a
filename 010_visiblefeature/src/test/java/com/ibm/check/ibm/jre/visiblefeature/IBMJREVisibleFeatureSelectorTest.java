/*
 * Tests a selector that keeps a feature out of an existing Eclipse whose JRE vendor is not IBM
 * Corporation. It reports ERROR with code 1 rather than cancelling, and product profiles are not
 * checked.
 */
package com.ibm.check.ibm.jre.visiblefeature;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class IBMJREVisibleFeatureSelectorTest {

	private static IStatus evaluate(String kind, String vendor) throws Exception {
		Profile profile = Host.profile(kind, "/opt/p");
		profile.setData("existing.jre.for.eclipse.ide.java.vm.vendor", vendor);
		return Host.evaluate("com.ibm.check.ibm.jre.visiblefeature.IBMJREVisibleFeatureSelector", Host.job("install", new Offering("o", "O", "1.0.0"), profile));
	}

	@Test
	void featureNeedsAnIbmJreInExistingEclipse() throws Exception {
		assertEquals(IStatus.OK, evaluate("existingEclipse", "IBM Corporation").getSeverity());
		IStatus status = evaluate("existingEclipse", "Oracle Corporation");
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(1, status.getCode());
		assertEquals(Messages.Feature_not_applicable_in_JRE, status.getMessage());
	}

	@Test
	void otherProfilesAreNotChecked() throws Exception {
		// A null vendor on a product profile still passes, since only existingEclipse profiles are
		// read.
		assertEquals(IStatus.OK, evaluate("product", null).getSeverity());
	}
}
