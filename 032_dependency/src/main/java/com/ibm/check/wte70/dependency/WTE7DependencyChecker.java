/*
 * Scans the offerings or fixes that the planned change would leave and looks for the identities of
 * the two WTE 7.0 extension offerings. When both ids appear, validate returns an error status with
 * the localized message from Messages; otherwise it returns OK. The profile's installed offerings
 * are only written to the debug log and never change the result.
 */
package com.ibm.check.wte70.dependency;

import com.ibm.cic.agent.core.api.IDependencyExtender;
import com.ibm.cic.agent.core.api.IDependencyValidationContext;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.cic.common.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This extension rejects an installation that would result in both the 32-bit
 * and the 64-bit WTE 7.0 extension offerings being present. <br>
 */

public class WTE7DependencyChecker implements IDependencyExtender {

	/**
	 * Reported as the plugin id of the error Status.
	 */
	public static final String PLUGIN_ID = "com.ibm.check.wte.installed.version";

	// Names of the offerings
	private static final String OFFERING_WTE70_32bit = "com.ibm.rational.was.v70.extension";   
	private static final String OFFERING_WTE70_64bit = "com.ibm.rational.was.v70.64bit.extension";

	/**
	 * Constructor
	 */
	public WTE7DependencyChecker() {

	}

	
	/*
	 * @see com.ibm.cic.agent.core.api.IDependencyExtender#validate(com.ibm.cic.agent.core.api.IDependencyValidationContext)
	 */
	public IStatus validate(IDependencyValidationContext context) {
		// Each flag stays true once its id is seen, so the order of entries and any duplicates
		// don't change the outcome.
		boolean offeringv7usage32bit = false;
		boolean offeringv7usage64bit = false;
		IOfferingOrFix[] offeringsOrFixes;
		offeringsOrFixes = context.getResultingOfferingsOrFixes();

		// A null array skips the scan and leaves both flags false, so this check passes.
		if (offeringsOrFixes != null) {
		    Logger.getLogger(getClass()).debug("getResultingOfferingsOrFixes : "+offeringsOrFixes.length);
			
			for (int i = 0; i < offeringsOrFixes.length; i++) {
				Logger.getLogger(getClass()).debug("getResultingOfferingsOrFixes ["+i+"]"+offeringsOrFixes[i]);

				if (OFFERING_WTE70_32bit.equals(offeringsOrFixes[i].getIdentity().getId())) {
		        	    	
		        	    	offeringv7usage32bit = true;
		        	    	
		        }
				if (OFFERING_WTE70_64bit.equals(offeringsOrFixes[i].getIdentity().getId())) {
	        	    	offeringv7usage64bit = true;
	        	}
			}
			
		}
        // An error comes only when both ids are present; it carries code 5 and the NLS message,
        // and no exception is attached.
        if (offeringv7usage32bit && offeringv7usage64bit)
            return new Status(IStatus.ERROR, PLUGIN_ID, 5,
            	    Messages.ERROR_32BIT_64BIT_V70, null);

		// This block only logs the installed offerings; a null profile or array logs nothing, and
		// the result is still OK.
		IProfile profile = context.getProfile();
		
		Logger.getLogger(getClass()).debug("getProfile : "+context.getProfile());
        if (profile != null) {

            IOffering[] installedOfferings = profile.getInstalledOfferings();
	        if (installedOfferings != null) {
	            for (int i = 0; i < installedOfferings.length; i++) {
	    			Logger.getLogger(getClass()).debug("installedOfferings ["+i+"]"+installedOfferings[i]);
	    	    }
	        }
        }
        
        return Status.OK_STATUS;

	}
}
