/*
 * Checks the quality ECDF file: one line per quality from 1 to 94, giving the share of all quality
 * characters, pooled over rows, at or below that value.
 */
package pelvofen;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class OtherFunctionsTest extends TempFileTest {

	@Test
	public void quality_distribution_is_cumulative() throws Exception {
		String in = write("in.1000g", "22\t100\tA\tA\tG\t0.9\t0\tAAGA\t!!#I\n22\t200\tC\tC\tT\t0.9\t0\tCT\t#+\n");
		OtherFunctions.quality_distributions(in, path("ecdf"));
		List<String> ecdf = read(path("ecdf"));
		// The line for quality q sits at index q-1.
		assertEquals(94, ecdf.size());
		// 6 characters: '!' (quality 1) twice, '#' (3) twice, '+' (11) once, 'I' (41) once
		assertEquals("1\t" + 2 / 6.0, ecdf.get(0));
		assertEquals("2\t" + 2 / 6.0, ecdf.get(1));
		// Quality 2 has no characters, so it repeats 2/6, and '#' lifts quality 3 to 4/6.
		assertEquals("3\t" + 4 / 6.0, ecdf.get(2));
		assertEquals("11\t" + 5 / 6.0, ecdf.get(10));
		assertEquals("41\t1.0", ecdf.get(40));
		assertEquals("94\t1.0", ecdf.get(93));
	}
}
