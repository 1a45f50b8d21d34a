package com.ibm.check.rac.processes.running;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RunDetectProcess 
{

	protected String detectProcessName = null;
	protected String detectProcessPath = null;
	/**
	 * Looked up by name through the plugin file locator.
	 */
	private static String DETECTPROCESS_WIN32 = "detectprocess.exe";

    /*-----------------------------------------------------
     * 	 Purpose: detect if any of the specified processes is running
     *   Input  : array of executable files to check
     *   Output : true if the detector reports a running process
     *-----------------------------------------------------*/
	public boolean checkProcessWin32(File[] processFiles)
	{
		boolean serverRunning = false;

		detectProcessName = DETECTPROCESS_WIN32;

		// get the path of the detectprocess executable
		File engine = CheckRACProcessesActivator.getDefault().findPluginFile(detectProcessName);
		
		try
		{
			if (null != engine)
				detectProcessPath = engine.getCanonicalPath();
		}
		catch ( IOException e )
		{
			// ignore - handled below
			detectProcessPath = null;
		}

		// Without the detector executable, no process is reported as running.
		if (null == detectProcessPath)
			return serverRunning;
		
		Process process = null;
		try 
		{
			// detectprocess
			process = runDetectProcess(processFiles);
			if (null == process)
				return serverRunning;
			BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
				
			while ((line = input.readLine()) != null) 
			{
				line = line.trim();
				// Any output line beginning with "PID" after trimming marks a running process;
				// reading continues to the end of output.
				if (line.startsWith("PID")) 
				{
					serverRunning = true;
				}
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Ends the detector, if still running, and closes its pipes.
			if (null != process)
				process.destroy();
		}
		return serverRunning;
	}

	/**
	 * Detector path goes first, then each executable's absolute path, e.g. seven files give eight
	 * arguments.
	 */
	private Process runDetectProcess(File[] processFiles) throws IOException
	{
		String[] command = new String[processFiles.length + 1];
		command[0] = detectProcessPath;
		for (int i = 0; i < processFiles.length; i++) 
		{
			command[i + 1] = processFiles[i].getAbsolutePath();
		}

		Process process = null;
		try 
		{
			// A launch failure is printed and null returned, which the caller treats as nothing
			// running.
			process = Runtime.getRuntime().exec(command);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return process;
	}
}
