/*
 * Stand-in for the installer agent's API (the host that loads the check plug-ins): the install
 * wizard page whose validateFeatures evaluates the checks. Only its name is used here.
 */
package com.ibm.cic.agent.internal.ui.wizards;

public class ConditionalInstallPage {
}
