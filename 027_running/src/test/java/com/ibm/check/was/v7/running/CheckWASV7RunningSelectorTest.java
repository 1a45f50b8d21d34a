/*
 * Uses Host to assert that the WAS 7 running selector blocks with WAS_V7_IS_RUNNING while
 * runtimes/base_v7/java/jre/bin/java runs.
 */
package com.ibm.check.was.v7.running;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;

class CheckWASV7RunningSelectorTest {

	@Test
	void blockedWhileTheServersJavaRuns(@TempDir File install) throws Exception {
		Host.assertBlockedWhileRunning("com.ibm.check.was.v7.running.CheckWASV7RunningSelector", install, "runtimes/base_v7/java/jre/bin/java", Messages.WAS_V7_IS_RUNNING);
	}
}
