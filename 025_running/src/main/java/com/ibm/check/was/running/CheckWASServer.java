package com.ibm.check.was.running;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Selection expression that fails when the WebSphere Application Server
 * of the profile reports a running server.
 * 
 * 
 */
public class CheckWASServer implements ISelectionExpression {
	
	/**
	 * Any serverStatus output line starting with this prefix counts as a running server, and one
	 * such line is enough to fail the check.
	 */
	private static final String RUNNING_STATUS = "ADMU0508I";
	private static final String PLUGIN_ID = "com.ibm.check.was.running";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
	 */
	public IStatus evaluate(EvaluationContext context) {

		Process pr = null;
		try {

			IProfile profile = getProfile(context);
			// Without a profile there is no server to check.
			if (profile == null)
				return Status.OK_STATUS;

			// Check 1. LineCommand
			String checkWASCommand = profile.getInstallLocation()
					+ "/runtimes/base_v61/bin/serverStatus";
			// Check 2. Windows or Linux?
			if ("win32".equals(Platform.getOS()))
				checkWASCommand = checkWASCommand + ".bat";
			else if ("linux".equals(Platform.getOS()))
				checkWASCommand = checkWASCommand + ".sh";

			// Check 3. Commande file ?
			File WASCommandFile = new File(checkWASCommand);
			String line = null;
			boolean serverRunning = false;
			// If the script is absent, the check passes. On platforms other than win32 and linux
			// no suffix is added, so the bare path is looked up.
			if (!WASCommandFile.exists()) {
				// Nothing to check if the serverStatus
				// file is not here
				return Status.OK_STATUS;
			} else {
				// Command line exist !
				Runtime rt = Runtime.getRuntime();
				// "-all" reports every server of the runtime, so one running server anywhere fails
				// the check.
				String[] arguments = { checkWASCommand, "-all" };
				pr = rt.exec(arguments);
				BufferedReader input = new BufferedReader(
						new InputStreamReader(pr.getInputStream()));

				// Reading continues to the end of the output even after a match.
				while ((line = input.readLine()) != null) {
					if (line.startsWith(RUNNING_STATUS))
						serverRunning = true;
				}

				if(serverRunning) {
					// An ERROR status blocks the selection and shows the localized message.
					return new Status(IStatus.ERROR, PLUGIN_ID, 1,
							Messages.WAS_RUNNING, null);
				}
					
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Ends the script, if still running, and closes its pipes.
			if (pr != null)
				pr.destroy();
		}

		return Status.OK_STATUS;
	}

	/**
	 * Return the profile associated with the provided context
	 * 
	 * @param context
	 *            the evaluation context
	 * @return the profile, or null if the context does not provide one
	 */
	private IProfile getProfile(EvaluationContext context) {
		if (!(context instanceof IAdaptable)) {
			return null;
		}
		IAdaptable adaptable = (IAdaptable) context;
		Object prof = adaptable.getAdapter(IProfile.class);
		if (!(prof instanceof IProfile)) {
			return null;
		}
		return (IProfile) prof;
	}
}
