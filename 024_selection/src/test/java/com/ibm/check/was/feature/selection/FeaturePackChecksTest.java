/*
 * Tests three feature-pack checks that select an update of the WTE offering when the installed
 * version carries a given feature pack. update installs the old offering with the listed features
 * in a fresh profile, then evaluates an UpdateOfferingJob from it to the new version. The SCA
 * check also limits the installed version.
 */
package com.ibm.check.was.feature.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Feature;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.core.UpdateOfferingJob;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import testsupport.Host;

class FeaturePackChecksTest {

	private static final String P = "com.ibm.check.was.feature.selection.";

	/**
	 * The installed and target offerings share the id wte. The features are attached only to the
	 * installed entry.
	 */
	private static int update(String check, String installed, String to, String... features) throws Exception {
		Profile profile = Host.profile("product", "/opt/rad");
		Offering old = new Offering("wte", "WTE", installed);
		profile.addInstalledOffering(old, Arrays.stream(features).map(Feature::new).toArray(Feature[]::new));
		return Host.evaluate(P + check, new UpdateOfferingJob(new Offering("wte", "WTE", to), old, profile, Host.agent(profile))).getSeverity();
	}

	@Test
	void updateWithTheOldFeaturePackInstalledIsSelected() throws Exception {
		for (String[] check : new String[][] { { "WTE61FeaturePackCheck", "com.ibm.rad.was.v61.featurepack" },
				{ "WTE70Web20FeaturePackCheck", "com.ibm.rad.was.v70.featurepack" } }) {
			assertEquals(IStatus.OK, update(check[0], "1.0.0", "1.1.0", "core", check[1]), check[0]);
			assertEquals(IStatus.CANCEL, update(check[0], "1.0.0", "1.1.0", "core"), check[0]);
			// An install job is cancelled even though its offering already has the feature pack
			// installed, so the check selects updates only.
			Profile profile = Host.profile("product", "/opt/rad");
			Offering wte = new Offering("wte", "WTE", "1.0.0");
			profile.addInstalledOffering(wte, new Feature(check[1]));
			assertEquals(IStatus.CANCEL, Host.evaluate(P + check[0], Host.job("install", wte, profile)).getSeverity(), check[0]);
		}
	}

	@Test
	void scaNeedsInstalledVersion102OrLaterWithin10() throws Exception {
		String sca = "WTE70SCAFeaturePackCheck", fp = "com.ibm.rad.was.v70.featurepack";
		// Worked cases: from 1.0.2 with the pack it passes, and without the pack it cancels. From
		// 1.0.1, 1.1.2 or 2.0.2 it cancels, so the installed version must be at least 1.0.2 and
		// still within 1.0.
		assertEquals(IStatus.OK, update(sca, "1.0.2", "1.1.0", fp));
		assertEquals(IStatus.CANCEL, update(sca, "1.0.2", "1.1.0"));
		assertEquals(IStatus.CANCEL, update(sca, "1.0.1", "1.0.2", fp));
		assertEquals(IStatus.CANCEL, update(sca, "1.1.2", "1.1.3", fp));
		assertEquals(IStatus.CANCEL, update(sca, "2.0.2", "2.0.3", fp));
	}
}
