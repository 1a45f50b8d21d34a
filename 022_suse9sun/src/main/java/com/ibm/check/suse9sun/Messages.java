/*
 * Defines the localized message strings for the SuSE 9 check, which NLS loads from the messages
 * bundle.
 */
package com.ibm.check.suse9sun;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "com.ibm.check.suse9sun.messages";

  public static String Feature_not_applicable_in_JRE;

  static {
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
