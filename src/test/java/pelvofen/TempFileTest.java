/*
 * Base class for the tests. The JUnit rule gives each test a fresh temporary folder, and the
 * helpers write a named file there and return its path, build a path without creating a file, and
 * read a file back as lines.
 */
package pelvofen;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Writes test inputs into a temporary folder and reads outputs back. */
public abstract class TempFileTest {

	/**
	 * JUnit creates the folder before each test and deletes it after, so file names like in.geno
	 * can repeat across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}

	String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	List<String> read(String path) throws Exception {
		return Files.readAllLines(new File(path).toPath());
	}
}
