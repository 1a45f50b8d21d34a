package com.ibm.check.winword.running;

import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Stops installation with an error status while WINWORD.EXE is listed as running. Non-Windows
 * platforms always pass.
 */
public class CheckWinword implements ISelectionExpression
{

	private static final String PLUGIN_ID = "com.ibm.check.winword.running"; //$NON-NLS-1$

	public CheckWinword() {
		//Default constructor
	}
	public IStatus evaluate(ISelectionExpression.EvaluationContext context  ) {

		Process pr = null;
		try
		{
			//If the installation is to a win32 platform continue
			//otherwise return and start the installation
			if (Platform.OS_WIN32.equals(Platform.getOS())) {

				Runtime rt = Runtime.getRuntime();
				pr = rt.exec( "tasklist /FI \"IMAGENAME eq WINWORD.EXE\""); //$NON-NLS-1$

				BufferedReader input = new BufferedReader(new InputStreamReader(pr
						.getInputStream()));

				String line=""; //$NON-NLS-1$
				String uLine; 
				boolean winwordRunning=false;

				while ((line = input.readLine()) != null) {
					// Upper-casing lets the match ignore the case tasklist prints the image name
					// in.
					uLine=line.toUpperCase();
					//A task list line starting with the image name means winword.exe is running
					if (uLine.startsWith("WINWORD.EXE"))
					{
						winwordRunning=true;
						break;
					}
				}
				
				//If we have found a winword.exe return an error status to stop
				//the installation
				if (winwordRunning)
				{
					return new Status(IStatus.ERROR,PLUGIN_ID,1,Messages.WINWORD_RUNNING,null);
				}
			}
		} catch (IOException e) {
			// A failure to run or read tasklist is only printed, and evaluation falls through to
			// OK, so the installation goes on.
			e.printStackTrace();
		} finally {
			// Ends tasklist, also when the loop stopped early, and closes its pipes.
			if (pr != null)
				pr.destroy();
		}	
		return Status.OK_STATUS;
	}
}
