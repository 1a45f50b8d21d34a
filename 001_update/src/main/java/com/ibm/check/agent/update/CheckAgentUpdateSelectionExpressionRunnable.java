/*
 * Decides whether an offering tolerates the running agent. Agents outside a fixed version range
 * pass at once. Otherwise the agent version is checked against the offering's "agent.tolerance"
 * range, giving OK or an ERROR that names the offering, the range and the agent. When the call
 * comes from ConditionalInstallPage.validateFeatures in UI mode 1 and wizard submode 0, run also
 * queues an update check on the UI thread. That check may prompt the user, install an agent update
 * and restart the workbench. It reads the fields that run sets, so run must come first.
 */
package com.ibm.check.agent.update;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.internal.core.Messages;
import com.ibm.cic.agent.internal.ui.AgentUI;
import com.ibm.cic.agent.internal.ui.dialogs.ViewLogErrorDialog;
import com.ibm.cic.agent.internal.ui.wizards.ConditionalInstallPage;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext;
import com.ibm.cic.common.core.repository.IRepositoryGroup;
import com.ibm.cic.common.core.repository.RepositoryUtils;
import com.ibm.cic.common.core.utils.MultiStatus;
import com.ibm.cic.common.ui.internal.dialogs.YesNoErrorDialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.service.resolver.VersionRange;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Version;

public class CheckAgentUpdateSelectionExpressionRunnable implements IPlatformRunnable {
	/**
	 * Square brackets make both bounds inclusive; the two bounds differ only in their qualifier.
	 */
	private final VersionRange AGENT_GA_RANGE = new VersionRange("[1.0.0.I20061116_2314,1.0.0.I20061206_1641]"); //$NON-NLS-1$

	/**
	 * Both fields are set by run and read later by checkForAgentUpdate on the UI thread.
	 */
	private Agent agent;
	private IOffering runningAgentOffering;

	public Object run(Object args) throws Exception {
		EvaluationContext context = (EvaluationContext) args;

		agent = Agent.getInstance();
		runningAgentOffering = agent.getAgentOffering();
		Version runningAgentVersion = runningAgentOffering.getVersion();
		boolean isGAagent = AGENT_GA_RANGE.isIncluded(runningAgentVersion);

		// Agents outside the range skip both the tolerance check and the update offer.
		if (!isGAagent)	return Status.OK_STATUS;

		AgentUI agentUI = AgentUI.getDefault();

		// isPrereqCheck comes last, so the stack walk only happens when both mode tests pass.
		if (agentUI.getMode() == 1 &&
			agentUI.getWizardSubMode() == 0 && 
			isPrereqCheck()) {
			// asynchronously check if update exists and offer to install it
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					// This runs after run has returned, and the status it yields is discarded.
					checkForAgentUpdate(AgentUI.getActiveWorkbenchShell());
				}
			});
		}
		
		IOffering offering = getOffering(context);
		// An OSGi range written as one version, like the default, means that version or any higher
		// one.
		String tolerance = offering.getProperties().getProperty("agent.tolerance", "1.0.0.I20061210_0600"); //$NON-NLS-1$ //$NON-NLS-2$
		VersionRange versionRange = new VersionRange(tolerance);

		// An offering that tolerates the running agent passes; any other gets ERROR.
		if (versionRange.isIncluded(runningAgentVersion)) return Status.OK_STATUS;
		// The message arguments are the offering name and version joined by a space, then the
		// range, then the running agent version.
		return new Status(IStatus.ERROR,
						  "com.ibm.cic.agent.ui", //$NON-NLS-1$
						  0,
						  NLS.bind(Messages.Agent_agentNotTolerated, new Object[] {
						  		new StringBuffer(offering.getName()).
								append(' ').append(offering.getVersion().toString()).toString(),
								versionRange.toString(),
								runningAgentVersion.toString() }),
						  null);

	}
	
	private IStatus checkForAgentUpdate(Shell shell) {
		IRepositoryGroup repoGroup = agent.getRepositoryGroup();
		// load service repositories if the preference is set
		RepositoryUtils.loadServiceRepositoriesIfPrefIsSet(repoGroup, new IOffering[] { runningAgentOffering }, null);

		MultiStatus status = new MultiStatus(
				com.ibm.cic.agent.internal.ui.Messages.AgentUIAction_agentUpdateAvailable);
		// A null offering means no update was found; the collected status goes back unchanged.
		IOffering offering = agent.checkForAgentUpdate(status);
		if (offering == null) {
			return status;
		}

		ErrorDialog dialog = new YesNoErrorDialog(shell,
				com.ibm.cic.agent.internal.ui.Messages.AgentUIWorkbenchWindowAdvisor_windowTitle,
				null, // no message
				status, IStatus.WARNING);
		// Only a Yes answer goes on to install; any other answer falls through to CANCEL_STATUS.
		if (dialog.open() == IDialogConstants.YES_ID) {
			IStatus agentRequirementStatus = agent.checkAgentRequirement(offering);
			if (!agentRequirementStatus.isOK()) {
				// The requirement status is copied into a MultiStatus so that an "update not
				// possible" child can be shown beneath it.
				status = new MultiStatus(agentRequirementStatus.getSeverity(), agentRequirementStatus.getPlugin(),
						agentRequirementStatus.getCode(), agentRequirementStatus.getMessage(), null, null);
				status.add(new Status(IStatus.ERROR, "com.ibm.cic.agent.ui", 0, //$NON-NLS-1$
						com.ibm.cic.agent.internal.ui.Messages.AgentUIAction_agentUpdateNotPossible, null));
				dialog = new ErrorDialog(shell,
						com.ibm.cic.agent.internal.ui.Messages.AgentUIWorkbenchWindowAdvisor_windowTitle,
						null, // no message
						status, IStatus.ERROR);
				dialog.open();
				return Status.CANCEL_STATUS;
			}

			// The anonymous runnable can only capture final locals, so a one-element array carries
			// the update result back out.
			final IStatus[] updateStatus = { Status.OK_STATUS };

			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);
			try {
				// The first argument runs the work on a separate thread; the second makes the
				// dialog uncancelable.
				progressDialog.run(true, false, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) {
						monitor.beginTask(
								com.ibm.cic.agent.internal.ui.Messages.AgentUIAction_agentUpdateDialogMessage, 1);
						// The update gets the task's single unit of work.
						updateStatus[0] = agent.updateAgent(offering, new SubProgressMonitor(monitor, 1));
						monitor.done();
					}
				});
			} catch (InvocationTargetException e) {
				AgentUI.logException(e.getCause());
				// A failed update must not restart the workbench.
				updateStatus[0] = new Status(IStatus.ERROR, "com.ibm.cic.agent.ui", 0, //$NON-NLS-1$
						com.ibm.cic.agent.internal.ui.Messages.AgentUIAction_agentUpdateNotPossible, e.getCause());
			} catch (InterruptedException e) {
				AgentUI.logException(e);
				updateStatus[0] = new Status(IStatus.ERROR, "com.ibm.cic.agent.ui", 0, //$NON-NLS-1$
						com.ibm.cic.agent.internal.ui.Messages.AgentUIAction_agentUpdateNotPossible, e);
			}
			// The workbench restarts only after a fully OK update; any other result opens the
			// log-viewing dialog instead.
			if (updateStatus[0].isOK()) {
				PlatformUI.getWorkbench().restart();
			} else {
				new ViewLogErrorDialog(shell).open();
			}
		}
		return Status.CANCEL_STATUS;
	}
	
	/**
	 * Returns null when the context is not IAdaptable or its adapter is not an IOffering.
	 */
	private IOffering getOffering(EvaluationContext context) {
			if (!(context instanceof IAdaptable)) return null;

			IAdaptable adaptable = (IAdaptable) context;

			Object offering = adaptable.getAdapter(IOffering.class);
			if (!(offering instanceof IOffering))	return null;

			return (IOffering) offering;
	}
	
	private boolean isPrereqCheck() {
		String className = ConditionalInstallPage.class.getName();

		// look for ConditionalInstallPage.validateFeatures among the callers
		Exception e = new Exception();
		// The exception is never thrown; it exists only to capture the current call stack, whose
		// first frame is this method.
		StackTraceElement[] elements = e.getStackTrace();
		
		// only the top 16 frames are examined
		int count = Math.min(16, elements.length);
		// Only the first 16 frames count, so a validateFeatures frame at depth 20 still yields
		// false.
		for (int i = 0; i < count; i++) {
			StackTraceElement element = elements[i];
			String actualClassName = element.getClassName();
			// A frame from ConditionalInstallPage with a different method name does not end the
			// search.
			if (!actualClassName.equals(className)) continue;
			String methodName = element.getMethodName();
			if (methodName.equals("validateFeatures")) return true; //$NON-NLS-1$
		}
		return false;
	}
}
