/*
 * Tests three selectors that read the JRE of an existing Eclipse from profile data. IBMJreSelector
 * cancels unless the vendor is IBM Corporation. The pre- and post-SR3 selectors also need spec 1.5
 * or higher, and they split on the build stamp inside the runtime version. Product profiles pass
 * all three unchecked.
 */
package com.ibm.check.ibm.jre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class IBMJreSelectorsTest {

	private static final String PRE = "com.ibm.check.ibm.jre.IBMJrePreSR3Selector";
	private static final String POST = "com.ibm.check.ibm.jre.IBMJrePostSR3Selector";

	/** An existing Eclipse running on the JRE described by vendor, spec version and runtime version. */
	private static AgentJob eclipseOn(String vendor, String spec, String runtime) {
		Profile profile = Host.profile("existingEclipse", "/opt/eclipse");
		profile.setData("existing.jre.for.eclipse.ide.java.vm.vendor", vendor);
		profile.setData("existing.jre.for.eclipse.ide.java.specification.version", spec);
		profile.setData("existing.jre.for.eclipse.ide.java.runtime.version", runtime);
		return Host.job("install", new Offering("o", "O", "1.0.0"), profile);
	}

	/**
	 * Evaluates the selector named by check and returns only the severity.
	 */
	private static int severity(String check, AgentJob job) throws Exception {
		return Host.evaluate(check, job).getSeverity();
	}

	@Test
	void existingEclipseOnOtherJreIsCancelled() throws Exception {
		// The runtime string carries no build stamp here; the vendor alone decides this selector.
		assertEquals(IStatus.CANCEL, severity("com.ibm.check.ibm.jre.IBMJreSelector", eclipseOn("Oracle Corporation", "1.6", "x")));
		assertEquals(IStatus.OK, severity("com.ibm.check.ibm.jre.IBMJreSelector", eclipseOn("IBM Corporation", "1.6", "x")));
	}

	/**
	 * The build stamp follows "pxi32dev-" in the runtime version. A stamp earlier than the SR3 one
	 * selects only pre-SR3, and a later one selects only post-SR3, so exactly one of the pair
	 * passes.
	 */
	@Test
	void buildDateSelectsPreOrPostSR3() throws Exception {
		AgentJob sr2 = eclipseOn("IBM Corporation", "1.5", "pxi32dev-20060815 (SR2)");
		AgentJob sr4 = eclipseOn("IBM Corporation", "1.5", "pxi32dev-20070201 (SR4)");
		assertEquals(IStatus.OK, severity(PRE, sr2));
		assertEquals(IStatus.CANCEL, severity(POST, sr2));
		assertEquals(IStatus.CANCEL, severity(PRE, sr4));
		assertEquals(IStatus.OK, severity(POST, sr4));
	}

	/**
	 * A stamp equal to the SR3 one counts as post-SR3; only stamps strictly before it pass the pre
	 * selector.
	 */
	@Test
	void sr3DateItselfIsPostSR3() throws Exception {
		AgentJob sr3 = eclipseOn("IBM Corporation", "1.5", "pxi32dev-20061002 (SR3)");
		assertEquals(IStatus.CANCEL, severity(PRE, sr3));
		assertEquals(IStatus.OK, severity(POST, sr3));
	}

	@Test
	void jreBelow15OrNotIbmSelectsNeither() throws Exception {
		// Spec 1.4 is below the 1.5 minimum and a non-IBM vendor fails the vendor test, so both
		// selectors cancel even with a post-SR3 stamp.
		for (AgentJob job : new AgentJob[] { eclipseOn("IBM Corporation", "1.4", "pxi32dev-20070201 (SR4)"),
				eclipseOn("Sun Microsystems Inc.", "1.5", "pxi32dev-20070201 (SR4)") }) {
			assertEquals(IStatus.CANCEL, severity(PRE, job));
			assertEquals(IStatus.CANCEL, severity(POST, job));
		}
	}

	@Test
	void otherProfileKindsAreNotChecked() throws Exception {
		// A product profile has no existing-JRE data set, and all three selectors still pass.
		AgentJob product = Host.job("install", new Offering("o", "O", "1.0.0"), Host.profile("product", "/opt/p"));
		assertEquals(IStatus.OK, severity("com.ibm.check.ibm.jre.IBMJreSelector", product));
		assertEquals(IStatus.OK, severity(PRE, product));
		assertEquals(IStatus.OK, severity(POST, product));
	}
}
