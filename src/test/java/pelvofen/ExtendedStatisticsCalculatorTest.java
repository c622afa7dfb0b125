package pelvofen;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtendedStatisticsCalculatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}

	@Test
	public void quality_characters_map_from_one() throws Exception {
		ExtendedStatisticsCalculator calculator = new ExtendedStatisticsCalculator(write("in.geno", "1\t100\tAACC\t!+!~\n"));
		assertArrayEquals(new int[]{1, 11, 1, 94}, calculator.qualities[0]);
	}
}
