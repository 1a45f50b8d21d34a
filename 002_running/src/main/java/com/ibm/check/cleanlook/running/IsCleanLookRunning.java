/*
 * Decides whether an install job may go ahead by checking whether a product's runtime is already
 * running. For a job whose offering ID is one of three listed IDs, evaluate finds the profile
 * holding that offering and builds the path installLocation/CLEANLOOK_PATH/configuration. It
 * passes that path to isEclipseRunning, which probes lock files under org.eclipse.osgi/.manager
 * with SharedFileTest. A running instance is reported as an ERROR status. Every other case,
 * including a missing agent, profile or offering, yields OK.
 */
package com.ibm.check.cleanlook.running;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.SimpleIdentity;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class IsCleanLookRunning implements ISelectionExpression {

	/**
	 * Only jobs whose offering ID equals one of these three strings are checked; any other
	 * offering evaluates to OK.
	 */
	protected final static String RPT_OFFERING_ID = "com.ibm.rational.performance.tester"; //$NON-NLS-1$
	protected final static String RST_OFFERING_ID = "com.ibm.rational.service.tester"; //$NON-NLS-1$
	protected final static String RTW_OFFERING_ID = "com.ibm.rational.test.workbench"; //$NON-NLS-1$

	protected final static String PLUGIN_ID = "com.ibm.check.cleanlook.running"; //$NON-NLS-1$
	
	protected final static String CLEANLOOK_SUBPATH = Messages.CLEANLOOK_PATH;
	protected final static String CONFIGURATION = "configuration"; //$NON-NLS-1$
	private static final String OSGI_ID = "org.eclipse.osgi"; //$NON-NLS-1$
	private static final String MANAGER_PATH = "/.manager"; //$NON-NLS-1$

	private static final String INSTANCE_EXT = ".instance"; //$NON-NLS-1$	

	
	
	/**
	 * Determines whether the specific context satisfies the expression.
	 * 
	 * @param context
	 *            The current evaluation context
	 * @return return an <code>IStatus</code> describing the outcome of the
	 *         evaluation
	 */
	public IStatus evaluate(EvaluationContext context) {
		IStatus result = Status.OK_STATUS;
		IAdaptable adaptable = null;
		
		// A context that cannot be adapted gives no way to reach the agent, so it passes with OK.
		if (context instanceof IAdaptable) {
			adaptable = (IAdaptable)context;
		} else {
			return result;
		}
		
		if (context instanceof IAgentJob) {
			IAgentJob job = (IAgentJob) context;
			if (job != null) {
				IOffering offering = job.getOffering();
				if (offering != null) {
					String offeringID = offering.getIdentity().getId();
					String installLocation;
					if (RPT_OFFERING_ID.equals(offeringID) || RST_OFFERING_ID.equals(offeringID) || RTW_OFFERING_ID.equals(offeringID)) {
						// The agent comes from the context's adapter, not from the job; a null
						// adapter result leaves the status OK.
						IAgent theAgent = (IAgent)adaptable.getAdapter(IAgent.class);
						if (theAgent != null) {
							boolean bRunning = false;
							IProfile theProfile = findInstalledProfileFromOfferingID(theAgent, offeringID);
							if (theProfile != null) {
								installLocation = theProfile.getInstallLocation();
								// Example: install location /opt/app with subpath p gives
								// /opt/app/p, then /opt/app/p/configuration on a system whose
								// separator is /.
								String temp = buildFinalPath(installLocation, CLEANLOOK_SUBPATH);
								String cleanlookConfigLocation = buildFinalPath(temp, CONFIGURATION);
								File configDir = new File(cleanlookConfigLocation);
								bRunning = isEclipseRunning(configDir);
								if (bRunning == true) {
									// Code -1 and no exception; the text comes from the bundle key
									// CLEANLOOK_RUNNING.
									result = new Status(IStatus.ERROR, PLUGIN_ID, -1, Messages.CLEANLOOK_RUNNING, null);

								}
							}
						}					
					}
				}
			}
		}
		return result;		
	}
	
	


	/**
	 * Returns <code>true</code> if an Eclipse application is running at the
	 * give location.
	 * 
	 * @param configurationLocation
	 *            the configuration area location of the Eclipse runtime being
	 *            tested
	 * @return <code>boolean</code>
	 */
	public static boolean isEclipseRunning(File configurationLocation) {
		// Probe files are looked for in <configuration>/org.eclipse.osgi/.manager and matched by
		// the .instance suffix.
		File manager = new File(configurationLocation, OSGI_ID + MANAGER_PATH);
		File[] match = manager.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(INSTANCE_EXT);
			}
		});
		// listFiles gives null when the manager directory is absent or cannot be read, which
		// counts as not running.
		if (match == null)
			return false;
		for (int i = 0; i < match.length; i++) {
			File file = match[i];
			SharedFileTest sfl = new SharedFileTest(file);
			// A lock that cannot be taken means something else holds the instance file, so the
			// search stops at the first such file. A lock that is taken is released at once, and
			// that release also deletes the file.
			IStatus status = sfl.acquire();
			if (!status.isOK())
				return true;
			sfl.release();
		}
		return false;
	}
	
	/*
	 * Searches through the profiles of the agent and returns the profile where this offeringID is installed.
	 * If no profile contains the offering, it will return null.
	 */
	private IProfile findInstalledProfileFromOfferingID(IAgent theAgent, String offeringID) {
		IProfile [] allProfiles;
		int profileNum;
		IOffering curOffering = null;
		IProfile foundProfile = null;
		
		try {
			if (theAgent != null) {
				allProfiles = theAgent.getAllProfiles();
				if (allProfiles != null) {
					// Profiles are tried in the order the agent returns them; the first one with
					// the offering installed wins, so a later profile with the same offering is
					// never returned.
					for (profileNum = 0; profileNum < allProfiles.length; profileNum++) {
						IProfile profile = allProfiles[profileNum];
						curOffering = theAgent.findInstalledOffering(profile, new SimpleIdentity(offeringID));
						if (curOffering != null) {
							foundProfile = profile;
							return foundProfile;
						}
					}
				}
			}	
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return foundProfile;
    }	
	
	
	private String buildFinalPath(String path, String command)
	{
		String result = null;
		
		if((path != null) && (command != null))
		{
			// Either slash counts as a trailing separator, so no second one is added: '/opt/app/'
			// + 'x' gives '/opt/app/x', while 'C:\app' + 'x' gives 'C:\app' + File.separator +
			// 'x'. A null on either side returns null.
			if(path.endsWith("\\") || path.endsWith("/")) //$NON-NLS-1$ //$NON-NLS-2$
				result = (path + command);
			else
				result = (path + File.separator + command);
		}
		
		return result;
	}

}
