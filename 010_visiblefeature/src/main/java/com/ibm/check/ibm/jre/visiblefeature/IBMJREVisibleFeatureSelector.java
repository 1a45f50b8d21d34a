package com.ibm.check.ibm.jre.visiblefeature;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 *
 * This class determines whether the IBM-specific feature is selectable:
 * when installing into an existing Eclipse, the feature is only applicable
 * if that Eclipse runs on an IBM JRE.
 *
 */
public class IBMJREVisibleFeatureSelector implements ISelectionExpression {
	private static final String PLUGIN_ID = "com.ibm.check.ibm.jre.visiblefeature"; //$NON-NLS-1$

	private static final String JAVA_VM_VENDOR="java.vm.vendor"; //$NON-NLS-1$
	private static final String JAVA_SPECIFICATION_VERSION="java.specification.version"; //$NON-NLS-1$

	private static final String VM_VENDOR_IBM_CORPORATION="IBM Corporation"; //$NON-NLS-1$

	// returns an error status if the feature does not apply, otherwise OK
	public IStatus evaluate(ISelectionExpression.EvaluationContext context) {

		// A missing profile, like any profile kind other than an existing Eclipse, leaves the
		// feature selectable.
		IProfile curProfile = getProfile(context);
		if (curProfile != null) {
			//existing means Eclipse
			String profileKind = curProfile.getProfileKind();
			if ("existingEclipse".equals(profileKind)) //$NON-NLS-1$
			{
				//ok if VM is from IBM
				if (!isExistingEclipseUsingIbmJre(curProfile))
					return(new Status(IStatus.ERROR,
		    				PLUGIN_ID, 1,
		    				Messages.Feature_not_applicable_in_JRE,
		    				null));
			}
		}
		return Status.OK_STATUS;
	}

	private IProfile getProfile(ISelectionExpression.EvaluationContext context)
	{
		// Yields null when the context cannot adapt, or adapts to something other than a profile.
		if (!(context instanceof IAdaptable))
			return null;
		IAdaptable contextAdaptable = (IAdaptable)context;
    	Object adapter = contextAdaptable.getAdapter(IProfile.class);
		if (!(adapter instanceof IProfile))
			return(null);
		return(IProfile) adapter;

	}
	private boolean isExistingEclipseUsingIbmJre(IProfile curProfile)
	{
		String vendor=getExistingJreProperty(curProfile, JAVA_VM_VENDOR);
		// The match is exact and case-sensitive; a profile without a vendor entry fails it, so the
		// feature is refused.
		if (!VM_VENDOR_IBM_CORPORATION.equals(vendor))
			return(false);
		return(true);

	}

	private String getExistingJreProperty(IProfile profile, String property)
	{
		// For the vendor property, the key read is "existing.jre.for.eclipse.ide.java.vm.vendor".
		return profile.getData("existing.jre.for.eclipse.ide." + property); //$NON-NLS-1$
	}

}
