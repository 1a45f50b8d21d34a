package com.ibm.check.ram.ewas.running;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.ILogLevel;
import com.ibm.cic.agent.core.api.ILogger;
import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * This class is implemented to check whether eWAS is running
 */
public class CheckWASRunning implements ISelectionExpression {
    private static final String PLUGIN_ID = "com.ibm.check.ram.ewas.running"; //$NON-NLS-1$

    protected String detectProcessName = null;

    protected static String detectProcessPath = null;

    private static String DETECTPROCESS_WIN32 = "detectprocess.exe"; //$NON-NLS-1$

    private static String DETECTPROCESS_LINUX = "detectprocess.sh"; //$NON-NLS-1$

    /**
     * Checks during the prerequisite phase whether the eWAS server of the profile is running.
     * 
     * @param context the evaluation context for this expression
     * @return an error status if eWAS is running, otherwise OK
     */
    public IStatus evaluate(EvaluationContext context) {
        IAdaptable adaptable = (IAdaptable) context;
        IAgent agent = (IAgent) adaptable.getAdapter(IAgent.class);
        // Outside the prerequisite phase the check always passes.
        if (!agent.isCheckingPrerequisites()) {
            // Only check during Prerequisite phase
            return Status.OK_STATUS;
        }
        IProfile profile = getProfile(context);
        if (profile != null) {
            String installLocation = profile.getInstallLocation();
            String pidFileLocationString = installLocation
                    + File.separator
                    + "ram" + File.separator + "ewas" + File.separator + "profiles" + File.separator + "profile1" //$NON-NLS-1$ //$NON-NLS-2$
                    + File.separator + "logs" + File.separator + "server1" + File.separator + "server1.pid"; //$NON-NLS-1$ //$NON-NLS-2$
            File pidFileLocation = new File(pidFileLocationString);
            // Without the pid file the server is taken as stopped and no process search is done.
            if (pidFileLocation.exists()) {
                boolean isWASRunning = false;
                // The osgi.os property is "win32" on Windows, which uses the executable; every
                // other OS uses the shell script.
                if ((System.getProperty("osgi.os")).equalsIgnoreCase("win32")) { //$NON-NLS-1$ //$NON-NLS-2$
                    // Both java and javaw under bin and jre/bin are candidates, since the server
                    // may run from any of them.
                    File processFiles[] = { new File(installLocation, "ram\\ewas\\java\\bin\\java.exe"), new File(installLocation, "ram\\ewas\\java\\bin\\javaw.exe"), //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$ //$NON-NLS-4$
                            new File(installLocation, "ram\\ewas\\java\\jre\\bin\\java.exe"), new File(installLocation, "ram\\ewas\\java\\jre\\bin\\javaw.exe") }; //$NON-NLS-1$ //$NON-NLS-2$
                    URL url = getURL(Locale.getDefault(), PLUGIN_ID, DETECTPROCESS_WIN32);
                    // The path is stored in a static field shared by all instances, and it must be
                    // set before the check methods run, because runChmod and runDetectProcess read
                    // it from there.
                    detectProcessPath = url == null ? null : url.getPath();
                    isWASRunning = checkProcessWin32(processFiles);
                } else {
                    File processFiles[] = { new File(installLocation, "ram/ewas/java/bin/java"), new File(installLocation, "ram/ewas/java/bin/javaw"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            new File(installLocation, "ram/ewas/java/jre/bin/java"), new File(installLocation, "ram/ewas/java/jre/bin/javaw") }; //$NON-NLS-1$ //$NON-NLS-2$
                    URL url = getURL(Locale.getDefault(), PLUGIN_ID, DETECTPROCESS_LINUX);
                    detectProcessPath = url == null ? null : url.getPath();
                    isWASRunning = checkProcessLinux(processFiles);
                }
                // An error status here makes the prerequisite check fail while eWAS is running.
                if (isWASRunning)
                    return new Status(IStatus.ERROR, PLUGIN_ID, 0, Messages.eWAS_Is_Running, null);
                else
                    return Status.OK_STATUS;
            }
        }
        return Status.OK_STATUS;
    }

    /**
     * Obtains the profile from the context, if it exists.
     */
    private IProfile getProfile(EvaluationContext context) {
        // Null is returned when the context is not adaptable or yields no profile, and evaluate
        // then passes.
        if (!(context instanceof IAdaptable))
            return null;
        IAdaptable adaptable = (IAdaptable) context;
        Object adapter = adaptable.getAdapter(IProfile.class);
        if (!(adapter instanceof IProfile))
            return null;
        return (IProfile) adapter;
    }

    /**
     * This method returns true if eWAS is running in windows.
     */
    public boolean checkProcessWin32(File[] processFiles) {
        // Windows starts from "not running" and any output line beginning with "PID" sets it, so
        // empty output means no server.
        boolean serverRunning = false;
        // Without the detector, no process is reported as running.
        if (detectProcessPath == null)
            return serverRunning;
        Process process = null;
        try {
            process = runDetectProcess(processFiles);
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = input.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("PID")) { //$NON-NLS-1$
                    serverRunning = true;
                    continue;
                }
            }
        } catch (IOException e) {
            ILogger logger = getIMLogger();
            logger.log(ILogLevel.ERROR, "IOException Error Occured in the check WAS running plugin while checkProcessWin32: " + e.getMessage()); //$NON-NLS-1$
            e.printStackTrace();
        } finally {
            // Ends the detector, if still running, and closes its pipes.
            if (process != null)
                process.destroy();
        }
        // An IOException on Windows also leaves this false, so a failed tool run never blocks the
        // install.
        return serverRunning;
    }

    /**
     * This method returns true if eWAS is running in linux.
     */
    public boolean checkProcessLinux(File[] processFiles) {
        if (detectProcessPath == null)
            return false;
        runChmod();
        Process process = null;
        try {
            process = runDetectProcess(processFiles);
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            // Linux starts from "running" and only a line beginning "Total Processes Matched=0"
            // clears it, so empty output or output without that line counts as a running server.
            boolean serverRunning = true;
            while ((line = input.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("Total Processes Matched=0")) { //$NON-NLS-1$
                    serverRunning = false;
                    continue;
                }
            }
            return serverRunning;
        } catch (IOException e) {
            ILogger logger = getIMLogger();
            logger.log(ILogLevel.ERROR, "IOException Error Occured in the check WAS running plugin while checkProcessLinux: " + e.getMessage()); //$NON-NLS-1$
            e.printStackTrace();
        } finally {
            if (process != null)
                process.destroy();
        }
        // An IOException while starting or reading the tool reports the server as not running.
        return false;
    }

    /**
     * This method gives file permissions to execute the sh file
     */
    private void runChmod() {
        String command[] = new String[] { "chmod", "+x", detectProcessPath }; //$NON-NLS-1$ //$NON-NLS-2$
        try {
            // The script is started only once chmod has ended; destroy then only closes its pipes.
            Process chmod = Runtime.getRuntime().exec(command);
            chmod.waitFor();
            chmod.destroy();
        } catch (IOException e) {
            ILogger logger = getIMLogger();
            logger.log(ILogLevel.ERROR, "IOException Error Occured in the check WAS running plugin while runChmod: " + e.getMessage()); //$NON-NLS-1$
            e.printStackTrace();
        } catch (InterruptedException e) {
            ILogger logger = getIMLogger();
            logger.log(ILogLevel.ERROR, "InteruptedException Error Occured in the check WAS running plugin while runChmod: " + e.getMessage()); //$NON-NLS-1$
            e.printStackTrace();
        }
    }

    /**
     * This method runs the detect process program with the given java executables as arguments
     * to search whether any of them is running
     */
    private Process runDetectProcess(File[] processFiles) throws IOException {
        // Element 0 holds the tool and each candidate executable follows as one argument, so four
        // candidates give an array of five.
        String[] command = new String[processFiles.length + 1];
        Process process;
        // Without a located tool no process is started and null is returned.
        if (detectProcessPath != null) {
            command[0] = detectProcessPath;
            for (int i = 0; i < processFiles.length; i++)
                command[i + 1] = processFiles[i].getAbsolutePath();
            process = Runtime.getRuntime().exec(command);
            return process;
        }
        return null;
    }

    /**
     * Returns a file <code>URL</code> for the localized resource with the given name.
     * <code>null</code> is returned if the resource is not found or cannot be converted
     * to a file URL.
     * 
     * @param locale the locale of the resource to get
     * @param pluginId plug-in id that specifies the plug-in containing the resource
     * @param resourceName plug-in relative name of the resource to be retrieved
     * @return a URL from which the specified resource can be read, or <code>null</code>
     */

    private URL getURL(Locale locale, String pluginId, String resourceName) {
        Bundle bundle = Platform.getBundle(pluginId);
        // The $nl$ segment is resolved through the override map with the given locale, letting
        // FileLocator prefer a locale-specific copy of the tool.
        IPath path = new Path("$nl$/" + resourceName); //$NON-NLS-1$
        Map<String, String> overrideMap = Collections.singletonMap("$nl$", locale.toString()); //$NON-NLS-1$
        URL url = FileLocator.find(bundle, path, overrideMap);
        if (url == null)
            return null;
        try {
            // Conversion to a file URL makes the resource exist on the local file system, so its
            // path can be handed to exec.
            url = FileLocator.toFileURL(url);
        } catch (IOException e) {
            ILogger logger = getIMLogger();
            logger.log(ILogLevel.ERROR, "IOException Error Occured in the check WAS running plugin while getURL: " + e.getMessage()); //$NON-NLS-1$
            e.printStackTrace();
            return null;
        }
        return url;
    }

    /**
     * Gets an instance of the logger.
     * 
     * @return the logger instance
     */
    public ILogger getIMLogger() {
        return IMLogger.getLogger(getClass().getName());
    }
}
