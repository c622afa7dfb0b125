package pelvofen;

public class Entrance_PelvoFen {

	public static void main(String[] args) {
		
		// The .ped and .map paths and both outfiles are set here, but only the per-chromosome
		// calculation below reads any of them.
		String ped = "C:\\Documents and Settings\\user\\My Documents\\Projects\\1000Genomes\\computing\\try.ped";
		String map = "C:\\Documents and Settings\\user\\My Documents\\Projects\\1000Genomes\\computing\\try.map"; // ped and map input
		String outfile1 = "C:\\Documents and Settings\\user\\My Documents\\Projects\\1000Genomes\\computing\\try1.out";
		String outfile2 = "C:\\Documents and Settings\\user\\My Documents\\Projects\\1000Genomes\\computing\\try2.out";  // outfiles
	
		// Only the .ped constructor takes this limit; the tab-separated input used below always
		// stores two alleles per site.
		int maximal_alleles = 4; //maximal alleles for your data
		
		//////////////////Binary allele pairs per chromosome: the columns are Chro, Pos, a1, a2, then the 6th col is the allele frequency and the 7th col the sample size
		String quang_init = "C:\\Documents and Settings\\user\\My Documents\\Projects\\1000Genomes\\computing\\selection\\ListSNP.txt";
		
		String outfile = "C:\\Documents and Settings\\user\\My Documents\\Projects\\1000Genomes\\computing\\selection\\out";
		
		String[] input_chrs = new String[22];
		String[] output_chrs = new String[22];
		// Builds one input and one output name per autosome, e.g. i = 3 gives ListSNP.txt.chr3 and
		// out.chr3.
		for(int i = 1; i<=22; i++)
		{
			input_chrs[i-1] = quang_init + ".chr" + i;
			output_chrs[i-1] = outfile + ".chr" + i;
		}
		int window_loc = 5000;//statistics is computed for each window_loc bp of chromosome
		
		// Each site is taken as 2*35 = 70 sequences, whatever its own sample size column says.
		int sample_size = 35;
		// Sites whose 7th column lies outside [30, 39] are dropped before any statistic is
		// computed.
		int max = 39;
		int min = 30;
		
		// Each chromosome gets its own calculator, so the whole file is held in memory one
		// chromosome at a time.
		for(int i = 0; i < 22; i++){
			ExistingStatCalculator sc = new ExistingStatCalculator(input_chrs[i], sample_size, max, min);
			sc.compute_win_by_loc_at_chr(window_loc, output_chrs[i]);
		}
		//////////////////////////////////////
		
	}

}
