/*
 * Loads the input file into an ExtendedStatisticsCalculator with c = 0.25 and writes statistics
 * for windows of 15000 bp to the output file. It then reads the SeattleSNPs gene list, maps each
 * gene's start and end positions to SNP indices, and prints the gene name, its bounds, its SNP
 * count and three statistic values.
 */
package pelvofen;

public class Entrance_newStat {

	public static void main(String[] args) {
		
		String input = "C:\\Documents and Settings\\user\\My Documents\\Projects\\1000Genomes\\ExtendTajimaD\\All.Gen.CHR22";
		String seattle = "C:\\Documents and Settings\\user\\My Documents\\Projects\\1000Genomes\\ExtendTajimaD\\SeattleSNPs\\22.prettybase.txt";
		double c = 0.25;
		SeattleSNPs seattle_snp = new SeattleSNPs(seattle);
		ExtendedStatisticsCalculator sc = new ExtendedStatisticsCalculator(input,c);
		int location = 5;
		System.out.println(sc.location2SNPindex(location));
		String output = "C:\\Documents and Settings\\user\\My Documents\\Projects\\1000Genomes\\ExtendTajimaD\\New_old_Dc=0.25.chr22";
		int window_loc = 15000;//statistics is computed for each window_loc bp of chromosome
		sc.compute_win_by_loc_at_chr(window_loc, output);
		for(int i = 0; i< seattle_snp.gene_number; i++){
			int start = seattle_snp.gene_start[i];
			int end = seattle_snp.gene_end[i];
			int snp_index_start = sc.location2SNPindex(start);
			int snp_index_end = sc.location2SNPindex(end);
			System.out.println(seattle_snp.gene_names[i]);
			System.out.println(start + "\t" + end);
			// The count includes both end indices, so indices 10 and 14 give 5 SNPs.
			System.out.println("SNP number in 1000g: " + (snp_index_end - snp_index_start + 1));
			System.out.println("Extended Tajima D: " + sc.tajima_D_new(snp_index_start, snp_index_end));
			// This call takes the raw positions with the "location" tag, not the SNP indices used
			// on the line above.
			System.out.println("Extended Tajima D: " + sc.tajima_D_new(start, end, "location"));
			System.out.println("Tajima D: " + sc.tajima_D_original(snp_index_start, snp_index_end));
			System.out.println("===================");
		}
		
	}

}
