/*
 * Tests two checks about RTC older than 3. IsRTCLT3Installed reads the com.ibm.team.concert
 * version from the simpleconfigurator bundles.info under the profile location and refuses the job
 * when that version is below 3. It also returns the peer message when an older RTC install shares
 * the job set. IsPeerInstallOlderRTC refuses an install beside such a peer job only while the
 * agent checks prerequisites.
 */
package com.ibm.check.is.rtc.lt3.installed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;

class IsRTCLT3InstalledTest {

	private static final String INSTALLED = "com.ibm.check.is.rtc.lt3.installed.IsRTCLT3Installed";
	private static final String PEER = "com.ibm.check.is.rtc.lt3.installed.IsPeerInstallOlderRTC";

	@TempDir
	File eclipse;

	private final Offering offering = new Offering("is", "IS", "8.0.0");

	/**
	 * Writes bundles.info with a concert.ide entry fixed at 1.0.0 and a concert entry at the given
	 * version; the first test's last assertion shows only the concert entry's version is compared.
	 */
	private void bundles(String concert) throws Exception {
		File info = new File(eclipse, "configuration/org.eclipse.equinox.simpleconfigurator/bundles.info");
		info.getParentFile().mkdirs();
		Files.writeString(info.toPath(), "com.ibm.team.concert.ide,1.0.0,a.jar,4,false\ncom.ibm.team.concert," + concert + ",b.jar,4,false\n");
	}

	/**
	 * kind is the job kind and profileKind the profile kind; the profile location is the temporary
	 * directory holding bundles.info.
	 */
	private IStatus evaluate(String kind, String profileKind) throws Exception {
		return Host.evaluate(INSTALLED, Host.job(kind, offering, Host.profile(profileKind, eclipse.getPath())));
	}

	@Test
	void eclipseHoldingConcertBelow3IsRefused() throws Exception {
		bundles("2.0.1.v2009");
		IStatus status = evaluate("install", "product");
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(Messages.RTC_LT3_INSTALLED, status.getMessage());
		assertEquals(IStatus.ERROR, evaluate("install", "existingEclipse").getSeverity());
		// A profile of kind self passes even with the old bundle present.
		assertEquals(IStatus.OK, evaluate("install", "self").getSeverity());
		for (String kind : new String[] { "update", "modify" }) {
			// Update and modify pass on their own, but are refused once the profile holds an
			// installed offering with id IS.
			assertEquals(IStatus.OK, evaluate(kind, "product").getSeverity());
			Profile profile = Host.profile("product", eclipse.getPath());
			profile.addInstalledOffering(new Offering("IS", "IS", "7.0.0"));
			assertEquals(IStatus.ERROR, Host.evaluate(INSTALLED, Host.job(kind, offering, profile)).getSeverity());
		}
		bundles("3.0.1.v2010");
		assertEquals(IStatus.OK, evaluate("install", "product").getSeverity());
	}

	@Test
	void installBesideAnOlderRtcJobIsRefused() throws Exception {
		Profile profile = Host.profile("product", eclipse.getPath());
		Agent agent = Host.agent(profile);
		AgentJob job = new AgentJob(AgentJob.INSTALL, offering, profile, agent);
		AgentJob update = new AgentJob(AgentJob.UPDATE, offering, profile, agent);
		// The message binds the offering's name and the peer's name.
		String message = Messages.bind(Messages.RTC_LT3_PEER_INSTALL, "IS", "RTC");
		String rtc = "com.ibm.team.teamconcert.client";
		for (String id : new String[] { rtc, rtc + ".ext" }) {
			AgentJob peer = new AgentJob(AgentJob.INSTALL, new Offering(id, "RTC", "2.0.0"), profile, agent);
			// setJobs replaces the job set on each loop pass, so the two RTC ids are tested
			// separately with the same peer for both jobs.
			job.setJobs(job, peer);
			update.setJobs(update, peer);
			// With prerequisite checking off, the peer check passes, while IsRTCLT3Installed
			// returns the peer message instead.
			agent.setCheckingPrerequisites(false);
			assertEquals(IStatus.OK, Host.evaluate(PEER, job).getSeverity());
			assertEquals(message, Host.evaluate(INSTALLED, job).getMessage());
			agent.setCheckingPrerequisites(true);
			IStatus status = Host.evaluate(PEER, job);
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(message, status.getMessage());
			// An update beside the same peer passes; only installs are refused.
			assertEquals(IStatus.OK, Host.evaluate(PEER, update).getSeverity());
		}
		// A peer in a different profile, or one at version 3.0.0, does not count.
		job.setJobs(job, new AgentJob(AgentJob.INSTALL, new Offering(rtc, "RTC", "2.0.0"), new Profile("other", "product", "/o"), agent));
		assertEquals(IStatus.OK, Host.evaluate(PEER, job).getSeverity());
		job.setJobs(job, new AgentJob(AgentJob.INSTALL, new Offering(rtc, "RTC", "3.0.0"), profile, agent));
		assertEquals(IStatus.OK, Host.evaluate(PEER, job).getSeverity());
	}
}
