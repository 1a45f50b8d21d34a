/*
 * Runs lsb_release -a on each call and fills a value object from its output, which the Ubuntu
 * checks read through getDistributorID. Each output line is trimmed and tested against five key
 * labels, and the text after a matched label becomes that field. Fields whose label never appears
 * stay null, and fields read before an I/O error are kept.
 */
package com.ibm.check.linux.version;

import com.ibm.cic.common.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LSBRelease {

	public static final String KEY_LSB_VERSION = "LSB Version:";
	public static final String KEY_DISTRIBUTOR_ID = "Distributor ID:";
	public static final String KEY_DESCRIPTION = "Description:";
	public static final String KEY_RELEASE = "Release:";
	public static final String KEY_CODENAME = "Codename:";
	
	private String lsbVersion = null;
	private String distributorID = null;
	private String description = null;
	private String release = null;
	private String codename = null;

	/**
	 * Prints each field on its own line, showing null for any label lsb_release did not report.
	 */
	public String toString(){
		StringBuffer st = new StringBuffer();
		st.append("lsbVersion    > ");st.append(this.lsbVersion);st.append("\n");
		st.append("distributorID > ");st.append(this.distributorID);st.append("\n");
		st.append("description   > ");st.append(this.description);st.append("\n");
		st.append("release       > ");st.append(this.release);st.append("\n");
		st.append("codename      > ");st.append(this.codename);st.append("\n");
	    return st.toString();
	}
	
	public static LSBRelease getLSBRelease(){
	
		// value to be returned.
		LSBRelease lsbRelease = new LSBRelease();
		Process process = null;
		try {
			// If the command cannot be started, the IOException is caught below and every field
			// stays null.
			process = Runtime.getRuntime().exec("lsb_release -a");
			BufferedReader input =  new BufferedReader (new InputStreamReader(process.getInputStream()));
			String line = null;
			while (  (line = input.readLine()) != null ){
				line = line.trim();
				
				// The five tests are not exclusive: a line holding several labels sets each
				// matching field, and a later line with the same label overwrites the earlier
				// value.
				if ( line.indexOf(KEY_LSB_VERSION) >= 0){
					String value = line.substring(KEY_LSB_VERSION.length());
					if ( value != null ){
						lsbRelease.lsbVersion = value.trim();
					}
				}
				
				// The value starts at the key's length, not where indexOf found it, so it is
				// correct only when the trimmed line begins with the key; "Distributor
				// ID:\tUbuntu" yields "Ubuntu" after trimming.
				if ( line.indexOf(KEY_DISTRIBUTOR_ID) >= 0){
					String value = line.substring(KEY_DISTRIBUTOR_ID.length());
					if ( value != null ){
						lsbRelease.distributorID = value.trim();
					}
				}
				
				if ( line.indexOf(KEY_DESCRIPTION) >= 0){
					String value = line.substring(KEY_DESCRIPTION.length());
					if ( value != null ){
						lsbRelease.description = value.trim();
					}
				}

				if ( line.indexOf(KEY_RELEASE) >= 0){
					String value = line.substring(KEY_RELEASE.length());
					if ( value != null ){
						lsbRelease.release = value.trim();
					}
				}

				if ( line.indexOf(KEY_CODENAME) >= 0){
					String value = line.substring(KEY_CODENAME.length());
					if ( value != null ){
						lsbRelease.codename = value.trim();
					}
				}
			}
		} catch (IOException e) {
			// The failure is only logged; the caller still receives the object with whatever was
			// read.
			Logger.getLogger("com.ibm.check.linux.version").warning(e);
		} finally {
			// Ends lsb_release, if still running, and closes its pipes.
			if (process != null)
				process.destroy();
		}
		return lsbRelease;
	}
	
	/**
	 * @return the lsbVersion
	 */
	public String getLsbVersion() {
		return this.lsbVersion;
	}
	
	/**
	 * @return the distributorID
	 */
	public String getDistributorID() {
		// Null when no Distributor ID line was read, which both Ubuntu checks treat as not Ubuntu.
		return this.distributorID;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * @return the release
	 */
	public String getRelease() {
		return this.release;
	}
	
	/**
	 * @return the codename
	 */
	public String getCodename() {
		return this.codename;
	}

}
