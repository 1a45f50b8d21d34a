package com.ibm.check.dci.rac.running;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.api.IPlatformOperationsProvider;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.api.PlatformOperationsProvider;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Never blocks selection: during install or update jobs it only records DCI and RAC state as "1"
 * or "0" in the system properties DCIStatus and RACStatus.
 */
public class CheckDCIRAC implements ISelectionExpression{
	
	private static final String PLUGIN_ID = "com.ibm.check.dci.rac.running"; //$NON-NLS-1$
	
	private File DCIpidFile; 
	private static final String CDI_REF_PATH = "/etc/IBM/IBMAGENT_70/.sdpinst/cdi_ref.properties"; //$NON-NLS-1$
	private static final String DCI_INSTALL_PATH_KEY = "dci_install_info.installLocation.location"; //$NON-NLS-1$
	
	public IStatus evaluate(ISelectionExpression.EvaluationContext context) {

		IAgentJob job;
		//Common Install Tools obtains which is install job from the IAgentJob
		//If not install job, does not search for any files
		IAdaptable adaptable = null;
		if (context instanceof IAdaptable) {
			adaptable = (IAdaptable) context;
			if (context instanceof IAgentJob) {
				job = (IAgentJob) context;
				if (job.isUpdate() || job.isInstall()) {
					//Obtains the offering from the currently selected one
					IOffering currOffering = (IOffering) adaptable
							.getAdapter(IOffering.class);
					//If does not match, return OK status
					if (currOffering == null) {
						return Status.OK_STATUS;
					}
					
					//Windows
					if("win32".equals(Platform.getOS())){ //$NON-NLS-1$
						
						try {
							IPlatformOperationsProvider provider = PlatformOperationsProvider.getProvider();
							
							String DCIkey = "HKEY_LOCAL_MACHINE\\Software\\IBM\\Rational\\Software Development Platform\\products\\com.ibm.rational.data.collection.infrastructure\\location"; //$NON-NLS-1$
							String DCIpath = provider.regRead(DCIkey);
							String sp = System.getProperty("file.separator"); //$NON-NLS-1$
							
							// With no registry value, DCIStatus is left as it was, but the RAC
							// check below still runs.
							if (null!=DCIpath && DCIpath.length() > 0){
								// For example, C:\DCI gives C:\DCI\rpa_prod\rpa_comp\RPA.pid.
								String DCIpid = DCIpath+sp+"rpa_prod"+sp+"rpa_comp"+sp+"RPA.pid"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
								//Lookup RPA.pid
								DCIpidFile = new File(DCIpid);
								// Only the file's presence counts; its contents are never read.
								if(DCIpidFile.exists()) {
									System.setProperty("DCIStatus", "1"); //$NON-NLS-1$ //$NON-NLS-2$
								}
								else {
									System.setProperty("DCIStatus", "0"); //$NON-NLS-1$ //$NON-NLS-2$
								}
							}
							if (isRacStartedWin32())
							{
								System.setProperty("RACStatus", "1"); //$NON-NLS-1$ //$NON-NLS-2$
								
							}else {
								System.setProperty("RACStatus", "0"); //$NON-NLS-1$ //$NON-NLS-2$
							}

						} 
						catch (Exception e) {
						}
					
					}
					//LINUX
					if("linux".equals(Platform.getOS())){ //$NON-NLS-1$
						Properties cdi_prop = new Properties();
						
						try {
							// If this file is missing or unreadable, the outer catch skips both
							// the DCI and the RAC checks, so neither property is set on Linux.
							try (FileInputStream fin = new FileInputStream(CDI_REF_PATH)) {
								cdi_prop.load(fin);
							}
							String DCIPath = cdi_prop.getProperty(DCI_INSTALL_PATH_KEY);
							
							if (null!=DCIPath && DCIPath.length() > 0){
								String DCIpid = DCIPath+"/rpa_prod/rpa_comp/RPA.pid"; //$NON-NLS-1$
								//Lookup RPA.pid
								DCIpidFile = new File(DCIpid);
								if(DCIpidFile.exists()) {
									System.setProperty("DCIStatus", "1"); //$NON-NLS-1$ //$NON-NLS-2$
								}
								else {
									System.setProperty("DCIStatus", "0"); //$NON-NLS-1$ //$NON-NLS-2$
								}
							}
							
							//check RAServer
								String linuxCmd = "ps h -C RAServer"; //$NON-NLS-1$
								
								// With h no header is printed, and -C matches by command name; ps
								// exits 0 only when some RAServer process is found.
								Runtime rt = Runtime.getRuntime();
								
								//RAServer Process
								// A ps that cannot be run or waited for leaves -1, so RAC counts
								// as not running, as on Windows.
								Process myProc = null;
								int exitValue = -1;
								try {
									myProc = rt.exec(linuxCmd);
									// exitValue() throws if the process has not ended, so the wait
									// must come first.
									myProc.waitFor();
									exitValue = myProc.exitValue();
									
								} catch (IOException e) {
									e.printStackTrace();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} finally {
									if (myProc != null)
										myProc.destroy();
								}
								if (exitValue == 0){
									System.setProperty("RACStatus","1");//$NON-NLS-1$ //$NON-NLS-2$
								}
								else {
									System.setProperty("RACStatus","0"); //$NON-NLS-1$ //$NON-NLS-2$
								}
								
						} catch (FileNotFoundException e1) {
						} catch (Exception e1) {
						}					
						
					}
				
					
				}
				
			}

		}
		// All paths return OK, so results reach callers only through the system properties.
		return Status.OK_STATUS; //OK status will be return
	}
	
	/**
	 * Looks through the started-service list printed by "net start" for a line that, trimmed,
	 * exactly matches the display name. Returns false if the command cannot run.
	 */
	private boolean isRacStartedWin32(){
		String trimLine;
		boolean isStarted = false;
		String windowsStartCmd = "net start"; //$NON-NLS-1$
		Runtime rt = Runtime.getRuntime();
		Process myProc = null;
		try {
			myProc = rt.exec(windowsStartCmd);
			
			BufferedReader d = new BufferedReader(new InputStreamReader(myProc.getInputStream()));
			
			String line;
			// All output is read before waitFor, so the child cannot stall on a full output pipe.
			while (((line = d.readLine()) != null) )
			{
				 trimLine = line.trim();

				 if (trimLine.equals("IBM Rational Agent Controller")){ //$NON-NLS-1$
					 isStarted = true;
				 }

			}
			myProc.waitFor();
			
		} catch (IOException e) {
		} catch (InterruptedException e) {
		} finally {
			// Closes the pipes of net start.
			if (myProc != null)
				myProc.destroy();
		}
		
		return isStarted;

	}
}
