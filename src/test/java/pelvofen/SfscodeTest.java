/*
 * Converts simulated sfs_code output to 1000-genomes-style rows. It checks that base flips follow
 * a fixed quality and that qualities can be drawn from an ECDF file.
 */
package pelvofen;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class SfscodeTest extends TempFileTest {

	@Test
	public void quality_10_flips_a_tenth_of_the_bases() throws Exception {
		// 100 individuals (200 haplotypes), 20 mutations C>T of one carrier each
		StringBuilder sfs = new StringBuilder("sfs_code 1 1 -n 100\nMALES:\n");
		for (int m = 0; m < 20; m++) {
			// Mutation m sits at position m+1 with a single carrier, haplotype 7m, which should
			// read T while the other 199 read C.
			sfs.append(m == 0 ? "" : ";").append("0,A," + (m + 1) + ",1,0,ACG,T,0,T,T,1.0,1,p." + (m * 7));
		}
		Sfscode toy = new Sfscode(write("sim", sfs + "\n"));
		String out = path("sim.1000g");
		toy.to1000g_fmt(out, 9, 0); // every quality (int)(9*1)+1 = 10
		List<String> lines = read(out);
		assertEquals(20, lines.size());
		int flipped = 0;
		for (int m = 0; m < 20; m++) {
			String[] col = lines.get(m).split("\t");
			// '*' is code 42, quality 10 under the minus-32 mapping.
			assertEquals("*".repeat(200), col[8]);
			for (int i = 0; i < 200; i++) {
				char expected = i == m * 7 ? 'T' : 'C';
				if (col[7].charAt(i) != expected) flipped++;
			}
		}
		// There are 20 sites times 200 haplotypes, so 4000 bases. Quality 10 means a flip chance
		// of 0.1, about 400 flips, so a 5 to 15 percent band allows for chance.
		double share = flipped / 4000.0;
		assertTrue("share " + share, share > 0.05 && share < 0.15);
	}

	@Test
	public void qualities_follow_the_ecdf() throws Exception {
		Sfscode toy = new Sfscode(write("sim", "sfs_code 1 1 -n 50\nMALES:\n0,A,7,1,0,ACG,T,0,T,T,1.0,1,p.3\n"));
		// quality 40 ('H') or 41 ('I'), each with probability 0.5
		StringBuilder ecdf = new StringBuilder();
		// The ECDF is cumulative: 0 up to 39, 0.5 at 40 and 1 at 41.
		for (int q = 1; q <= 41; q++) ecdf.append(q).append('\t').append(q < 40 ? 0 : q == 40 ? 0.5 : 1).append('\n');
		toy.to1000g_fmt(path("sim.1000g"), write("ecdf", ecdf.toString()));
		String[] col = read(path("sim.1000g")).get(0).split("\t");
		assertEquals(List.of("0", "7", "C", "C", "T"), List.of(col).subList(0, 5));
		// 50 individuals give 100 haplotypes. 'H' (72) is quality 40 and 'I' (73) is 41.
		assertEquals(100, col[7].length());
		assertTrue(col[8].matches("[HI]{100}") && col[8].contains("H") && col[8].contains("I"));
	}
}
