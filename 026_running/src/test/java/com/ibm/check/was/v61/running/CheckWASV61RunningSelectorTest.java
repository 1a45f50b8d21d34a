/*
 * Uses Host to assert that the WAS 6.1 running selector blocks with WAS_V61_IS_RUNNING while
 * runtimes/base_v61/java/jre/bin/java runs.
 */
package com.ibm.check.was.v61.running;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;

class CheckWASV61RunningSelectorTest {

	@Test
	void blockedWhileTheServersJavaRuns(@TempDir File install) throws Exception {
		Host.assertBlockedWhileRunning("com.ibm.check.was.v61.running.CheckWASV61RunningSelector", install, "runtimes/base_v61/java/jre/bin/java", Messages.WAS_V61_IS_RUNNING);
	}
}
