package com.ibm.check.was.v61.running;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.runtime.Platform;

public class RunDetectProcess {
	protected String detectProcessName = null;
	protected String detectProcessPath = null;

	private static String DETECTPROCESS_WIN32 = "detectprocess.exe";
	private static String DETECTPROCESS_LINUX = "detectprocess.sh";

	/**
	 * Chooses the .exe on win32 and the shell script elsewhere, then resolves it through the
	 * plugin's file search. detectProcessPath stays null if the file is not found or its path
	 * cannot be made canonical.
	 */
	public RunDetectProcess() {
		detectProcessName = Platform.getOS().equals("win32") ? DETECTPROCESS_WIN32
				: DETECTPROCESS_LINUX;
			System.out.println(CheckWASV61PluginActivator.getDefault());
		File engine = CheckWASV61PluginActivator.getDefault()
				.findPluginFile(detectProcessName);
		try {
			if (engine != null) {
				detectProcessPath = engine.getCanonicalPath();
			}
		} catch (IOException e) {
			detectProcessPath = null;
		}

	}

	public boolean checkProcessWin32(File[] processFiles) {
		Process process = null;
		String line;
		boolean serverRunning = false;
		// Without the detect program, no process is reported as running.
		if (detectProcessPath == null)
			return serverRunning;
		try {
			process = runDetectProcess(processFiles);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			line = null;
			while ((line = input.readLine()) != null) {
				line = line.trim();
				// Any output line starting with "PID" counts as a running match.
				if (line.startsWith("PID")) {

					serverRunning = true;
				}

			}
					return serverRunning;
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Ends the detect process, if still running, and closes its pipes.
			if (process != null)
				process.destroy();
		}
		return serverRunning;
	}

	/**
	 *
	 * Checks if processes are running on Linux
	 *
	 * @param processFiles the executables to look for in the process table
	 * @return true unless the detect process reports no match, false without the detect process
	 */
	public boolean checkProcessLinux(File[] processFiles) {
		if (detectProcessPath == null)
			return false;
		runChmod();
		Process process = null;
		// Check on JRE processes under the base_v61 directory in WebSphere

		String line;
		boolean serverRunning = true;
		try {
			process = runDetectProcess(processFiles);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			line = null;
			while ((line = input.readLine()) != null) {

				line = line.trim();
				// Only a line starting with "Total Processes Matched=0" reports that nothing is
				// running.
				if (line.startsWith("Total Processes Matched=0")) {

					serverRunning = false;
				}

			}

			return serverRunning;
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (process != null)
				process.destroy();
		}

		// An I/O failure reports not running.
		return false;
	}

	private void runChmod() {
		// The script needs the execute bit before runDetectProcess starts it, so chmod is waited
		// for; destroy then only closes its pipes.
		String[] command = { "chmod", "+x", detectProcessPath };
		try {
			Process chmod = Runtime.getRuntime().exec(command);
			chmod.waitFor();
			chmod.destroy();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 *
	 * @param processFiles
	 *            the files to look for in the process table
	 * @return The Process representing the external process
	 * @throws IOException
	 */
	private Process runDetectProcess(File[] processFiles) throws IOException {

		// The detect program comes first, followed by one absolute path per file; four files give
		// five arguments.
		String[] command = new String[processFiles.length + 1];
		command[0] = detectProcessPath;
		for (int i = 0; i < processFiles.length; i++) {
			command[i + 1] = processFiles[i].getAbsolutePath();
		}

		Process p = Runtime.getRuntime().exec(command);
		return p;
	}
}
