package com.ibm.check.is.rtc.lt3.installed;

import java.io.BufferedReader;
import java.io.FileReader;

public class FindPluginAndVersion {
	   
	/**
	 * Returns the name and version from the first line whose first field equals the plugin name.
	 * If nothing matches or the file can't be read, both entries are null.
	 */
	public String[] getPluginAndVersion (String fileName, String pluginToSearchFor) {
		
		String line;
		String [] ans = new String[2];
		
		//Open the file for reading using a BufferedReader for 
		// best performance. It is closed on every way out.
		try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
		    
		    // Process the file line by line
		    while ((line = in.readLine()) != null) { 
		      ans = processLine (pluginToSearchFor, line);
		      
		      // processLine returns a fresh array on every line, so a non-matching line resets ans
		      // to nulls. Stopping at the first match keeps the hit.
		      if (ans[0] != null){ 
		    	  break;
		      }
		    }
		    return ans;
		    
		}
		
		  catch (Exception e) {
		    e.printStackTrace();
		    
		    // Return whatever was found so far if error
		    return ans;
		  } 
	}
	
	public String[] processLine (String pluginToSearchFor, String line) {
		
		/*
		 * Assumes <plugin name>,<version>,<something>
		 */
		
		String [] ans = new String [2];
		// For example, "com.ibm.team.concert,3.0.1.v2010,..." gives name and version. Lines with
		// fewer than two fields never match, and the name comparison is exact and case-sensitive.
		String [] segments = line.split(",");
		
		if ((null!=segments)&&(segments.length>1)&&(null!=segments[0])&&(null!=segments[1])){
			if(segments[0].equals(pluginToSearchFor)){
				ans[0] = segments[0] ;
				ans[1] = segments[1] ;
			}
		} 
		
		return ans;
	}
	
	 public static void main( String[] args ) {
		 }
	
}
