package com.ibm.check.library32bit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import example.CheckPlatform;
import testsupport.FixedFile;
import testsupport.Host;

/** Runs with osgi.arch=x86_64 (see pom.xml); the offering contributes the libraries it needs. */
class Library32bitTest {

	private final List<Bundle> offerings = new ArrayList<Bundle>();

	private void needs(String library) throws Exception {
		offerings.add(CheckPlatform.contribute("offering." + library, "<extension point=\"com.ibm.imcc.check.Library32bit.32librarylistExtension\"><library id=\"" + library + "\"/></extension>"));
	}

	@AfterEach
	void removeOfferings() throws Exception {
		for (Bundle offering : offerings)
			offering.uninstall();
		System.clearProperty("byPass32LibraryChecking");
	}

	private static IStatus evaluate(String check, String kind, boolean is32bit, boolean prerequisites) throws Exception {
		Profile profile = Host.profile("product", "/opt/p");
		profile.setOS("linux");
		profile.set32bit(is32bit);
		AgentJob job = Host.job(kind, new Offering("o", "O", "1.0.0"), profile);
		Agent.getInstance().setCheckingPrerequisites(prerequisites);
		return Host.evaluate("com.ibm.check.library32bit." + check, job);
	}

	@Test
	void applicabilityNeedsEveryContributedLibrary() throws Exception {
		try (FixedFile library = new FixedFile("/usr/lib32/libcheck32.so.1", "\u007fELF\u0001")) {
			needs("libcheck32.so.1");
			assertEquals(IStatus.OK, evaluate("CheckLibrary32bit", AgentJob.INSTALL, true, false).getSeverity());
			needs("libmissing32.so.1");
			IStatus status = evaluate("CheckLibrary32bit", AgentJob.INSTALL, true, false);
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(Messages.Library_Missing_Message, status.getMessage());
		}
	}

	@Test
	void prerequisitesOfInstallsAndUpdatesNeedTheLibraries() throws Exception {
		needs("libmissing32.so.1");
		assertEquals(IStatus.ERROR, evaluate("Prereq32bitOnly", AgentJob.UPDATE, true, true).getSeverity());
		assertEquals(IStatus.OK, evaluate("Prereq32bitOnly", AgentJob.UNINSTALL, true, true).getSeverity());
		assertEquals(IStatus.OK, evaluate("Prereq32bitOnly", AgentJob.INSTALL, true, false).getSeverity());
		assertEquals(IStatus.OK, evaluate("CheckLibrary32bit", AgentJob.INSTALL, true, true).getSeverity());
	}

	@Test
	void only32bitProfilesAreCheckedUnlessBypassed() throws Exception {
		needs("libmissing32.so.1");
		assertEquals(IStatus.OK, evaluate("Prereq32bitOnly", AgentJob.INSTALL, false, true).getSeverity());
		assertEquals(IStatus.OK, evaluate("CheckLibrary32bit", AgentJob.INSTALL, false, false).getSeverity());
		System.setProperty("byPass32LibraryChecking", " TRUE ");
		assertEquals(IStatus.OK, evaluate("Prereq32bitOnly", AgentJob.INSTALL, true, true).getSeverity());
		assertEquals(IStatus.OK, evaluate("CheckLibrary32bit", AgentJob.INSTALL, true, false).getSeverity());
	}
}
