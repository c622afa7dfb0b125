/*
 * Runs the simulation entry point on a two-mutation sfs_code file and captures standard output. It
 * checks the 1000g rows and the two printed Tajima D values, and that reading an sfs_code file
 * with no mutation lines ends.
 */
package pelvofen;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

public class SimulationsTest extends TempFileTest {

	@Test
	public void simulation_writes_1000g_and_prints_two_tajima_d() throws Exception {
		// 3 individuals (6 haplotypes); the first mutation has 2 carriers, the second 4
		String sfs = write("sim", "sfs_code 1 1 -n 3\nMALES:\n"
				+ "0,A,10,5,0,ATG,C,1,M,L,1.0,2,p.0,p.3;0,A,20,7,0,CGA,T,0,R,R,1.0,4,p.1,p.2,p.4,p.5\n\n");
		// every quality is 94: an error has probability 10^-9.4
		StringBuilder ecdf = new StringBuilder();
		// All ECDF mass sits at 94, so every quality character is '~' (126).
		for (int q = 1; q <= 94; q++) ecdf.append(q).append('\t').append(q == 94 ? 1 : 0).append('\n');
		String ecdf_file = write("ecdf", ecdf.toString());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped so the printed numbers can be parsed. It is restored in
		// finally so that a failure leaves no later output going into the buffer.
		System.setOut(new PrintStream(printed));
		try {
			Simulations.main(new String[]{sfs, ecdf_file, "0.25", "10"});
		} finally {
			System.setOut(out);
		}
		List<String> lines = read(sfs + ".1000g");
		// Carriers p.0 and p.3 show C and the rest T. At the second site, carriers 1, 2, 4 and 5
		// show T and the rest G.
		assertEquals(List.of("0\t10\tT\tT\tC\t0.0\t0\tCTTCTT\t~~~~~~", "0\t20\tG\tT\tG\t0.0\t0\tGTTGTT\t~~~~~~"), lines);
		String[] numbers = printed.toString().trim().split("\t");
		assertEquals(2, numbers.length);
		for (String number : numbers) assertFalse(Double.isNaN(Double.parseDouble(number)));
	}

	/**
	 * There is no assertion, so the test passes if the call returns within 10 seconds.
	 */
	@Test(timeout = 10000)
	public void sfscode2uncertainties_reads_to_the_end_of_its_file() throws Exception {
		Simulations.sfscode2uncertainties(write("sim", "sfs_code 1 1 -n 3\nMALES:\n"));
	}
}
