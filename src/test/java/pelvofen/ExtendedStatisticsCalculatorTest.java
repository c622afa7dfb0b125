package pelvofen;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExtendedStatisticsCalculatorTest extends TempFileTest {

	@Test
	public void quality_characters_map_from_one() throws Exception {
		ExtendedStatisticsCalculator calculator = new ExtendedStatisticsCalculator(write("in.geno", "1\t100\tAACC\t!+!~\n"));
		assertArrayEquals(new int[]{1, 11, 1, 94}, calculator.qualities[0]);
	}
}
