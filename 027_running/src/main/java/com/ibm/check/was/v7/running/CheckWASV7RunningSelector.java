package com.ibm.check.was.v7.running;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 1. First this selector retrieves the profile from the evaluation context
 * (ISelectionExpression.EvaluationContext). <br/>
 * 2. Then it checks whether any WAS (server) java processes from the
 * profile's install location are running. <br/>
 * 3. If a process is found, an error status with a message is returned so that
 * the user can stop the server before continuing. <br/>
 * 4. If no process is found, an OK status is returned. <br/>
 * <br/>
 */
public class CheckWASV7RunningSelector implements ISelectionExpression {

	/**
	 * Same ID as the activator's PLUGIN_ID; it tags the error status.
	 */
	private static final String PLUGIN_ID = "com.ibm.check.was.v7.running";

	private static final String DEFAULT_WASINSTALLPATH = "runtimes/base_v7/";

	/* (non-Javadoc)
	 * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
	 */
	public IStatus evaluate(EvaluationContext context) {

		IProfile profile = getProfile(context);
		if (profile != null) {
			String tempWASinstallPath = profile.getInstallLocation();

			// Process paths are resolved under the profile install location, e.g. install
			// "/opt/app" gives "/opt/app/runtimes/base_v7/java/bin/java".
			File wasInstallLocation = new File(tempWASinstallPath, DEFAULT_WASINSTALLPATH);
			boolean isWASRunning = false;
			String osName = System.getProperty("os.name");
			String upperCaseOs = osName.toUpperCase();
			// On Windows the paths use backslashes and .exe names; java and javaw of both the JDK
			// and its embedded JRE are checked.
			if (upperCaseOs.startsWith("WINDOWS")) {
				File[] processFiles = new File[] {
						new File(wasInstallLocation, "java\\bin\\java.exe"),
						new File(wasInstallLocation, "java\\bin\\javaw.exe"),
						new File(wasInstallLocation, "java\\jre\\bin\\java.exe"),
						new File(wasInstallLocation, "java\\jre\\bin\\javaw.exe") };

				RunDetectProcess rdp = new RunDetectProcess();
				isWASRunning = rdp.checkProcessWin32(processFiles);
			} else {
				File[] processFiles = new File[] {
						new File(wasInstallLocation, "java/bin/java"),
						new File(wasInstallLocation, "java/bin/javaw"),
						new File(wasInstallLocation, "java/jre/bin/java"),
						new File(wasInstallLocation, "java/jre/bin/javaw") };

				RunDetectProcess rdp = new RunDetectProcess();
				isWASRunning = rdp.checkProcessLinux(processFiles);
			}

			// An ERROR status stops the selection until the server is stopped; a detection failure
			// reads as not running, so the check passes.
			if (isWASRunning) {
				return new Status(IStatus.ERROR, PLUGIN_ID,
						0, Messages.WAS_V7_IS_RUNNING, null);
			} else {
				// Can proceed without errors.
				return Status.OK_STATUS;
			}
		} else {
			// Without a profile there is no install location to check, so the check passes.
			return Status.OK_STATUS;
		}
	}

	/**
	 * Returns null when the context isn't adaptable to IProfile; evaluate then reports OK.
	 */
	private IProfile getProfile(EvaluationContext context) {
		if (!(context instanceof IAdaptable))
			return null;
		IAdaptable adaptable = (IAdaptable) context;
		Object object = adaptable.getAdapter(IProfile.class);
		if (!(object instanceof IProfile))
			return null;
		return (IProfile) object;
	}

}
