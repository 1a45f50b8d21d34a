/*
 * Runs the same 32-bit library check as CheckLibrary32bit, but in the opposite pass. evaluate acts
 * only while the agent is checking prerequisites, and then only for an install or update job.
 * performPrerequisiteCheck applies the bypass property and the Linux, 32-bit profile and x86_64 or
 * ia64 tests before it calls check32Library. That method extracts the bundled helper with
 * copyResource, runs it for each contributed library id, and maps any nonzero exit to an ERROR
 * status.
 */
package com.ibm.check.library32bit;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.ILogLevel;
import com.ibm.cic.agent.core.api.ILogger;
import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class Prereq32bitOnly implements ISelectionExpression {

    public static final String PLUGIN_ID = "com.ibm.check.Library32bit"; //$NON-NLS-1$

	/**
	 * Outside prerequisite checking this expression always returns OK and leaves the library test
	 * to the other pass.
	 */
	public IStatus evaluate(EvaluationContext context) {
		IAdaptable adaptable = (IAdaptable) context;
		IAgent agent = (IAgent) adaptable.getAdapter(IAgent.class);
		if (agent.isCheckingPrerequisites()) {
			return performPrerequisiteCheck(adaptable, agent);
		}
		return Status.OK_STATUS;
	}

	private IStatus performPrerequisiteCheck(IAdaptable adaptable, IAgent agent) {

		Boolean is64OSArch = false;

		IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
		// The bypass is read before any job or profile test, so "true" (case and blanks ignored)
		// returns OK for every job.
		String byPass = System.getProperty("byPass32LibraryChecking");
		if (byPass != null && byPass.trim().equalsIgnoreCase("true")) {
			return Status.OK_STATUS;
		}

		// A job that neither installs nor updates returns OK without running the helper.
		if (!job.isUpdate() && !job.isInstall()) {
			return Status.OK_STATUS;
		}

		IProfile profile = job.getAssociatedProfile();
		Boolean isLinuxOS = profile.getOS().equals("linux");

		if (Platform.getOSArch().equals("x86_64") || Platform.getOSArch().equals("ia64")) {
			is64OSArch = true;
		}
		// As in CheckLibrary32bit, only a 32-bit Linux profile on an x86_64 or ia64 JVM is checked.
		if (isLinuxOS && is64OSArch && profile.is32bit()) {
			return check32Library();
		}
		return Status.OK_STATUS;
	}

	/**
	 * Returns true only when the whole resource reached dest. A missing resource, a file that
	 * cannot be opened, or an I/O error prints the cause and returns false.
	 */
	public boolean copyResource(String resName, File dest) {
		ClassLoader cl = this.getClass().getClassLoader();
		InputStream in = cl.getResourceAsStream(resName);

		if (in == null) {
			System.out.println("Resource not found: " + resName);
			return false;
		}
		FileOutputStream f_out = null;
		try {
			f_out = new FileOutputStream(dest);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			try {
				// The input stream is not yet held by the try-with-resources that would otherwise
				// close it, so it is closed here.
				in.close();
			} catch (IOException e2) {
				// ignore
			}
			return false;
		}

		byte[] buf = new byte[1024];
		int len = 0;
		try (BufferedInputStream b_in = new BufferedInputStream(in);
				BufferedOutputStream b_out = new BufferedOutputStream(f_out)) {
			// A short read writes only the len bytes received, and -1 ends the copy; closing the
			// buffered streams flushes the output.
			while ((len = b_in.read(buf)) != -1) {
				b_out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	/**
	 * Returns ERROR with the localized missing-library message if any helper run fails, and OK
	 * otherwise. An empty extension list yields OK even when extraction failed.
	 */
	public IStatus check32Library() {
		IStatus status = Status.OK_STATUS;

		ILogger logger = IMLogger.getLogger(this.getClass().getName());
		Boolean libraryNotFound = false;

		int checkResult = 0;
		String library_Tobe_Checked = null;

		File tempLocation = null;
		try {
			// Each call extracts the helper to a fresh temporary file, which is deleted after the
			// loop or when extraction fails.
			tempLocation = File.createTempFile("chklib", ".bin");

			// An empty helper would pass every library, so a failed copy fails the extraction.
			if (!copyResource("com/ibm/check/library32bit/chklib", tempLocation))
				throw new IOException("chklib could not be extracted");
			tempLocation.setExecutable(true);
		} catch (IOException e) {
			checkResult = -1;
			// Without the helper each library counts as missing, as when it cannot be launched.
			if (tempLocation != null)
				tempLocation.delete();
			tempLocation = null;
			e.printStackTrace();
		}

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] config = registry
				.getConfigurationElementsFor("com.ibm.imcc.check.Library32bit.32librarylistExtension");

		for (IConfigurationElement element : config) {


			// Each element's id attribute is the library name passed as the helper's only
			// argument.
			library_Tobe_Checked = element.getAttribute("id");

			Runtime rt = Runtime.getRuntime();
			Process proc;
			try {
				if (tempLocation == null)
					throw new IOException("chklib could not be extracted");
				String[] chk_command = new String[] { tempLocation.toString(), library_Tobe_Checked };
				// An array command keeps the id as a single argument, without shell splitting.
				proc = rt.exec(chk_command);
				// Blocks until the helper exits. Exit code 0 means the library was found; any
				// other code, or an exception that sets -1, marks it missing.
				checkResult = proc.waitFor();
				// The helper has ended; destroy only closes its pipes.
				proc.destroy();
			} catch (IOException e) {

				checkResult = -1;
				e.printStackTrace();
			} catch (InterruptedException e) {

				checkResult = -1;
				e.printStackTrace();
			}
			// Each failing library is logged before one status is built. For example, exit codes
			// 0, 2, 0 log just the second id and return ERROR.
			if (checkResult != 0) {
				libraryNotFound = true;
				logger.log(ILogLevel.ERROR,
						library_Tobe_Checked + " required by 32 bit profile install is missing");
			}

		}

		// The extracted helper is not needed any more.
		if (tempLocation != null)
			tempLocation.delete();
		if (libraryNotFound) {
			logger.log(ILogLevel.INFO,
					"You can find more information on adding missing 32-bit libraries from http://support.example/docview?uid=libs32");
			String msg = Messages.Library_Missing_Message;
			status = new Status(IStatus.ERROR, PLUGIN_ID, 0, msg, null);
			return status;
		}

		return Status.OK_STATUS;

	}

}
