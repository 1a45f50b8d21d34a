package com.ibm.check.dci.processes.running;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Blocks rollback, uninstall, update and modify jobs while the ASI process is running or the
 * instrumentation registry lists instrumented servers. Other jobs, a missing profile, or macosx
 * always get OK.
 */
public class CheckDCIRunningSelector implements ISelectionExpression {

	private static final String PLUGIN_ID = "com.ibm.check.dci.processes.running";
	private static final String DEFAULT_DCIINSTALLPATH = "DCI/rapa_prod/"; // relative to the profile install location
	private static final String appServer    = "applicationServer";
	private static final String appName      = "name";
	private static final String appPath      = "path";

	/**
	 * Threshold for the Windows registry location: versions at or above it use ALLUSERSPROFILE
	 * directly, and older ones add Application Data.
	 */
	private static final WindowsVersion KEY_VERSION = new WindowsVersion(6,0,0,0);


	public IStatus evaluate(EvaluationContext context) {
		IProfile profile = getProfile(context);
		if( profile != null )
		{
			IAgentJob job = (IAgentJob) ((IAdaptable)context).getAdapter(IAgentJob.class);
			// only block on rollbacks, uninstalls, modifies, and updates.
			if( job != null && (job.isRollback() || job.isUninstall() || job.isUpdate() || job.isModify()) )
			{
				if ("macosx".equals(Platform.getOS()))
				{
					// Currently not supported on macosx so we'll always return that we can uninstall.
					return Status.OK_STATUS;
				}
				// Detect whether DCI is running and whether servers are instrumented
				String installLocation = profile.getInstallLocation();
				File dciInstallLocation = new File(installLocation, DEFAULT_DCIINSTALLPATH);

				// Below are RunProcess verifications whether DCI is running or not.
				boolean isDCIRunning = false;
				boolean serversAreInstrumented = false;
				// On platforms other than linux, aix and win32, isDCIRunning stays false, so only
				// the registry check can block.
				if ("linux".equals(Platform.getOS()) || "aix".equals(Platform.getOS()))
				{
					// Verify whether an instance of the DCI server is running
					// this is just verifying the ASI process
					File[] processFiles =
					{
						new File(dciInstallLocation, "instrument_comp/ASI")
					};
					isDCIRunning = new RunDetectProcess().checkProcessLinux(processFiles);
				}

				if ("win32".equals(Platform.getOS()))
				{
					// Verify whether an instance of the DCI server is running
					// this is just verifying the ASI process
					File[] processFiles =
					{
						new File(dciInstallLocation, "instrument_comp\\ASI.exe")
					};
					isDCIRunning = new RunDetectProcess().checkProcessWin32(processFiles);
				}
				// Instrumentation is checked whether or not a process check ran.
				serversAreInstrumented = detectInstrumentation(context);

				// The four branches cover every combination, and only "not running and not
				// instrumented" lets the job proceed. Code 0 marks running-only, and -1 marks any
				// instrumented case.
				if(isDCIRunning == false && serversAreInstrumented == false)
				{
					return Status.OK_STATUS;
				}
				if(isDCIRunning == true && serversAreInstrumented == false)
				{
					return new Status(IStatus.ERROR, PLUGIN_ID, 0, Messages.DCI_RUNNING, null);
				}
				if(isDCIRunning == false && serversAreInstrumented == true)
				{
					return new Status(IStatus.ERROR, PLUGIN_ID, -1, Messages.DCI_Block_Uninstall_Text +' '+
							Messages.DCI_Block_Uninstall_Text2, null);	          
				}
				if(isDCIRunning == true && serversAreInstrumented == true)
				{
					return new Status(IStatus.ERROR, PLUGIN_ID, -1, Messages.DCI_RUNNING +
							Messages.DCI_Block_Uninstall_Text +' '+
							Messages.DCI_Block_Uninstall_Text2, null);	          
				}		      	 
			}
		}
		return Status.OK_STATUS;
	}

	/**
	 *If windows Compose the path ALLUSERSPROFILE[/Application Data]/VENDOR_NAME/DCI/ASI/InstrumentationRegistry.xml
	 *Linux: /var/VENDOR_NAME/DCI/ASI/InstrumentationRegistry.xml
	 *then read the xml find instrumented servers once all tags are found, means it's instrumented
	 *otherwise improperly instrumented. 
	 */
	private Boolean detectInstrumentation(EvaluationContext context)
	{
		IProfile theProfile = getProfile(context);
		//We assume that there are no servers instrumented in case that there is any problems 
		//or issues finding the folder or reading the xml.                    
		boolean serversAreInstrumented = false; 
		if( theProfile != null)
		{
			String pathHead = "";
			String INSTRUMENTATION_REGISTRY = "InstrumentationRegistry.xml";
			String fullTivoliPath = null;
			String REL_PATH_WINDOWS = Messages.VENDOR_NAME +"\\DCI\\ASI";       
			String REL_PATH_LINUX = "/var/"+Messages.VENDOR_NAME +"/DCI/ASI";

			if ("linux".equals(Platform.getOS()) || "aix".equals(Platform.getOS())){

				fullTivoliPath = buildFinalPath(pathHead,REL_PATH_LINUX);

			}
			if ("win32".equals(Platform.getOS()))
			{
				String osVersion = System.getProperty("os.version");
				WindowsVersion currentVersion = new WindowsVersion(osVersion);

				if (( currentVersion.compareTo(KEY_VERSION) == 0) || (currentVersion.compareTo(KEY_VERSION) > 0) )
				{
					// Windows Vista and later
					pathHead = System.getenv("ALLUSERSPROFILE");
					System.out.print("pathHead in vista is: "+pathHead);
				}
				else
				{
					/* The following line describes the common path in windows xp*/
					pathHead = System.getenv("ALLUSERSPROFILE")+File.separator+"Application Data";
					System.out.print("pathHead is: "+pathHead);
				}

				fullTivoliPath = buildFinalPath(pathHead,REL_PATH_WINDOWS);

				System.out.print("fullTivoliPath is: "+fullTivoliPath);
			}
			// Example: with vendor name V, Linux gives /var/V/DCI/ASI/InstrumentationRegistry.xml,
			// and Windows with pathHead C:\ProgramData gives
			// C:\ProgramData\V\DCI\ASI\InstrumentationRegistry.xml.
			String instrumentationPath = buildFinalPath(fullTivoliPath,INSTRUMENTATION_REGISTRY);
			File XMLfile = new File( instrumentationPath );
			if( XMLfile.isFile() )
			{
				// start to verify each one of the instrumented server.
				// name, applicationserver and path fields.  
				// Instrumentation is ok

				boolean appServerFound = false;
				boolean appNameFound = false;
				boolean appPathFound = false;
				// The registry is not parsed as XML. Each key is a plain substring test on any
				// line, so the three keys may come from different lines or entries, and "name"
				// also matches inside longer words. The file is closed, also on a read error.
				try (BufferedReader br = new BufferedReader(new FileReader(XMLfile)))
				{
					String currentLine = null;
					while ((currentLine = br.readLine()) != null) {
						if( currentLine.indexOf(appServer) !=-1 )
						{
							appServerFound = true;
						}
						if( currentLine.indexOf(appName) !=-1 )
						{
							appNameFound = true;
						}
						if( currentLine.indexOf(appPath) !=-1 )
						{
							appPathFound = true;
						}    			
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				serversAreInstrumented = (appServerFound && appNameFound && appPathFound);
			}else serversAreInstrumented = false;		
			return serversAreInstrumented;
		} // END profile != null
		// Reached only without a profile. evaluate returns OK before calling this in that case.
		return true;
	}

	/**
	 * Joins with File.separator unless path already ends in a slash or backslash, and returns null
	 * if either argument is null. Example: "/var/V/DCI/ASI" and "InstrumentationRegistry.xml" give
	 * "/var/V/DCI/ASI/InstrumentationRegistry.xml".
	 */
	private String buildFinalPath(String path, String command)
	{        
		String result = null;
		if (path != null  && command != null){

			if (path.endsWith("\\") || path.endsWith("/")){          
				result = path+command;
			}	 else {
				result = path+File.separator+command;                 
			}

		}

		return result;
	}

	/**
	 * Returns null when the context does not adapt to IProfile. evaluate treats that as nothing to
	 * block.
	 */
	private IProfile getProfile(EvaluationContext context)
	{
		if( !(context instanceof IAdaptable) )
		{
			return null;
		}
		IAdaptable adaptable = (IAdaptable) context;
		Object adapter = adaptable.getAdapter(IProfile.class);
		if( !(adapter instanceof IProfile) )
		{
			return null;
		}
		return (IProfile) adapter;
	}
}
