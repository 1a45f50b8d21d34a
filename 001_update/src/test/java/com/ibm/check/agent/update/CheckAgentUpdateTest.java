/*
 * Tests a check that refuses an install job when the running agent's version is older than the
 * offering tolerates. It also tests that a failure inside the check is logged to stderr rather
 * than blocking the job. Each case wraps the agent version in a fresh Agent and evaluates the
 * check by class name through Host.
 */
package com.ibm.check.agent.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.internal.core.Messages;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class CheckAgentUpdateTest {

	private static final String CHECK = "com.ibm.check.agent.update.CheckAgentUpdate", GA = "1.0.0.I20061201_1200";

	/**
	 * Only the agent version varies between calls. The job is always an INSTALL of the given
	 * offering into a product profile at a fixed location.
	 */
	private static IStatus evaluate(String agentVersion, Offering offering) throws Exception {
		Agent agent = new Agent(new Offering("com.ibm.cic.agent", "Installer", agentVersion));
		return Host.evaluate(CHECK, new AgentJob(AgentJob.INSTALL, offering, Host.profile("product", "/opt/p"), agent));
	}

	@Test
	void gaAgentIsRefusedUnlessTheOfferingToleratesIt() throws Exception {
		Offering offering = new Offering("o", "Product", "7.5.0");
		IStatus status = evaluate(GA, offering);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("com.ibm.cic.agent.ui", status.getPlugin());
		// The message is bound with three values: the offering's name and version joined by one
		// space, the agent version the check asks for, and the agent version it found.
		assertEquals(NLS.bind(Messages.Agent_agentNotTolerated, new Object[] { "Product 7.5.0", "1.0.0.I20061210_0600", GA }), status.getMessage());
		// Agents below the cutoff are refused, as GA is: the build ending in _1641 still fails and
		// the one ending in _1642 passes.
		assertEquals(IStatus.ERROR, evaluate("1.0.0.I20061116_2314", offering).getSeverity());
		assertEquals(IStatus.ERROR, evaluate("1.0.0.I20061206_1641", offering).getSeverity());
		assertEquals(IStatus.OK, evaluate("1.0.0.I20061206_1642", offering).getSeverity());
		// A tolerance range on the offering widens what is accepted. GA falls inside this
		// half-open range, so the same agent that was refused now passes.
		offering.getProperties().setProperty("agent.tolerance", "[1.0.0.I20061116_2314,1.0.0.I20061210_0600)");
		assertEquals(IStatus.OK, evaluate(GA, offering).getSeverity());
	}

	@Test
	void throwableIsLoggedAndPasses() throws Exception {
		// stderr is swapped for an autoflushing buffer so the logged error can be read; the
		// finally restores it even when the assertion fails.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			// A null offering makes the check throw inside, yet it still reports OK.
			assertEquals(IStatus.OK, evaluate(GA, null).getSeverity());
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("ERROR global: java.lang.NullPointerException"));
	}
}
