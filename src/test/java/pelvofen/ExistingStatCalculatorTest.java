/*
 * Tests the existing-statistics calculator on three input layouts: a per-chromosome SNP list, a
 * ped/map pair and a space-separated sequence file. Each test writes its inputs with the
 * temporary-folder helpers, builds a calculator, runs a window scan or a single statistic, and
 * reads any output file back. The expected Tajima D value and the outgroup and haplotype checks
 * are static so the extended calculator's tests can reuse them.
 */
package pelvofen;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class ExistingStatCalculatorTest extends TempFileTest {

	// Tajima D of two sites with counts 3/1 among 4 sequences, from Tajima's formula:
	// pi = 1, a1 = 11/6, e1 = 6/1089, e2 = 83/30855
	static final double TAJIMA_D_TWO_SINGLETON_SITES = -0.709896167879475;

	// ListSNP rows: sample sizes 29 and 40 lie outside [30, 39] and are dropped
	String list_snp() throws Exception {
		// The sixth column is the frequency that the H test below scales by 70, and the seventh is
		// the sample size checked against the constructor bounds.
		return write("ListSNP.txt.chr1", "1\t1000\tA\tG\tx\t0.15\t35\n1\t2000\tA\tG\tx\t0.5\t29\n"
				+ "1\t3000\tA\tG\tx\t0.16\t39\n1\t5000\tA\tG\tx\t0.5\t40\n1\t7000\tA\tG\tx\t0.17\t30\n");
	}

	@Test
	public void list_snp_windows_as_entrance_pelvofen_runs_them() throws Exception {
		ExistingStatCalculator sc = new ExistingStatCalculator(list_snp(), 35, 39, 30);
		sc.compute_win_by_loc_at_chr(5000, path("out.chr1"));
		List<String> rows = read(path("out.chr1"));
		// kept sites 1000, 3000 | 7000
		assertEquals(2, rows.size());
		// Each window row holds three tab-separated values, and row 0 is already a window here
		// rather than a header.
		assertEquals(3, rows.get(0).split("\t").length);
	}

	@Test
	public void list_snp_filters_sample_size_and_rounds_minor_count() throws Exception {
		ExistingStatCalculator sc = new ExistingStatCalculator(list_snp(), 35, 39, 30);
		// Each kept site reads A/G, so an outgroup of A at every index scores the minor allele as
		// derived. Indices 0, 1 and 2 are the kept sites at 1000, 3000 and 7000, each scored as a
		// one-site window from i to i.
		char[] outgroup = {'A', 'A', 'A'};
		// one site with minor count m of 70: H = 2*((70-m)*m - m*m)/(70*69)
		assertEquals(2 * (60 * 10 - 100) / 4830.0, sc.fay_Wu_H(0, 0, outgroup), 1e-12); // 10.5 -> 10
		assertEquals(2 * (59 * 11 - 121) / 4830.0, sc.fay_Wu_H(1, 1, outgroup), 1e-12); // 11.2 -> 11
		assertEquals(2 * (58 * 12 - 144) / 4830.0, sc.fay_Wu_H(2, 2, outgroup), 1e-12); // 11.9 -> 12
	}

	@Test
	public void ped_map_windows_end_before_a_site_at_the_window_span() throws Exception {
		String ped = write("try.ped", "f1 i1 0 0 1 1 A A C C G G\nf2 i2 0 0 1 1 A G C T G T\n");
		String map = write("try.map", "1\trs1\t0\t100\n1\trs2\t0\t200\n1\trs3\t0\t1100\n");
		ExistingStatCalculator sc = new ExistingStatCalculator(ped, map, 4, 0, 2);
		// The windows span 1000 bp from the site at 100, so 1100 opens the second row. That leaves
		// 100 and 200 in the first row, each a 3/1 split of the four haplotypes.
		sc.compute_win_by_loc_at_chr(1000, path("out"));
		List<String> rows = read(path("out"));
		assertEquals(2, rows.size());
		assertEquals(TAJIMA_D_TWO_SINGLETON_SITES, Double.parseDouble(rows.get(0).split("\t")[0]), 1e-9);
	}

	@Test
	public void small_file_windows_by_sites_give_tajima_d_by_hand() throws Exception {
		ExistingStatCalculator sc = new ExistingStatCalculator(write("small", "id name s1 s2 s3 s4\nx y ACG ACG ACT GTT\n"));
		// The columns are A A A G, C C C T and G G T T. Two-site windows put the two 3/1 sites in
		// the first window, giving the header, that window and a lone third site.
		sc.compute_win_by_num_of_sites(2, path("out"));
		List<String> rows = read(path("out"));
		assertEquals(List.of("Tajima D", "Fu & Li D*", "Fu & Li F*"), List.of(rows.get(0).split("\t")));
		assertEquals(3, rows.size());
		assertEquals(TAJIMA_D_TWO_SINGLETON_SITES, Double.parseDouble(rows.get(1).split("\t")[0]), 1e-9);
	}

	@Test
	public void outgroup_and_haplotype_tests() throws Exception {
		ExistingStatCalculator sc = new ExistingStatCalculator(write("small", "id name s1 s2 s3 s4\nx y ACG ACG ACT GTT\n"));
		// Indices 1 and 2 select the second and third columns, the sites described above the
		// shared check, with outgroup bases C and G.
		assert_outgroup_and_haplotype_tests(sc.fu_Li_D(1, 2, OUTGROUP), sc.fu_Li_F(1, 2, OUTGROUP),
				sc.fay_Wu_H(1, 2, OUTGROUP), sc.fu_Fs(1, 2, 2), sc.strobeck_S(1, 2, 1));
		// Index k of stirling(n) holds the unsigned Stirling number of the first kind s(n,k). Here
		// s(3,k) for k = 0..3 is 0 2 3 1.
		assertArrayEquals(new double[]{0, 2, 3, 1}, sc.stirling(3), 0);
		assertEquals(121645100408832000.0, sc.stirling(20)[1], 0); // 19!, past the int range
	}

	/**
	 * One outgroup base per site index, shared with the extended calculator's tests.
	 */
	static final char[] OUTGROUP = {'A', 'C', 'G'};

	// Sites 1 and 2 of 4 sequences: C C C T (outgroup C) and G G T T (outgroup G).
	// One singleton differs from the outgroup, 2 mutations, pi = 2*(3+4)/12 = 7/6,
	// theta_h = 2*(1+4)/12 = 5/6, Stirling s(4,k) = 0 6 11 6 1.
	static void assert_outgroup_and_haplotype_tests(double d, double f, double h, double fs, double s) {
		assertEquals(0.12006895350446797, d, 1e-9);
		assertEquals(0.21312820086484682, f, 1e-9);
		assertEquals(1 / 3.0, h, 1e-12);
		// t stands in for theta. Summed over k = 1..4, the terms s(4,k) t^k equal total, the
		// rising product t(t+1)(t+2)(t+3).
		double t = 7 / 6.0, total = t * (t + 1) * (t + 2) * (t + 3);
		// sp keeps the k = 2..4 terms of that sum, so fs is expected as the log-odds
		// ln(sp/(1-sp)).
		double sp = (11 * t * t + 6 * t * t * t + t * t * t * t) / total;
		assertEquals(Math.log(sp / (1 - sp)), fs, 1e-9);
		// The Strobeck value is expected to be the k = 1 term, 6t over the same product.
		assertEquals(6 * t / total, s, 1e-12);
	}
}
