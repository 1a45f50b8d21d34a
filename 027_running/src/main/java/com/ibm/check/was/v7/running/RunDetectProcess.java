package com.ibm.check.was.v7.running;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * This class checks whether any of a list of process files (e.g. the WAS JRE
 * executables) are running. On Windows it runs the detectprocess utility
 * with the process paths as arguments; on other systems it searches the
 * output of "ps -ef". <br/>
 * <br/>
 * 
 */
public class RunDetectProcess {
	
	protected String detectProcessName = null;

	protected String detectProcessPath = null;

	private static String DETECTPROCESS_WIN32 = "detectprocess.exe";

	private static String DETECTPROCESS_LINUX = "detectprocess.sh";
	
	/**
	 * Needs the activator to be constructed already, since getDefault supplies the locator.
	 */
	public RunDetectProcess(){
		// Determine OS to call the appropriate executable
		detectProcessName = 
			(Platform.getOS().equals(Platform.OS_WIN32) ? RunDetectProcess.DETECTPROCESS_WIN32
					: RunDetectProcess.DETECTPROCESS_LINUX);
		
		// Locate the executable through the plugin activator
		CheckWASV7PluginActivator pluginActivator = CheckWASV7PluginActivator.getDefault();
		System.out.println(pluginActivator);
		File engine = pluginActivator.findPluginFile(this.detectProcessName);
		
		// Set Path for execution
		try {
			if (engine != null) {
				// Stays null when the script isn't in the search path or canonicalization fails.
				detectProcessPath = engine.getCanonicalPath();
			}
		} catch (IOException e) {
			detectProcessPath = null;
		}
	}
	
	/**
	 * This method is for checking if WAS processes are running in windows.
	 */
	public boolean checkProcessWin32(File[] processFiles)
	{
		boolean serverRunning = false;
		// Without the utility, no process is reported as running.
		if (detectProcessPath == null)
			return serverRunning;
		Process process = null;
        try {
        	process = runDetectProcess(processFiles);
            BufferedReader input = new BufferedReader (new InputStreamReader(process.getInputStream()));

            String line = null;
            while ((line = input.readLine ()) != null) {
                line = line.trim();
                // Any output line starting with "PID" counts as a running process; the utility's
                // exit code is not used.
                if (line.startsWith("PID"))
                {
                    serverRunning = true;
                }
            }
        } catch (IOException ioe) {
            // An exec or read failure results in "not running".
            ioe.printStackTrace();
        } finally {
            // Ends the utility, if still running, and closes its pipes.
            if (process != null)
                process.destroy();
        }
		return serverRunning;
	}

	/**
	 * run the detectprocess with an array of process path..
	 * @param processFiles
	 * @return
	 * @throws IOException
	 */
	private Process runDetectProcess(File[] processFiles) throws IOException
	{
		// The command is the utility path followed by one absolute path per process file, e.g.
		// four files give a five-element array.
		String command[] = new String[processFiles.length + 1];
		command[0] = detectProcessPath;

		for(int i = 0; i < processFiles.length; i++) {
			command[i + 1] = processFiles[i].getAbsolutePath();
		}
		Process process = Runtime.getRuntime().exec(command);
		return process;
	}

	/**
	 * this is for checkProcess in Linux system. Searches the process list for
	 * the absolute path of each individual process file.
	 * 
	 * @param processFiles
	 * @return
	 */
	public boolean checkProcessLinux(File[] processFiles)
	{
		List processList = getProcessList();
		boolean rc = false;
		for(int i=0; i<processFiles.length; i++)
		{
			String processAbsolutePath = processFiles[i].getAbsolutePath();
			boolean isFound = false;
			String line = null;
			for(int j=0; j<processList.size(); j++)
			{
				line = (String) processList.get(j);
				// Plain substring match on the whole ps line, so the path found anywhere in a
				// process's arguments also counts.
				if (line.indexOf(processAbsolutePath) >= 0){
					isFound = true;
					break;
				}
			}
			// A single match makes the result true; the remaining files are still checked.
			rc = rc || isFound;
		}
		return rc;
	}
	
	/**
	 * Runs "ps -ef" command; returns list of lines of output from ps command.<br>
	 * @return list, possibly empty
	 */
	private List getProcessList()
	{
		List processList = new ArrayList();
		String[] commands = {
				"ps",
				"-ef"
		};

		// If ps can't be run, the list stays empty and checkProcessLinux reports nothing running.
		Process process = null;
		try {
            process = Runtime.getRuntime().exec(commands);
            BufferedReader input = new BufferedReader(
            		new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = input.readLine ()) != null) {
                line = line.trim();
                processList.add(line);
            }
		} catch (IOException ioe){
			// ignore
		} finally {
			if (process != null)
				process.destroy();
		}
		return processList;
	}
}
