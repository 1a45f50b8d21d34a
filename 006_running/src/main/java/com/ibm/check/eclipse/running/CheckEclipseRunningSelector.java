package com.ibm.check.eclipse.running;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.api.utils.EclipseUtil;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Check if an Eclipse is running for a given eclipse context.
 */
public class CheckEclipseRunningSelector implements ISelectionExpression {

	private final static String PLUGIN_ID = "com.ibm.check.eclipse.running"; //$NON-NLS-1$

	/**
	 * Returns OK unless a running Eclipse is found; a missing profile, other profile kind or
	 * absent config location never blocks.
	 */
	public IStatus evaluate(EvaluationContext context) {

		IProfile profile = getProfile(context);
		if (profile != null) {
			String profileKind = profile.getProfileKind();
			// look at the install context of the product/eclipse
			if ("existingEclipse".equals(profileKind)) { //$NON-NLS-1$
				// The stored context id is passed on as is, even when absent.
				String contextId = profile.getData("eclipseContext"); //$NON-NLS-1$

				// from there find out where the config area is
				String configLocation = profile.getPropertyFromInstallContext(contextId,
						"configLocation"); //$NON-NLS-1$
				if (configLocation != null) {
					File configuration = new File(configLocation);
					// if Eclipse is running against that context then return an error.
					if (EclipseUtil.isEclipseRunning(configuration)) {
						// Status code 0, with no exception attached.
						return new Status(IStatus.ERROR, PLUGIN_ID, 0, Messages.Eclipse_Is_Running, null);
					} else {
						return Status.OK_STATUS;
					}
				}
			} else if ("product".equals(profileKind)) { //$NON-NLS-1$
				// Product profiles always check this fixed install context rather than profile
				// data.
				String contextId = "com.ibm.sdp.eclipse.ide"; //$NON-NLS-1$
				// from there find out where the config area is
				String configLocation = profile.getPropertyFromInstallContext(contextId,
						"configLocation"); //$NON-NLS-1$
				if (configLocation != null) {
					File configuration = new File(configLocation);
					// if Eclipse is running against that context then return an error.
					if (EclipseUtil.isEclipseRunning(configuration)) {
						return new Status(IStatus.ERROR, PLUGIN_ID, 0, Messages.Eclipse_Is_Running, null);
					} else {
						return Status.OK_STATUS;
					}
				}
			}
		}

		return Status.OK_STATUS;
	}

	private IProfile getProfile(EvaluationContext context) {
		// A context that cannot adapt yields no profile, so evaluate falls through to OK.
		if (!(context instanceof IAdaptable)) {
			return null;
		}

		IAdaptable adaptable = (IAdaptable) context;
		Object adapter = adaptable.getAdapter(IProfile.class);
		if (!(adapter instanceof IProfile)) {
			return null;
		}
		return (IProfile) adapter;

	}
}
