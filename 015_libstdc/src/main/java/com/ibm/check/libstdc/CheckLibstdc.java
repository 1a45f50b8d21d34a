package com.ibm.check.libstdc;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/* Checks that the libstdc++ compatibility library is present when an offering is installed or updated on Linux.
 */
public class CheckLibstdc implements ISelectionExpression
{
	private static final String PLUGIN_ID = "com.ibm.check.libstdc";
	
	private final String LIBSTDC6_FILE = "libstdc++-libc6.2-2.so.3";
	private final String LIB_PATH = "/usr/lib/";
	/**
	 * Returns OK unless the context is an agent job installing or updating an offering on Linux;
	 * only then is the library looked up.
	 */
	public IStatus evaluate(EvaluationContext context)
	{
		IAdaptable target = null;
		IStatus retStatus = Status.OK_STATUS;
		
		if (context instanceof IAdaptable)
		{
			target = (IAdaptable)context;
			if (target instanceof IAgentJob)
			{
				IAgentJob theJob = (IAgentJob) (context);
				if (theJob != null && (theJob.isInstall() || theJob.isUpdate()))
				{				
					// make sure there's an associated offering.  If there isn't one, there's no point in doing any further checks.
					IOffering currOffering = (IOffering)target.getAdapter(IOffering.class);
					if (currOffering == null)
					{
						return retStatus;
					}
					// the library is only required on Linux
					if ((Platform.OS_LINUX.equals(Platform.getOS())))
					{
						retStatus = checkForRequiredLib(theJob);
					}
				}
			}
		}
		return retStatus;
	}
	
	public IStatus checkForRequiredLib(IAgentJob ijob)
	{
		IStatus result = Status.OK_STATUS;
		try
		{
			// Only this one fixed path is checked; LIB_PATH must keep its trailing slash for the
			// concatenation.
			File file = new File(LIB_PATH + LIBSTDC6_FILE);
			if (!file.exists())
			{
				// A missing library yields a CANCEL status carrying the localized LIBSTD_DNE
				// message.
				result = new Status (IStatus.CANCEL, PLUGIN_ID, 0, Messages.LIBSTD_DNE, null);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
