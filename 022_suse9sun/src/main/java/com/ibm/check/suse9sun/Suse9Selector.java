/*
 * Decides whether a feature may be selected during installation. evaluate adapts the context to an
 * IProfile. It returns an error status only when three things hold: the profile is an existing
 * Eclipse, the host's /etc/SuSE-release reports a version at or above "9" by string comparison,
 * and the JRE vendor recorded for that Eclipse is exactly the Sun vendor string. Every other case
 * gives OK status, including a context that yields no profile.
 */
package com.ibm.check.suse9sun;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class Suse9Selector implements ISelectionExpression {
  private static final String PLUGIN_ID = "com.ibm.check.suse9sun";

  private static final String JAVA_VM_VENDOR = "java.vm.vendor"; //$NON-NLS-1$
  private static final String JAVA_SPECIFICATION_VERSION = "java.specification.version"; //$NON-NLS-1$

  private static final String VM_VENDOR_SUN_CORPORATION = "Sun Microsystems Inc."; //$NON-NLS-1$


  public IStatus evaluate(EvaluationContext context) {
    IProfile profile = getProfile(context);
    if (profile == null)
      return Status.OK_STATUS;

    String profileKind = profile.getProfileKind();
    // Not applicable for an existing Eclipse on SuSE 9 that runs on a Sun JRE
    if ("existingEclipse".equals(profileKind) && isSuse9(profile)   
        && isExistingEclipseUsingSUNJre(profile))
      return new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, Messages.Feature_not_applicable_in_JRE, null);
    else
      return Status.OK_STATUS;
  }

  private IProfile getProfile(EvaluationContext context) {
    if (!(context instanceof IAdaptable))
      return null;

    IAdaptable adaptable = (IAdaptable) context;

    Object object = adaptable.getAdapter(IProfile.class);
    if (!(object instanceof IProfile))
      return null;

    return (IProfile) object;
  }

  private boolean isExistingEclipseUsingSUNJre(IProfile profile) {
    // Reads the vendor stored in profile data under existing.jre.for.eclipse.ide.java.vm.vendor. A
    // missing (null) value does not match and gives false.
    String vmVendor = getExistingJreProperty(profile, JAVA_VM_VENDOR);
    if (!VM_VENDOR_SUN_CORPORATION.equals(vmVendor))
      return false;
    
    return true;
  }

  private boolean isSuse9(IProfile profile){
    
    String SuSeReleaseFileString = "/etc/SuSE-release"; 
    String SuSE9Version = "9"; 
    File SuSeReleaseFile = new File(SuSeReleaseFileString);
    if (SuSeReleaseFile.exists()) {
      Properties prop = new Properties();
      try {
        try (FileInputStream in = new FileInputStream(SuSeReleaseFileString)) {
          prop.load(in);
        }
        if (prop.containsKey("VERSION") == false)
          return false;
        String currentSuSeVersion = (String)prop.get("VERSION");
        // The comparison is lexicographic. "9" gives 0 and passes. "10" gives a positive result
        // ('9' minus '1', which is 8) and returns false.
        if (SuSE9Version.compareTo(currentSuSeVersion) > 0)
          return false;
      } catch (IOException e) {
        // An unreadable release file is treated as not SuSE 9
        return false;
      }
      
      return true;
    } else
      return false;
  }
  
  private String getExistingJreProperty(IProfile profile, String name) {
    return profile.getData("existing.jre.for.eclipse.ide." + name); //$NON-NLS-1$
  }

}
