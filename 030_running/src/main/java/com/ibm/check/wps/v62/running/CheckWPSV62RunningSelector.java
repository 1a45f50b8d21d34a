/*
 * Reports an error status when a Java executable under the profile's runtimes/bi_v62 directory
 * appears to be running, and OK otherwise. evaluate adapts the context to an IProfile and builds
 * four candidate executable paths for the current OS family. It hands them to RunDetectProcess,
 * which runs a bundled helper on Windows and scans ps output elsewhere. A missing profile or no
 * match yields OK.
 */
package com.ibm.check.wps.v62.running;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CheckWPSV62RunningSelector implements ISelectionExpression {

    /**
     * Same value as the activator's plug-in ID; used only as the plug-in identifier of the error
     * status.
     */
    private static final String PLUGIN_ID = "com.ibm.check.wps.v62.running";
    /**
     * Resolved against the profile install location, e.g. /opt/app gives /opt/app/runtimes/bi_v62.
     */
    private static final String DEFAULT_WPSINSTALLPATH = "runtimes/bi_v62/";

    public IStatus evaluate(EvaluationContext context) {

        IProfile profile = getProfile(context);
        if (profile != null) {
            String installLocation = profile.getInstallLocation();
            File wpsInstallLocation = new File(installLocation, DEFAULT_WPSINSTALLPATH);

            boolean isWPSRunning = false;

            String osName = System.getProperty("os.name");
            // Upper-casing lets names like "Windows 10" match; every other OS name takes the
            // ps-based branch.
            String upperCaseOSName = osName.toUpperCase();

            // the server counts as running if one of its java executables is running
            if (upperCaseOSName.startsWith("WINDOWS")) {
                File[] processFiles = new File[] { new File(wpsInstallLocation, "java\\bin\\java.exe"), new File(wpsInstallLocation, "java\\bin\\javaw.exe"),
                        new File(wpsInstallLocation, "java\\jre\\bin\\java.exe"), new File(wpsInstallLocation, "java\\jre\\bin\\javaw.exe") };
                // The new RunDetectProcess finds its helper through the activator's shared
                // instance, so the plug-in must already be constructed.
                isWPSRunning = new RunDetectProcess().checkProcessWin32(processFiles);
            } else {
                File[] processFiles = new File[] { new File(wpsInstallLocation, "java/bin/java"), new File(wpsInstallLocation, "java/bin/javaw"),
                        new File(wpsInstallLocation, "java/jre/bin/java"), new File(wpsInstallLocation, "java/jre/bin/javaw") };

                isWPSRunning = new RunDetectProcess().checkProcessLinux(processFiles);

            }

            if (isWPSRunning) {
                // The status has code 0 and no exception; only the localized message explains the
                // failure.
                return new Status(IStatus.ERROR, PLUGIN_ID, 0, Messages.WPS_V62_IS_RUNNING, null);
            } else {
                return Status.OK_STATUS;
            }
        }

        return Status.OK_STATUS;
    }

    /**
     * Returns null when the context isn't IAdaptable or yields no IProfile, so evaluate skips the
     * check and returns OK rather than failing.
     */
    private IProfile getProfile(EvaluationContext context) {
        if (!(context instanceof IAdaptable)) {
            return null;
        }
        IAdaptable adaptable = (IAdaptable) context;
        Object adapter = adaptable.getAdapter(IProfile.class);
        if (!(adapter instanceof IProfile)) {
            return null;
        }
        return (IProfile) adapter;
    }
}
