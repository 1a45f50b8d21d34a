package com.ibm.check.rac.processes.running;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Selection expression that returns an error status when RAC processes run during a rollback,
 * uninstall, update or modify job.
 */
public class CheckRACRunningSelector implements ISelectionExpression
{

    private static final String PLUGIN_ID = "com.ibm.check.rac.processes.running";
    //the default install path for RAC
	private static final String DEFAULT_RACINSTALLPATH = "AgentController/bin/";

	public IStatus evaluate(EvaluationContext context)
	{
		final IProfile profile = getProfile(context);
		if (profile != null)
		{
			final IAdaptable adaptable = (IAdaptable) context;
			final IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
			// Other jobs, or a context without a profile or job, return OK, so no process check
			// runs.
			if (job != null
					&& (job.isRollback() || job.isUninstall() || job.isUpdate() || job.isModify()))
			{
				/* Avoid doing any i/o if not needed  */
				
				//get profile install location
				String installLocation = profile.getInstallLocation();
				
				//concatenate default RAC install path, i.e. profile path + RAC install path
				File racInstallLocation = new File( installLocation, DEFAULT_RACINSTALLPATH);

				// On platforms other than Windows this stays false, so the result is always OK.
				boolean isRACRunning = false;
				
				//check if RAC is running
				if ((Platform.OS_WIN32.equals(Platform.getOS())))
				{
					//add paths for executables
					File[] processFiles = new File[] {
							new File(racInstallLocation, "ACServer.exe"),
							new File(racInstallLocation, "SampleClient.exe"),
							new File(racInstallLocation, "manageservice.exe"),
							new File(racInstallLocation, "RAServer.exe"),
							new File(racInstallLocation, "RAService.exe"),
							new File(racInstallLocation, "TimeCollector.exe"),
							new File(racInstallLocation, "tptpFileTransferAgent.exe") };
					// True only when the detector prints a line starting with "PID"; a missing
					// detector or failed launch gives false.
					isRACRunning = new RunDetectProcess().checkProcessWin32(processFiles);
				} //if for Windows
				
				if (!isRACRunning)
				{
					return Status.OK_STATUS;
				}
				else
				{
					//RAC is running so report status error
					return new Status( IStatus.ERROR,
									   PLUGIN_ID,
									   0,
									   Messages.RAC_RUNNING,
									   null);
				}
				
			} // if job
		} // if !null

		return Status.OK_STATUS;
	} 

	/**
	 * Returns null when the context is not adaptable or its adapter is not an IProfile.
	 */
	private IProfile getProfile(EvaluationContext context)
	{
		if (!(context instanceof IAdaptable))
			return null;
		final IAdaptable adaptable = (IAdaptable) context;
		final Object adapter = adaptable.getAdapter(IProfile.class);
		if (!(adapter instanceof IProfile))
			return null;
		final IProfile profile = (IProfile) adapter;
		return profile;
	} // getProfile

}
