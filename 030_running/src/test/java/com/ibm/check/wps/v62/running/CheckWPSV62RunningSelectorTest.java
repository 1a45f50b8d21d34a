/*
 * Uses Host to assert that the WPS 6.2 running selector blocks with WPS_V62_IS_RUNNING while
 * runtimes/bi_v62/java/jre/bin/java runs.
 */
package com.ibm.check.wps.v62.running;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;

class CheckWPSV62RunningSelectorTest {

	@Test
	void blockedWhileTheServersJavaRuns(@TempDir File install) throws Exception {
		Host.assertBlockedWhileRunning("com.ibm.check.wps.v62.running.CheckWPSV62RunningSelector", install, "runtimes/bi_v62/java/jre/bin/java", Messages.WPS_V62_IS_RUNNING);
	}
}
