/*
 * Decides whether a 32-bit Linux profile on a 64-bit machine has the libraries it needs, and
 * returns an error status when one is missing. evaluate skips the work during prerequisite
 * checking and otherwise passes to performApplicabilityCheck. That method returns OK unless the
 * profile is Linux and 32-bit and the running architecture is x86_64 or ia64. check32Library then
 * uses copyResource to extract a bundled helper into a temporary file, runs it once for each
 * library id contributed to an extension point, and treats any nonzero exit as a missing library.
 */
package com.ibm.check.library32bit;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.ILogLevel;
import com.ibm.cic.agent.core.api.ILogger;
import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Check library expression
 */
public class CheckLibrary32bit implements ISelectionExpression {
	
    public static final String PLUGIN_ID = "com.ibm.check.Library32bit"; //$NON-NLS-1$

	/**
	 * While the agent is checking prerequisites this returns OK at once, so the library test runs
	 * only in the other evaluation pass.
	 */
	public IStatus evaluate(EvaluationContext context) {
		IAdaptable adaptable = (IAdaptable)context;
		IAgent agent = (IAgent)adaptable.getAdapter(IAgent.class);
		if (agent.isCheckingPrerequisites()) {
			return Status.OK_STATUS;
		}
		return performApplicabilityCheck(adaptable, agent);
	}

	private IStatus performApplicabilityCheck(IAdaptable adaptable, IAgent agent) {
			IAgentJob job = (IAgentJob)adaptable.getAdapter(IAgentJob.class);			
			IProfile profile = job.getAssociatedProfile();
			Boolean is64OSArch = false;
		    // The OS match is exact and case-sensitive, so only "linux" counts.
		    Boolean isLinuxOS = profile.getOS().equals("linux");
			// Setting byPass32LibraryChecking to true skips every check; case and surrounding
			// blanks are ignored, so " TRUE " also passes.
			String byPass = System.getProperty("byPass32LibraryChecking");
			if (byPass != null && byPass.trim().equalsIgnoreCase("true")) {
				return Status.OK_STATUS;
			}
			
			if (Platform.getOSArch().equals("x86_64") || Platform.getOSArch().equals("ia64")){
				is64OSArch=true;
			}
				if(isLinuxOS && is64OSArch && profile.is32bit()){
					
					return check32Library();
				}
			
			return Status.OK_STATUS;			
			
	}
	
	/**
	 * Returns true only when the whole resource reached dest. A missing resource, a destination
	 * that cannot be opened, or a read or write error prints the cause and returns false.
	 */
	public boolean copyResource(String resName,File dest) {
		// get a reference to this class's class loader
		ClassLoader cl = this.getClass().getClassLoader();
		InputStream in = cl.getResourceAsStream(resName);

		if (in == null) {
		    System.out.println("Resource not found: " + resName);
		    return false;
	    }
		FileOutputStream f_out = null;
		try {
			f_out = new FileOutputStream(dest);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// The input stream is not yet held by the try-with-resources below, so it must be
			// closed here.
			try {
				in.close();
			} catch (IOException e2) {
				// ignore
			}
			return false;
		}
		
		byte[] buf = new byte[1024];
		int len = 0;
		try (BufferedInputStream b_in = new BufferedInputStream(in);
				BufferedOutputStream b_out = new BufferedOutputStream(f_out)) {
			// read returns -1 only at end of stream, and a short read writes just the len bytes it
			// received; closing the buffered streams flushes the output.
			while((len = b_in.read(buf)) != -1){
				b_out.write(buf,0,len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}
	/**
	 * Returns ERROR with the localized missing-library message if any helper run fails, and OK
	 * otherwise. When no libraries are contributed the loop never runs and the result is OK, even
	 * if extraction failed.
	 */
	public IStatus check32Library(){
		IStatus status=Status.OK_STATUS;
		
		ILogger logger =IMLogger.getLogger(this.getClass().getName());
		Boolean libraryNotFound=false;
		
		int checkResult=0;
		String library_Tobe_Checked=null;
		File tempLocation = null;
		try {
			tempLocation = File.createTempFile("chklib", ".bin");
			
			// An empty helper would pass every library, so a failed copy fails the extraction.
			if (!copyResource("com/ibm/check/library32bit/chklib", tempLocation))
				throw new IOException("chklib could not be extracted");
			tempLocation.setExecutable(true);
		} catch (IOException e) {
			checkResult=-1;
			// Without the helper each library counts as missing, as when it cannot be launched.
			if (tempLocation != null)
				tempLocation.delete();
			tempLocation = null;
			e.printStackTrace();
		}
	
		IExtensionRegistry registry = Platform.getExtensionRegistry();
	    IConfigurationElement[] config = registry.getConfigurationElementsFor("com.ibm.imcc.check.Library32bit.32librarylistExtension");
	    
	    for (IConfigurationElement element : config) {
	    	
	       
	      // The id attribute of each contributed element names the library handed to the helper.
	      library_Tobe_Checked=element.getAttribute("id");
	      
          Runtime rt = Runtime.getRuntime();
          Process proc;
		try {
			if (tempLocation == null)
				throw new IOException("chklib could not be extracted");
			// An array command keeps the library id as one argument, with no shell splitting.
			String [] chk_command=new String[]{tempLocation.toString(),library_Tobe_Checked};
			proc = rt.exec(chk_command);
			// waitFor blocks until the helper exits and returns its exit code; 0 means the library
			// was found.
			checkResult = proc.waitFor();
			// The helper has ended; destroy only closes its pipes.
			proc.destroy();
		} catch (IOException e) {
			checkResult=-1;
			e.printStackTrace();
		} catch (InterruptedException e) {
			checkResult=-1;
			e.printStackTrace();
		}
          // The loop keeps going after a failure, so each missing library gets its own log line.
          // For example, exit codes 0, 1, 0 log only the second id and still yield one ERROR
          // status.
          if(checkResult != 0 ){ 
      	     libraryNotFound = true;
      	     logger.log(ILogLevel.ERROR, library_Tobe_Checked +" required by 32 bit profile install is missing");	       
	      }
          
          
      }    
	    
	    // The extracted helper is not needed any more.
	    if (tempLocation != null)
	    	tempLocation.delete();
	    if(libraryNotFound){
	    	logger.log(ILogLevel.INFO,"You can find more information on adding missing 32-bit libraries from http://support.example/docview?uid=libs32");
	    	String msg = Messages.Library_Missing_Message;			
			status = new Status(IStatus.ERROR, PLUGIN_ID, 0, msg,null);
			return status;
	    }
	  
		return Status.OK_STATUS;	
		
		
	}
	
	
	
}
