package testsupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A process that a test starts and stops: closing it stops it. */
public class Running implements AutoCloseable {

	private final Process process;

	private Running(Process process) {
		this.process = process;
	}

	/** Runs a copy of sleep from the given executable path, as a product started from there. */
	public static Running from(File executable) throws IOException {
		executable.getParentFile().mkdirs();
		Files.copy(new File("/bin/sleep").toPath(), executable.toPath(), StandardCopyOption.REPLACE_EXISTING);
		executable.setExecutable(true);
		return new Running(new ProcessBuilder(executable.getPath(), "600").start());
	}

	/** Another process that holds the lock of the file, as a running Eclipse holds its instance file. */
	public static Running locking(File file) throws IOException {
		file.getParentFile().mkdirs();
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), LockHolder.class.getName(), file.getPath()).start();
		new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		return new Running(process);
	}

	public void close() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}
}
