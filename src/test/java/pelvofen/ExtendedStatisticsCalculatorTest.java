/*
 * Tests the extended calculator on genotype-plus-quality inputs. The tests cover decoding of
 * quality characters, gene ranges read from a SeattleSNPs file, a location window scan over a
 * five-site chromosome-22 file, and the lookup from a location to a site index. Small three-site
 * input checks the outgroup and haplotype tests against the shared hand values.
 */
package pelvofen;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class ExtendedStatisticsCalculatorTest extends TempFileTest {

	@Test
	public void quality_characters_map_from_one() throws Exception {
		ExtendedStatisticsCalculator calculator = new ExtendedStatisticsCalculator(write("in.geno", "1\t100\tAACC\t!+!~\n"));
		// Quality is the character code minus 32: '!' 33 gives 1, '+' 43 gives 11 and '~' 126
		// gives 94.
		assertArrayEquals(new int[]{1, 11, 1, 94}, calculator.qualities[0]);
	}

	String thousand_genomes() throws Exception {
		String[] genotypes = {"AAAG", "CCCT", "GGTT", "AATT", "CGGG"};
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			// Positions are 1000 to 5000, one per row, each with four haplotype bases and the
			// quality string 5I+~.
			text.append("22\t" + (i + 1) * 1000 + "\tA\tA\tG\t0.9\t0\t" + genotypes[i] + "\t5I+~\n");
		}
		return write("All.Gen.CHR22", text.toString());
	}

	@Test
	public void genes_as_entrance_new_stat_runs_them() throws Exception {
		SeattleSNPs seattle_snp = new SeattleSNPs(write("22.prettybase.txt",
				"1000-GENEA\tx\n3000-GENEA\tx\n2000-GENEA\tx\n5000-GENEB\tx\n"));
		assertEquals(2, seattle_snp.gene_number);
		int a = Arrays.asList(seattle_snp.gene_names).indexOf("GENEA");
		assertEquals(1000, seattle_snp.gene_start[a]);
		assertEquals(3000, seattle_snp.gene_end[a]);
		assertEquals(5000, seattle_snp.gene_start[1 - a]);

		ExtendedStatisticsCalculator sc = new ExtendedStatisticsCalculator(thousand_genomes(), 0.25);
		sc.compute_win_by_loc_at_chr(15000, path("New_old_Dc=0.25.chr22"));
		assertEquals(3, read(path("New_old_Dc=0.25.chr22")).size());
		// Location 1000 maps to site 0 and 3000 to site 2, so the index and "location" overloads
		// must give identical values.
		int start = sc.location2SNPindex(1000), end = sc.location2SNPindex(3000);
		assertEquals(2, end - start);
		assertEquals(sc.tajima_D_new(start, end), sc.tajima_D_new(1000, 3000, "location"), 0);
		assertEquals(sc.tajima_D_original(start, end), sc.tajima_D_original(1000, 3000, "location"), 0);
	}

	@Test
	public void location_to_site_index() throws Exception {
		ExtendedStatisticsCalculator sc = new ExtendedStatisticsCalculator(thousand_genomes(), 0.25);
		assertEquals(2, sc.location2SNPindex(3000));
		assertEquals(1, sc.location2SNPindex(2500)); // between two sites: the lower one
		assertEquals(4, sc.location2SNPindex(9000)); // past the end: the last site
	}

	@Test
	public void outgroup_and_haplotype_tests() throws Exception {
		ExtendedStatisticsCalculator sc = new ExtendedStatisticsCalculator(write("in.geno",
				"1\t100\tAAAG\tIIII\n1\t200\tCCCT\tIIII\n1\t300\tGGTT\tIIII\n"));
		char[] outgroup = ExistingStatCalculatorTest.OUTGROUP;
		ExistingStatCalculatorTest.assert_outgroup_and_haplotype_tests(sc.fu_Li_D(1, 2, outgroup),
				sc.fu_Li_F(1, 2, outgroup), sc.fay_Wu_H(1, 2, outgroup), sc.fu_Fs(1, 2, 2), sc.strobeck_S(1, 2, 1));
		assertEquals(121645100408832000.0, sc.stirling(20)[1], 0); // 19!, past the int range
	}
}
