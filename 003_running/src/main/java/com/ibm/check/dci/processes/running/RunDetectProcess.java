package com.ibm.check.dci.processes.running;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether given executables are running: on Windows through the bundled detectprocess.exe,
 * and on linux and aix by scanning ps -ef output.
 */
public class RunDetectProcess {
  
  /** The native executable name for the process. */
  protected String detectProcessName = null;
      
  /** The absolute path of the native executable for the process. */
  protected String detectProcessPath = null;
  
  private static String DETECTPROCESS_WIN32 = "detectprocess.exe";
  
  public boolean checkProcessWin32(File[] processFiles)
  {
    boolean serverRunning = false;
    detectProcessName = DETECTPROCESS_WIN32;
    
    // Locate the native program
    File engine = CheckDCIProcessesActivator.getDefault().findPluginFile(detectProcessName);
    try {
      if (engine != null) {
        detectProcessPath = engine.getCanonicalPath();
      }
    }
    catch (IOException e) {
      detectProcessPath = null;
    }
    // Without the native program, no process is reported as running.
    if (detectProcessPath == null) {
      return serverRunning;
    }
    
    Process process = null;
    try {
      process = runDetectProcess(processFiles);
      if (process == null) {
        return serverRunning;
      }
      BufferedReader input = new BufferedReader(new InputStreamReader(
            process.getInputStream()));
      String line = null;
      // All output is read even after a match, so the child is not left blocked on a full pipe.
      while ((line = input.readLine()) != null) {
        line = line.trim();
        // a line starting with "PID" means the process is running
        if (line.startsWith("PID")) {        
          serverRunning = true;
        }
      }
    } 
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      // Ends the native program, if still running, and closes its pipes.
      if (process != null) {
        process.destroy();
      }
    }
    return serverRunning;
  }
    
  private Process runDetectProcess(File[] processFiles) throws IOException
  {
    // Build the command as the detectprocess path followed by arguments
    // (the individual file paths)
    String[] command = new String[processFiles.length + 1];
    command[0] = detectProcessPath;
    for (int i = 0; i < processFiles.length; ++i) {
      command[i + 1] = processFiles[i].getAbsolutePath();
    }
    
    // Now run it
    try
    {
    Process process = Runtime.getRuntime().exec(command);
    return process;
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * True if any given absolute path appears as a substring of any ps -ef line. An empty array
   * gives false.
   */
  public boolean checkProcessLinux(File[] processFiles)
  {
    boolean rc = false;
      
    // lets read the full ps -ef results
    List processList = getProcessList();

    // check each requested process against the process list
    for (int i = 0; i < processFiles.length; i++)
    {
      // Only the exact absolute path matches, so a process started through another path is not
      // found.
      String processAbsolutePath = processFiles[i].getAbsolutePath();
      boolean isFound = false;
      String line = null;

      for (int j = 0; j < processList.size(); j++)
      {
        // checking for the string of all processes received
        line = (String) processList.get(j);
        // if the process is running.
        if (line.indexOf(processAbsolutePath) >= 0)
        {
          isFound = true;
          break;
        }
      }
      rc = rc || isFound;
    }
    return rc;
  }

  private List getProcessList()
  {
    List processList = new ArrayList();
    // contains the command ps and its parameter
    String[] commands = new String[2];
    commands[0] = "ps";
    commands[1] = "-ef";
    
    // run the command.
    Process process = null;
    try
    {
    // If ps cannot start or its output fails, the list is empty or partial, and checks report not
    // running.
    process = Runtime.getRuntime().exec(commands);
    BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
    String line = null;
    while ((line = input.readLine()) != null)
    {
      line = line.trim();
      processList.add(line);
    }
    }catch(IOException e)
     {
     }
    finally
    {
      if (process != null) {
        process.destroy();
      }
    }
    return processList;
  }

}
