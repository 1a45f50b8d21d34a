/*
 * Covers the check that refuses an update of the RAM offering on embedded WAS. ERROR comes from an
 * update job for the RAM offering id, a product profile, the server type PeWAS stored as offering
 * user data, and the prerequisite phase together. The assertions that follow change one of these
 * at a time, and each change gives OK.
 */
package com.ibm.check.ram.ewas61.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class CheckeWas61UpdateTest {

	private static final String RAM = "com.ibm.rational.asset.manager.71.server";

	/**
	 * Sets the Agent singleton's prerequisite flag on every call, so no state carries over between
	 * calls. The user data is always stored under the RAM offering id, whatever offeringId the job
	 * uses.
	 */
	private static IStatus evaluate(String kind, String offeringId, String profileKind, String serverType, boolean prereq) throws Exception {
		Profile profile = Host.profile(profileKind, "/opt/ram");
		profile.setOfferingUserData("user.RAM_ApplicationServerType", RAM, serverType);
		AgentJob job = Host.job(kind, new Offering(offeringId, "RAM", "7.5.0"), profile);
		Agent.getInstance().setCheckingPrerequisites(prereq);
		return Host.evaluate("com.ibm.check.ram.ewas61.update.CheckeWas61Update", job);
	}

	@Test
	void updatingOnEmbeddedWasIsRefusedWithHelpLink() throws Exception {
		IStatus status = evaluate("update", RAM, "product", "PeWAS", true);
		assertEquals(IStatus.ERROR, status.getSeverity());
		// The message is the not-supported text, then a newline and the start of an HTML link.
		assertTrue(status.getMessage().startsWith(Messages.PeWAS61UpateNotSupported + "\n<a href="));
		assertEquals(IStatus.OK, evaluate("update", RAM, "product", "PeWAS", false).getSeverity());
		assertEquals(IStatus.OK, evaluate("install", RAM, "product", "PeWAS", true).getSeverity());
		assertEquals(IStatus.OK, evaluate("update", "other", "product", "PeWAS", true).getSeverity());
		assertEquals(IStatus.OK, evaluate("update", RAM, "self", "PeWAS", true).getSeverity());
		assertEquals(IStatus.OK, evaluate("update", RAM, "product", "WAS", true).getSeverity());
		// With no server type value, the check passes as well.
		assertEquals(IStatus.OK, evaluate("update", RAM, "product", null, true).getSeverity());
	}
}
