package testsupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Assumptions;

/** A file at a path the code names (under /etc, /var, /usr ...): made for a test, removed after it. */
public class FixedFile implements AutoCloseable {

	private final File file;
	private File createdFolder;

	public FixedFile(String path, String content) throws IOException {
		file = new File(path);
		Assumptions.assumeFalse(file.exists(), path + " belongs to this machine");
		for (File folder = file.getParentFile(); !folder.exists(); folder = folder.getParentFile())
			createdFolder = folder;
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	public void close() throws IOException {
		file.delete();
		if (createdFolder != null)
			Files.walk(createdFolder.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
	}
}
