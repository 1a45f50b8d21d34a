/*
 * Acts as a selection expression that, in an uninstall job with an offering, records whether DCI
 * and RAC appear to be running by setting the system properties DCIStatusUninstall and
 * RACStatusUninstall to "1" or "0". DCI counts as running when an RPA.pid file exists under its
 * install location, which is read from the registry on Windows or from a properties file on Linux.
 * RAC is checked by scanning the net start output on Windows or by the exit code of ps on Linux.
 * Both returns of evaluate give an OK status, so the results live only in the system properties.
 */
package com.ibm.check.dci.rac.running.uninstall;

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

public class CheckDCIRACUninstall implements ISelectionExpression {

	private static final String PLUGIN_ID = "com.ibm.check.dci.rac.running.uninstall"; //$NON-NLS-1$
	private static final String CDI_REF_PATH = "/etc/IBM/IBMAGENT_70/.sdpinst/cdi_ref.properties";					//$NON-NLS-1$
	private static final String DCI_INSTALL_PATH_KEY = "dci_install_info.installLocation.location";					//$NON-NLS-1$

	/**
	 * Set anew on each evaluate call that finds a DCI install path, and read only right after it
	 * is set.
	 */
	private File DCIpidFile;


	@Override
	public IStatus evaluate(ISelectionExpression.EvaluationContext context) {	
		IOffering currOffering;
		IAdaptable adaptable=null;
		if(context instanceof IAdaptable){
			adaptable=(IAdaptable)context;
			if(context instanceof IAgentJob){
				IAgentJob job=(IAgentJob)context;
				// Contexts that are not uninstall jobs fall through to OK without touching either
				// property.
				if (job.isUninstall()){
					currOffering = (IOffering) adaptable.getAdapter(IOffering.class);
					if (currOffering != null){

						/* For Windows platform */
						if ("win32".equals(Platform.getOS())){		//$NON-NLS-1$
							try{
								IPlatformOperationsProvider provider = PlatformOperationsProvider.getProvider();
								String DCIkey = "HKEY_LOCAL_MACHINE\\Software\\IBM\\Rational\\Software Development Platform\\products\\com.ibm.rational.data.collection.infrastructure\\location";	//$NON-NLS-1$
								String DCIpath = provider.regRead(DCIkey);


								String sp = System.getProperty("file.separator"); //$NON-NLS-1$

								// When the registry value is null or empty, DCIStatusUninstall
								// keeps any earlier value, but RAC is still checked.
								if (DCIpath!=null && DCIpath.length()>0){

									// For a location C:\DCI this gives
									// C:\DCI\rpa_prod\rpa_comp\RPA.pid.
									String DCIpid = DCIpath + sp + "rpa_prod" + sp + "rpa_comp" + sp + "RPA.pid"; //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

									DCIpidFile = new File(DCIpid);							
									if (DCIpidFile.exists()) {
										System.setProperty("DCIStatusUninstall", "1");     //$NON-NLS-1$ //$NON-NLS-2$
									}
									else {
										System.setProperty("DCIStatusUninstall", "0");     //$NON-NLS-1$ //$NON-NLS-2$
									}
								}
								if (isRacStartedWin32()) {
									System.setProperty("RACStatusUninstall", "1");     //$NON-NLS-1$ //$NON-NLS-2$
								}
								else {
									System.setProperty("RACStatusUninstall", "0");     //$NON-NLS-1$ //$NON-NLS-2$
								}
							}catch(Exception e){
							}						
						}

						/* For Linux*/
						if ("linux".equals(Platform.getOS())){	    //$NON-NLS-1$
							FileInputStream fin=null;
							Properties cdi_prop=new Properties();
							try {
								// A missing properties file throws FileNotFoundException, which is
								// caught below, so on Linux neither property is set.
								fin=new FileInputStream(CDI_REF_PATH);
								try {
									cdi_prop.load(fin);
								} finally {
									// Closing in finally frees the stream even when load fails.
									fin.close();
								}
								String DCIPath=cdi_prop.getProperty(DCI_INSTALL_PATH_KEY);

								if (DCIPath!=null && DCIPath.length()>0){
									String DCIpid = DCIPath + "/rpa_prod/rpa_comp/RPA.pid"; //$NON-NLS-1$
									DCIpidFile = new File(DCIpid);
									if (DCIpidFile.exists()) {
										System.setProperty("DCIStatusUninstall", "1"); //$NON-NLS-1$ //$NON-NLS-2$
									}
									else {
										System.setProperty("DCIStatusUninstall", "0"); //$NON-NLS-1$ //$NON-NLS-2$
									}
								}


								// The h flag drops the header and -C selects processes by the
								// command name RAServer; ps exits 0 when at least one matches,
								// which is read as RAC running.
								String linuxCmd = "ps h -C RAServer";
								Runtime rt = Runtime.getRuntime();
								// A ps that cannot be run or waited for leaves -1, so RAC counts
								// as not running, as on Windows.
								Process myProc = null;
								int exitValue=-1;
								try {
									myProc = rt.exec(linuxCmd);
									// The wait must come first, since exitValue throws while the
									// process has not ended.
									myProc.waitFor();
									exitValue=myProc.exitValue();
								} catch (IOException e) {
									e.printStackTrace();
								} catch  (InterruptedException e) {
									e.printStackTrace();
								} finally {
									if (myProc != null)
										myProc.destroy();
								}
								if (exitValue==0) {
									System.setProperty("RACStatusUninstall", "1");     //$NON-NLS-1$ //$NON-NLS-2$
								}
								else {
									System.setProperty("RACStatusUninstall", "0");     //$NON-NLS-1$ //$NON-NLS-2$
								}

							}catch(FileNotFoundException e){
							}catch(Exception e){
							}
						}
					}
				}
			}
			return Status.OK_STATUS;	
		}
		return Status.OK_STATUS;
	}
	
	
	private boolean isRacStartedWin32() {
		boolean isStarted = false;
		final String windowsStartCmd = "net start";
		Runtime rt = Runtime.getRuntime();
		Process myProc = null;
		try {
			myProc = rt.exec(windowsStartCmd);
			BufferedReader d = new BufferedReader(new InputStreamReader(myProc.getInputStream()));
			String line;
			while ( (line = d.readLine()) != null) {
				final String trimLine = line.trim();
				// Only a trimmed line exactly equal to the service display name counts, since net
				// start lists each started service on its own line.
				if (trimLine.equals("IBM Rational Agent Controller")) {
					isStarted = true;
				}
		    }
			// The output is read to its end before waiting, so the child cannot block on a full
			// pipe.
			myProc.waitFor();
		} catch (IOException e) {
		} catch (InterruptedException e) {
		} finally {
			// Closes the pipes of net start.
			if (myProc != null)
				myProc.destroy();
		}
		// Also false when net start cannot run or the wait is interrupted.
		return isStarted;
	}

}
