/*
 * Runs the command-line entry point on small genotype files. It checks the stat file written
 * beside the input, the per-chromosome split done with -m, and the lines that partition drops.
 */
package pelvofen;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class ForUsersTest extends TempFileTest {

	@Test
	public void scan_writes_one_row_per_window() throws Exception {
		// 10100 lies exactly one window (10000 bp) after 100, so it starts the second window
		String in = write("in.geno", "1\t100\tAAAAAAAC\tIIIIIIII\n1\t200\tAACCAAAA\t????????\n"
				+ "1\t10100\tGGGGGGTT\t55555555\n1\t12000\tTTTTTTTA\tIIIIIIII\n");
		// No c is given, so the stat file name and its first line carry 0.25.
		ForUsers.main(new String[]{"-i", in, "-w", "10000"});
		List<String> stat = read(in + ".0.25.stat");
		assertEquals("Parameters: sliding window = 10000bp, c = 0.25", stat.get(0));
		assertEquals("Location\tPi\tNew Tajima D\tOriginal Tajima D\tFu and Li D*\tFu and Li F*", stat.get(1));
		// Two header lines come first, then one row per window.
		assertEquals(4, stat.size());
		// first window: pairwise differences 7*1 + 6*2 = 19 over 8*7/2 = 28 pairs, over 2 sites
		String[] row = stat.get(2).split("\t");
		assertEquals("100", row[0]);
		assertEquals(19 / 28.0 / 2, Double.parseDouble(row[1]), 1e-12);
		assertEquals("10100", stat.get(3).split("\t")[0]);
	}

	@Test
	public void multi_chromosome_scan_writes_a_stat_per_chromosome() throws Exception {
		String in = write("in.geno", "1\t100\tAAAC\tIIII\n1\t200\tACCA\tIIII\n2\t100\tGGTT\tIIII\n2\t300\tGGGT\tIIII\n");
		ForUsers.main(new String[]{"-i", in, "-m"});
		for (int chr = 1; chr <= 2; chr++) {
			// Each .chN file holds that chromosome's two lines. Its stat file has the two header
			// lines plus one window row.
			assertEquals(2, read(in + ".ch" + chr).size());
			assertEquals(3, read(in + ".ch" + chr + ".0.25.stat").size());
		}
	}

	@Test
	public void partition_drops_lines_whose_genotype_and_quality_lengths_differ() throws Exception {
		// The chromosome 1 line at 200 has four bases but three quality characters, and the
		// chromosome 2 line at 100 has four and five.
		String in = write("in.geno", "1\t100\tAAAC\tIIII\n1\t200\tACCA\tIII\n2\t100\tGGTT\tIIIII\n2\t300\tGGGT\tIIII\n");
		// The returned 2 matches the two chromosome files written. No .ch3 file is created.
		assertEquals(2, ForUsers.partition(in));
		assertEquals(List.of("1\t100\tAAAC\tIIII"), read(in + ".ch1"));
		assertEquals(List.of("2\t300\tGGGT\tIIII"), read(in + ".ch2"));
		assertFalse(new File(in + ".ch3").exists());
	}
}
