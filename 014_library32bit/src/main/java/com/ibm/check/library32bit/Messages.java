/*
 * Loads the localized Library_Missing_Message from the com.ibm.check.library32bit.messages bundle
 * into its static field when the class first loads.
 */
package com.ibm.check.library32bit;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS{

	  private static final String BUNDLE_NAME = "com.ibm.check.library32bit.messages";
	  public static String Library_Missing_Message;
	
	
	static {
		    // initialize resource bundle
		    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
		}
	 
	private Messages ()
	{
            // NOTE - intentionally left blank
	}
	
}
