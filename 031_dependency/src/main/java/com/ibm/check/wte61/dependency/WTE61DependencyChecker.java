/*
 * Rejects an install plan whose resulting offerings include both the 32-bit and the 64-bit
 * extension, returning an error status carrying the localized message. Otherwise it returns OK.
 * The profile's installed offerings are only written to the debug log and never affect the result.
 */
package com.ibm.check.wte61.dependency;

import com.ibm.cic.agent.core.api.IDependencyExtender;
import com.ibm.cic.agent.core.api.IDependencyValidationContext;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.cic.common.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class WTE61DependencyChecker implements IDependencyExtender {

	public final static String PLUGIN_ID = "com.ibm.check.wte.installed.version";

	private static final String OFFERING_WTE61_32bit = "com.ibm.rational.was.v61.extension";
	private static final String OFFERING_WTE61_64bit = "com.ibm.rational.was.v61.64bit.extension";

	public WTE61DependencyChecker() {
	}

	public IStatus validate(IDependencyValidationContext context) {

		// Stays OK unless the conflict is found; the profile scan below never changes it.
		IStatus status = Status.OK_STATUS;
		
		boolean is32bitWTE = false;
		boolean is64bitWTE = false;

		// check resulting offerings
		IOfferingOrFix[] resultingOfferings = context.getResultingOfferingsOrFixes();
		Logger.getLogger(getClass()).debug("getResultingOfferingsOrFixes : " + (resultingOfferings != null ? resultingOfferings.length : 0));
		// A null array counts as no offerings, so no conflict can be reported.
		if (resultingOfferings != null) {
			for (int k = 0; k < resultingOfferings.length; k++) {
				Logger.getLogger(getClass()).debug("getResultingOfferingsOrFixes [" + k + "]" + resultingOfferings[k]);
				// Both ids are tested on every entry, so each flag is set independently; for
				// example, offerings {32-bit, 64-bit} set both flags and trigger the error below.
				if (OFFERING_WTE61_32bit.equals(resultingOfferings[k].getIdentity().getId())) {
					is32bitWTE = true;
				}
				if (OFFERING_WTE61_64bit.equals(resultingOfferings[k].getIdentity().getId())) {
					is64bitWTE = true;
				}
			}
		}

		// whether both 32bit and 64bit is selected
		if (is32bitWTE && is64bitWTE) {
			// Returns immediately with status code 5 and no exception, so the profile logging is
			// skipped.
			return new Status(IStatus.ERROR, PLUGIN_ID, 5, Messages.ERROR_32BIT_64BIT_V61, null);
		}

		IProfile profile = context.getProfile();
		Logger.getLogger(getClass()).debug("getProfile : " + context.getProfile());
		// Null profile or offerings simply skip logging.
		if (profile != null) {
			IOffering[] installedOfferings = profile.getInstalledOfferings();
			if (installedOfferings != null) {
				for (int i = 0; i < installedOfferings.length; i++) {
					Logger.getLogger(getClass()).debug("installedOfferings [" + i + "]" + installedOfferings[i]);
				}
			}
		}

		return status;
	}

}
