package com.ibm.check.is.rtc.lt3.installed;

import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Base selection expression that never blocks on its own: evaluate always returns OK. Subclasses
 * override it and reuse the helpers below.
 */
public class BaseCheckForRTC implements ISelectionExpression {
	
	protected static final String CONFIGURATION = "configuration";
	protected static final String ORG_ECLIPSE_UPDATE = "org.eclipse.update";
	protected static final String ORG_ECLIPSE_EQUINOX_SIMPLECONFIGURATOR = "org.eclipse.equinox.simpleconfigurator";
	protected static final String BUNDLES_INFO = "bundles.info";
	protected static final String PLATFORM_XML = "platform.xml";
	
	protected static final String RTC_FEATURE_NAME = "com.ibm.team.concert.feature";
	protected static final String RTC_MAIN_PLUGIN = "com.ibm.team.concert";
	
	protected static final String RTC_OFFERING_ID = "com.ibm.team.teamconcert.client";
	protected static final String RTC_EXTENSION_ID = RTC_OFFERING_ID +  ".ext";
	
	public static final String PLUGIN_ID = "com.ibm.rpt.is.rtc.lt3.installed.check";
	
	public IStatus evaluate(final EvaluationContext context){
		IStatus result = Status.OK_STATUS;
		return result;
	}
	
	/*
	 * This routine examines the bundles.info file to see if the installed
	 * RTC plugin has a major version lower than 3.
	 */
	protected IStatus checkforLT3RTCFeature(String theBundlesInfoFile){
		
		IStatus result = Status.OK_STATUS; 
		
		// Any exception, including a first character that is not a digit, also leaves the result
		// OK.
		try{
			
			// A null or empty path, as returned when bundles.info is missing, leaves the result
			// OK.
			if ((null!=theBundlesInfoFile)&&(theBundlesInfoFile.length()>0)){
				String [] ans = new String [2];
				FindPluginAndVersion finder = new FindPluginAndVersion();
				ans = finder.getPluginAndVersion(theBundlesInfoFile, RTC_MAIN_PLUGIN);
				
				if ((null!=ans)&&(null!=ans[0])&&(null!=ans[1])){
					String version = ans[1]; // should be in the form of <Major>.<Minor>.<Micro>.qualifer
					// Only the first character is read as the major number, e.g. "2.0.1.v2009"
					// gives 2 and an ERROR, while "3.0.1.v2010" passes.
					String verMajor = version.substring(0,1);

					int i = Integer.parseInt(verMajor);  // should be a number, if not this will blow 
					if(i < 3){ // major version
						// Any non-OK result must be a new Status, because callers test for success
						// by identity against the shared OK_STATUS.
						result = new Status (IStatus.ERROR, PLUGIN_ID, 1, Messages.RTC_LT3_INSTALLED, null);
					}
				}
				
		}
			
		}
		catch(Exception e){
			// we will just continue on and not return an error.
			// we just may not have RTC installed.
		}
		
		
		return result;
	}
	
	// Builds the path <startPath>/configuration/org.eclipse.equinox.simpleconfigurator/bundles.info;
	// returns null if that file cannot be found.
	protected String buildPathToPlatformXML(String startPath){
		
		String finalPath = null ;  // null indicates we don't have one
		
		finalPath = 
			startPath + '/' + CONFIGURATION + '/' +	ORG_ECLIPSE_EQUINOX_SIMPLECONFIGURATOR + '/' +
			BUNDLES_INFO;
		
		// The path must exist and be a regular file, so a directory at that location also gives
		// null.
		if (!canFindFile(finalPath)){
			finalPath=null;
		}
		
		return finalPath;
	}
	
	private boolean canFindFile(String startPath){
		
		boolean bRet = true;
		File theFile = new File(startPath);
		boolean exists = theFile.exists();
		boolean isFile = theFile.isFile();
		if ((!exists)||(!isFile)){
			bRet = false;
		}
		
		return bRet;
	}

}
