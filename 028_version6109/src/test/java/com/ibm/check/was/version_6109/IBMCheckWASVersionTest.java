package com.ibm.check.was.version_6109;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Feature;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;

class IBMCheckWASVersionTest {

	private static final String CHECK = "com.ibm.check.was.version_6109.IBMCheckWASVersion";
	private static final Feature WSFP = new Feature("com.ibm.WSFPruntime");

	@TempDir
	File install;

	/**
	 * Writes WAS.product with the given version, then installs the offering with the given
	 * features in a fresh product profile before building the job.
	 */
	private AgentJob job(String kind, String version, Feature... installed) throws Exception {
		File was = new File(install, "runtimes/base_v61/properties/version/WAS.product");
		was.getParentFile().mkdirs();
		Files.writeString(was.toPath(), "<!DOCTYPE product SYSTEM \"product.dtd\"><product><version>"
				+ version + "</version></product>");
		Offering offering = new Offering("o", "O", "1.0.0");
		Profile profile = Host.profile("product", install.getPath());
		profile.addInstalledOffering(offering, installed);
		return Host.job(kind, offering, profile);
	}

	private static int severity(AgentJob job) throws Exception {
		return Host.evaluate(CHECK, job).getSeverity();
	}

	@Test
	void blockedAbove6109WithoutTheFeaturePackRuntime() throws Exception {
		IStatus status = Host.evaluate(CHECK, job("modify", "6.1.0.11"));
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(1, status.getCode());
		assertEquals(Messages.WASVERSION_greater_6109, status.getMessage());
		assertEquals(IStatus.OK, severity(job("modify", "6.1.0.11", WSFP)));
	}

	@Test
	void versionRollbackAndUpdateFeatures() throws Exception {
		assertEquals(IStatus.OK, severity(job("install", "6.1.0.9")));
		assertEquals(IStatus.OK, severity(job("rollback", "6.1.0.11")));
		// For an update, the installed WSFPruntime does not help: the result stays ERROR until the
		// job's own features include WSFPruntime.
		AgentJob update = job("update", "6.1.0.11", WSFP);
		assertEquals(IStatus.ERROR, severity(update));
		update.setFeatures(new Feature("other"), WSFP);
		assertEquals(IStatus.OK, severity(update));
	}
}
