/* Stand-in for the installer agent's API (the host that loads the check plug-ins): only what the plug-ins call. */
package com.ibm.cic.agent.internal.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** The agent's user interface: which mode it runs in (1 is the install wizard) and its shell. */
public class AgentUI {

	private static final AgentUI DEFAULT = new AgentUI();

	private int mode;
	private int wizardSubMode;

	public static AgentUI getDefault() {
		return DEFAULT;
	}

	public int getMode() {
		return mode;
	}

	public int getWizardSubMode() {
		return wizardSubMode;
	}

	public void setMode(int mode, int wizardSubMode) {
		this.mode = mode;
		this.wizardSubMode = wizardSubMode;
	}

	public static Shell getActiveWorkbenchShell() {
		Display display = Display.getCurrent();
		return display == null ? null : display.getActiveShell();
	}

	public static void logException(Throwable t) {
		System.err.println("ERROR " + t); //$NON-NLS-1$
		t.printStackTrace();
	}
}
