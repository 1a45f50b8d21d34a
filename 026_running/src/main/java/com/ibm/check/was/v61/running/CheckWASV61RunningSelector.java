package com.ibm.check.was.v61.running;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;
import java.util.Locale;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Selection expression that returns an error status while a Java process from the profile's
 * base_v61 runtime is running, and OK otherwise.
 */
public class CheckWASV61RunningSelector implements ISelectionExpression {

    private static final String PLUGIN_ID = "com.ibm.check.was.v61.running";
    private static final String DEFAULT_WASINSTALLPATH = "runtimes/base_v61/";

    /**
     * Default constructor
     */
    public CheckWASV61RunningSelector() {
        super();
    }

    @Override
    public IStatus evaluate(EvaluationContext context) {
        IProfile profile = getProfile(context);
        if (profile != null) {
            String installLocation = profile.getInstallLocation();
            // The runtime directory is relative to the profile's install location; for example
            // "/opt/app" gives "/opt/app/runtimes/base_v61".
            File wasInstallLocation = new File(installLocation, DEFAULT_WASINSTALLPATH);
            boolean isWASRunning = false;
            String osName = System.getProperty("os.name");
            // Locale.ENGLISH keeps the upper-casing independent of the default locale, so the
            // "WINDOWS" prefix test behaves the same everywhere.
            String upperCaseOSName = osName.toUpperCase(Locale.ENGLISH);
            /*
             * get the file array of potential java processes
             * javaw.exe is the java process on Windows and java is the java procss on Linux and Solaris
             * the jre directory has another java proess
             */
            if (upperCaseOSName.startsWith("WINDOWS")) {
                /*
                 * For windows, java or javaw might be in either location.
                 */
                File[] processFiles = { 
                        new File(wasInstallLocation, "java\\bin\\java.exe"),
                        new File(wasInstallLocation, "java\\bin\\javaw.exe"),
                        new File(wasInstallLocation, "java\\jre\\bin\\java.exe"),
                        new File(wasInstallLocation, "java\\jre\\bin\\javaw.exe")
                };
                isWASRunning = (new RunDetectProcess().checkProcessWin32(processFiles));
            }
            else {
                /*
                 * For Linux, java is the process executable that needs to be scanned in both
                 * locations 
                 */
                File[] processFiles = { 
                        new File(wasInstallLocation, "java/bin/java"),
                        new File(wasInstallLocation, "java/bin/javaw"),
                        new File(wasInstallLocation, "java/jre/bin/java"),
                        new File(wasInstallLocation, "java/jre/bin/javaw")
                };  
                // Any OS whose name does not start with "WINDOWS" takes this branch and the
                // forward-slash paths.
                isWASRunning =  (new RunDetectProcess().checkProcessLinux(processFiles));
            }
            if (isWASRunning) {
                return new Status(IStatus.ERROR, PLUGIN_ID, 0, Messages.WAS_V61_IS_RUNNING, null);
            }
                return Status.OK_STATUS;
        }
        // Without a profile the check passes.
        return Status.OK_STATUS;
    }
    
    
    /**
     * Returns the profile to check.  If no profile can be found or the adaptable context 
     * is null, null is returned.
     * 
     * @param context the evaluation context
     * @return the IProfile to check or null
     */
    private IProfile getProfile(EvaluationContext context) {

        if (!(context instanceof IAdaptable)) {
            return null;
        }
        IAdaptable adaptable = (IAdaptable) context;
        Object obj = adaptable.getAdapter(IProfile.class);
        // getAdapter may return null or an object of another type; both mean there is no profile.
        if (!(obj instanceof IProfile)) {
            return null;
        }
        return (IProfile) obj;
    }
}
