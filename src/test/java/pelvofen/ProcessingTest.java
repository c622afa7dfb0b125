/*
 * Checks that partition_by_chr copies each SNP-list row unchanged into the output file at index
 * chromosome minus one.
 */
package pelvofen;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class ProcessingTest extends TempFileTest {

	@Test
	public void rows_land_in_their_chromosome_file() throws Exception {
		String in = write("ListSNP.txt", "1\t100\tA\tG\tx\t0.1\t35\n22\t200\tC\tT\tx\t0.2\t36\n"
				+ "1\t300\tA\tG\tx\t0.1\n1\t400\tG\tT\tx\t0.3\t30\n");
		String[] out = new String[22];
		for (int i = 1; i <= 22; i++) out[i - 1] = in + ".chr" + i;
		Processing.partition_by_chr(in, out);
		// The row at 300 lacks the seventh column and does not reach chromosome 1's file.
		assertEquals(List.of("1\t100\tA\tG\tx\t0.1\t35", "1\t400\tG\tT\tx\t0.3\t30"), read(out[0]));
		assertEquals(List.of("22\t200\tC\tT\tx\t0.2\t36"), read(out[21]));
		// Chromosome 2 gets no rows, yet its file exists and reads as empty.
		assertEquals(List.of(), read(out[1]));
	}
}
