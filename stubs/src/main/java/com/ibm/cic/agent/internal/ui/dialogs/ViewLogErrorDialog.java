/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.internal.ui.dialogs;

import com.ibm.cic.agent.internal.ui.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/** Tells the user that something failed and that the log has the details. */
public class ViewLogErrorDialog extends MessageDialog {

	public ViewLogErrorDialog(Shell shell) {
		super(shell, Messages.AgentUIWorkbenchWindowAdvisor_windowTitle, null,
				"The operation failed. See the log for details.", ERROR, //$NON-NLS-1$
				new String[] { IDialogConstants.OK_LABEL }, 0);
	}
}
