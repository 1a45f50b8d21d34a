/*
 * Decides whether any of the given executables is running. The constructor picks a helper name
 * from the platform OS and resolves it to a canonical path through the activator's file locator.
 * checkProcessWin32 launches that helper with the executable paths and treats output lines
 * starting with "PID" as a match. checkProcessLinux ignores the helper, runs "ps -ef" and looks
 * for each path as a substring of a line. Both return false when their command cannot be started.
 */
package com.ibm.check.wps.v62.running;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

public class RunDetectProcess {

    protected String detectProcessName = null;
    /**
     * Stays null when the helper isn't in the search path or canonicalization fails.
     */
    protected String detectProcessPath = null;

    private static String DETECTPROCESS_WIN32 = "detectprocess.exe";
    private static String DETECTPROCESS_LINUX = "detectprocess.sh";

    public RunDetectProcess() {
        super();

        // Only a platform OS of "win32" selects the .exe; every other OS selects the .sh.
        detectProcessName = (Platform.getOS()).equals("win32") ? DETECTPROCESS_WIN32 : DETECTPROCESS_LINUX;
        System.out.println(CheckWPSV62PluginActivator.getDefault());

        // getDefault() must return a constructed activator here, otherwise this call throws
        // NullPointerException.
        File engine = CheckWPSV62PluginActivator.getDefault().findPluginFile(detectProcessName); // locate the engine
        try {
            if (engine != null) {
                detectProcessPath = engine.getCanonicalPath();
            }
        } catch (IOException e) {
            detectProcessPath = null;
        }

    }

    /**
     * Runs the detect process for the given executables and reports whether one of them is running.
     * 
     */
    public boolean checkProcessWin32(File[] processFiles) {
        boolean serverRunning = false;
        // Without the helper, no process is reported as running.
        if (detectProcessPath == null)
            return serverRunning;
        Process process = null;
        try {
            process = runDetectProcess(processFiles);
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            // Reads until the helper closes its output; any single PID line is enough to set the
            // flag.
            while ((line = input.readLine()) != null) {
                line = line.trim();
                // a line with a PID means a matching process was found
                if (line.startsWith("PID")) {
                    serverRunning = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Ends the helper, if still running, and closes its pipes.
            if (process != null)
                process.destroy();
        }

        return serverRunning;
    }

    private Process runDetectProcess(File[] processFiles) throws IOException {
        // Helper path goes first, then each absolute executable path, so two files give three
        // elements; the array form keeps paths containing spaces as single arguments.
        String[] command = new String[processFiles.length + 1];
        command[0] = detectProcessPath;
        for (int i = 0; i < processFiles.length; i++) {
            command[i + 1] = processFiles[i].getAbsolutePath();
        }

        Process process = Runtime.getRuntime().exec(command);
        return process;
    }

    public boolean checkProcessLinux(File[] processFiles) {
        // The ps output is read once and reused for every candidate file.
        List processList = getProcessList();
        boolean rc = false;
        for (int i = 0; i < processFiles.length; i++) {
            String processAbsolutePath = processFiles[i].getAbsolutePath();
            boolean isFound = false;
            String line = null;

            for (int j = 0; j < processList.size(); j++) {
                line = (String) processList.get(j);
                // Plain substring match, so the path found anywhere in a line, including inside a
                // longer path or an argument, counts.
                if (line.indexOf(processAbsolutePath) >= 0) {
                    isFound = true;
                    break;
                }
            }
            // Results are OR-ed, and the remaining files are still checked after a hit.
            rc = rc || isFound;
        }
        return rc;
    }

    private List getProcessList() {
        List processList = new ArrayList();
        String[] commands = { "ps", "-ef" };

        Process process = null;
        try {
            process = Runtime.getRuntime().exec(commands);
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            while ((line = input.readLine()) != null) {
                line = line.trim();
                processList.add(line);
            }

        } catch (IOException e) {
        } finally {
            if (process != null)
                process.destroy();
        }
        // Empty when ps cannot be started, which makes checkProcessLinux return false.
        return processList;
    }

}
