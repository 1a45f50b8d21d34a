/*
 * Checks that the WAS server check blocks an update with ERROR, code 1 and Messages.WAS_RUNNING
 * when runtimes/base_v61/bin/serverStatus.sh under the install folder, called with -all, prints a
 * line that begins with ADMU0508I. Another answer, an indented line or a missing script lets the
 * update pass.
 */
package com.ibm.check.was.running;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cic.agent.core.Offering;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Host;

class CheckWASServerTest {

	private static final String CHECK = "com.ibm.check.was.running.CheckWASServer";

	@TempDir
	File install;

	private IStatus status(String line) throws Exception {
		File script = new File(install, "runtimes/base_v61/bin/serverStatus.sh");
		if (line != null) {
			script.getParentFile().mkdirs();
			// The script prints ADMU0116I every time and prints the given line only when its first
			// argument is -all, so a block shows that the check passed -all.
			Files.writeString(script.toPath(), "#!/bin/sh\necho ADMU0116I\n[ \"$1\" = -all ] && echo '" + line + "'\n");
			script.setExecutable(true);
		}
		return Host.evaluate(CHECK, Host.job("update", new Offering("o", "O", "1.0.0"), Host.profile("product", install.getPath())));
	}

	@Test
	void blockedWhenServerStatusReportsAStartedServer() throws Exception {
		IStatus status = status("ADMU0508I: The Application Server \"server1\" is STARTED");
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(1, status.getCode());
		assertEquals(Messages.WAS_RUNNING, status.getMessage());
	}

	@Test
	void otherAnswersOrNoScriptPass() throws Exception {
		assertEquals(IStatus.OK, status(null).getSeverity());
		assertEquals(IStatus.OK, status("ADMU0509I: The Application Server \"server1\" cannot be reached").getSeverity());
		assertEquals(IStatus.OK, status(" ADMU0508I: indented").getSeverity());
		// A job with a null profile also passes.
		assertEquals(IStatus.OK, Host.evaluate(CHECK, Host.job("update", new Offering("o", "O", "1.0.0"), null)).getSeverity());
	}
}
