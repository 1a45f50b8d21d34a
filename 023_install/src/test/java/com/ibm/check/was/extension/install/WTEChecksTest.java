/*
 * Drives four extension-install checks, each of which passes when another job in the same run
 * installs one of its listed WAS extension offerings and cancels otherwise. CHECKS pairs each
 * check class with its space-separated version list, and id turns a version into an offering id.
 */
package com.ibm.check.was.extension.install;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class WTEChecksTest {

	private static final String[][] CHECKS = { { "WTE60Check", "v60" }, { "WTE61Check", "v61 v61.64bit" },
			{ "WTE70Check", "v70 v70.64bit" }, { "WTE61orWTE70Check", "v61 v61.64bit v70 v70.64bit" } };

	private static String id(String version) {
		return "com.ibm.rational.was." + version + ".extension";
	}

	/**
	 * Gives the job a job list of itself plus one install job for peer, so the peer is the only
	 * other job the check can see.
	 */
	private static int severity(String check, String kind, String own, String peer) throws Exception {
		Profile profile = Host.profile("product", "/opt/p");
		AgentJob job = Host.job(kind, new Offering(own, "O", "1.0.0"), profile);
		job.setJobs(job, Host.job("install", new Offering(peer, "P", "1.0.0"), profile));
		return Host.evaluate("com.ibm.check.was.extension.install." + check, job).getSeverity();
	}

	@Test
	void okOnlyWhenAnotherJobInstallsANamedOffering() throws Exception {
		// Every check is tried against every version. For WTE61Check, v61 and v61.64bit give OK,
		// while v60, v70 and v70.64bit give CANCEL.
		for (String[] check : CHECKS)
			for (String v : "v60 v61 v61.64bit v70 v70.64bit".split(" "))
				assertEquals(Arrays.asList(check[1].split(" ")).contains(v) ? IStatus.OK : IStatus.CANCEL,
						severity(check[0], "install", "o", id(v)), check[0] + " " + v);
	}

	@Test
	void ownOfferingAndNonInstallJobsDoNotCount() throws Exception {
		for (String[] check : CHECKS) {
			// Two CANCEL cases use the first listed version: the named offering is the job's own
			// while the peer installs o, and the evaluated job is an update although the peer
			// installs the named offering.
			String named = id(check[1].split(" ")[0]);
			assertEquals(IStatus.CANCEL, severity(check[0], "install", named, "o"), check[0]);
			assertEquals(IStatus.CANCEL, severity(check[0], "update", "o", named), check[0]);
		}
	}
}
