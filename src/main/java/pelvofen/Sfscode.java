/*
 * Parses a simulation output file into parallel per-mutation arrays, then writes each mutation as
 * a tab-delimited line with simulated base calls and per-base quality characters. The constructor
 * must run first, since it fills loci_num, sample_size and the arrays that every writer reads. The
 * writers differ only in how each base's quality is drawn: from a random spread around a mean,
 * from an empirical cumulative distribution, or from that distribution averaged with the qualities
 * drawn at the start of a window of loci.
 */
package pelvofen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class Sfscode {
	public int loci_num;
	public int sample_size;
	public int[] locus;
	public char[] AXY;
	public int[] position;
	public int[] generation_arose;
	public int[] generation_fixed;
	public char[] ancestral;
	public char[] derrived;
	public boolean[] nonsyn;
	public char[] ancestral_AA;
	public char[] derived_AA;
	public double[] fitness;
	/**
	 * One row per mutation, listing the 0-based positions among the sample_size*2 written bases
	 * that carry the derived allele.
	 */
	public int[][] sequences;
	
	/**
	 * Constructor
	 * Sfscode result extractor
	 * @param input_file
	 */
	public Sfscode(String input_file){
		
		
		try{
			
			BufferedReader br1 = new BufferedReader(new FileReader(input_file));
			String line = br1.readLine();
			
			// Only the -n value on the first, space-separated line is taken, as sample_size.
			String[] sfs_args = line.split(" ");
			for (int i=0; i<sfs_args.length; i++){
				if(sfs_args[i].startsWith("-")){
					if(sfs_args[i].equals("-n")){
						 sample_size = Integer.parseInt(sfs_args[i+1]);
					}
				}
			}
			
			// Mutation lines follow the line starting with MALES: and run up to the first empty
			// line or end of file. This first pass only counts the ;-separated records so the
			// arrays can be sized, and the file is then reopened and read again.
			while(!line.startsWith("MALES:")){
				line = br1.readLine();
			}
			line = br1.readLine();
			
			loci_num=0;
			while(line!=null && !line.equals("")){
				loci_num += line.split(";").length;
				line = br1.readLine();
			}
			
			br1.close();
			br1 = new BufferedReader(new FileReader(input_file));
			line = br1.readLine();
			while(!line.startsWith("MALES:")){
				line = br1.readLine();
			}
			line = br1.readLine();
			
			locus = new int[loci_num];
			AXY = new char[loci_num];
			position = new int[loci_num];
			generation_arose = new int[loci_num];
			generation_fixed = new int[loci_num];
			ancestral = new char[loci_num];
			derrived = new char[loci_num];
			nonsyn = new boolean[loci_num];
			ancestral_AA = new char[loci_num];
			derived_AA = new char[loci_num];
			fitness = new double[loci_num];
			sequences = new int[loci_num][];

			int loci_index=0;
			while(line!=null && !line.equals("")){
				
				String[] temp = line.split(";");
				for(int i=0; i<temp.length; i++){
				
					// Fields by position: 0 locus, 1 the AXY character, 2 position, 3 and 4 the
					// generations, 5 the ancestral base read from its second character, 6 the
					// derived base, 7 nonsynonymous when 1, 8 and 9 amino acids, 10 fitness, 11
					// the number of carriers, then one field per carrier.
					String[] mutation = temp[i].split(",");
					
					locus[loci_index] = Integer.parseInt(mutation[0]);
					AXY[loci_index] = mutation[1].charAt(0);
					position[loci_index] = Integer.parseInt(mutation[2]);
					generation_arose[loci_index] = Integer.parseInt(mutation[3]);
					generation_fixed[loci_index] = Integer.parseInt(mutation[4]);
					ancestral[loci_index] = mutation[5].charAt(1);
					derrived[loci_index] = mutation[6].charAt(0);
					nonsyn[loci_index] = mutation[7].equals("1");
					ancestral_AA[loci_index] = mutation[8].charAt(0);
					derived_AA[loci_index] = mutation[9].charAt(0);
					fitness[loci_index] = Double.parseDouble(mutation[10]);
					sequences[loci_index] = new int[Integer.parseInt(mutation[11])];
					for(int j=12; j<mutation.length; j++){
						// Each carrier field is read from its third character on. The count in
						// field 11 must match the number of trailing fields.
						sequences[loci_index][j-12] = Integer.parseInt(mutation[j].substring(2));
					}
					
					loci_index++;
				}
				line = br1.readLine();
				
			}
			br1.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Convert the Sfscode results to 1000 genomes format
	 * @param output_file
	 * @param mean
	 * @param std
	 */
	public void to1000g_fmt(String output_file, double mean, double std){
		
		try{
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(output_file));
			
			for (int loci_index=0; loci_index<loci_num; loci_index++){
				
				bw.write(locus[loci_index]+"\t"+position[loci_index]+"\t"+ancestral[loci_index]);
				
				char allele1=' ', allele2=' ';
				char ance = ancestral[loci_index];
				char der = derrived[loci_index];
				// The carrier count is compared with sample_size, which is half of the
				// sample_size*2 bases written. The ancestral base is listed first unless at least
				// half carry the derived one; e.g. 30 carriers with sample_size 50 list ancestral,
				// then derived.
				if(sequences[loci_index].length<sample_size){
					allele1=ance;
					allele2=der;
				}else{
					allele2=ance;
					allele1=der;
				}
				double postprob=0;
				
				bw.write("\t"+allele1+"\t"+allele2+"\t"+postprob+"\t"+"0"+"\t");
				
				int mutated_index=0;
				
				int[] quality = new int[sample_size*2];
				
				for (int i=0; i<sample_size*2; i++){
					
					// The quality is spread around mean by std and a random draw, truncated, then
					// raised by 1. For example, mean 30, std 0.2 and a draw of 0.75 give
					// 30*1.05=31.5, which becomes 32.
					quality[i] = (int)(mean*(1+(Test.randomNumber()-0.5)*std))+1;
					
					//0-start
					if(i==sequences[loci_index][mutated_index]){
						double change = Test.randomNumber();
						// Error probability is 10^(-q/10); e.g. q=10 gives 0.1 that the base flips.
						if(change<=Math.pow(10, -quality[i]/10.)){
							bw.write(ance);
						}else{
							bw.write(der);
						}
						if(mutated_index<sequences[loci_index].length-1) mutated_index++;
					}else{
						// Non-carriers get the ancestral base unless the error draw flips it to
						// the derived one.
						double change = Test.randomNumber();
						if(change<=Math.pow(10, -quality[i]/10.)){
							bw.write(der);
						}else{
							bw.write(ance);
						}
					}
				}
				
				bw.write("\t");
				
				String ascii_string = "!\"#$%&'()*+,-./0123456789:;<=>?@"+
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]"+
				"^_`abcdefghijklmnopqrstuvwxyz"+
				"{|}~";
				for (int i=0; i<sample_size*2; i++){
					// Quality q is written as the character at index q-1 of the printable string,
					// so q=1 writes '!'. Each q must lie between 1 and the string's length.
					bw.write(ascii_string.charAt(quality[i]-1));
				}
				
				bw.write("\n");
				
				bw.flush();
				
			}
			bw.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * To 1000g formats according to the empirical distribution
	 * @param output_file
	 * @param ecdf ECDF file, one tab-delimited line per quality with the cumulative probability in the second column
	 */
	public void to1000g_fmt(String output_file, String ecdf){
		
		try{
			
			// The ECDF file is read twice: once to count lines and once to fill cdf. The k-th
			// entry of cdf is the cumulative probability of quality k+1.
			BufferedReader br1 = new BufferedReader(new FileReader(ecdf));
			String line = br1.readLine();
			int quality_levels=0;
			while(line!=null){
				quality_levels++;
				line = br1.readLine();
			}
			br1.close();
			br1 = new BufferedReader(new FileReader(ecdf));
			line = br1.readLine();
			double[] cdf = new double[quality_levels];
			int index=0;
			while(line!=null){
				cdf[index++] = Double.parseDouble(line.split("\t")[1]); 
				line = br1.readLine();
			}
			br1.close();
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(output_file));
			
			for (int loci_index=0; loci_index<loci_num; loci_index++){
				
				bw.write(locus[loci_index]+"\t"+position[loci_index]+"\t"+ancestral[loci_index]);
				
				char allele1=' ', allele2=' ';
				char ance = ancestral[loci_index];
				char der = derrived[loci_index];
				if(sequences[loci_index].length<sample_size){
					allele1=ance;
					allele2=der;
				}else{
					allele2=ance;
					allele1=der;
				}
				double postprob=0;
				
				bw.write("\t"+allele1+"\t"+allele2+"\t"+postprob+"\t"+"0"+"\t");
				
				int mutated_index=0;
				int[] quality = new int[sample_size*2];
				
				for (int i=0; i<sample_size*2; i++){
					
					double ran = Test.randomNumber();
					int quality_index = -1;
					// Inverse-CDF draw that picks the first k whose cdf[k] is at or above the
					// draw. With cdf 0.1, 0.4, 1.0, a draw of 0.3 gives k=1 and quality 2, and a
					// draw above every entry falls to the last level.
					for(int k=0; k<cdf.length; k++){
						quality_index++;
						if(ran<=cdf[k]) break;
					}
					quality[i] = quality_index + 1;
					
					//0-start
					if(i==sequences[loci_index][mutated_index]){
						double change = Test.randomNumber();
						if(change<=Math.pow(10, -quality[i]/10.)){
							bw.write(ance);
						}else{
							bw.write(der);
						}
						if(mutated_index<sequences[loci_index].length-1) mutated_index++;
					}else{
						double change = Test.randomNumber();
						if(change<=Math.pow(10, -quality[i]/10.)){
							bw.write(der);
						}else{
							bw.write(ance);
						}
					}
				}
				
				bw.write("\t");
				
				String ascii_string = "!\"#$%&'()*+,-./0123456789:;<=>?@"+
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]"+
				"^_`abcdefghijklmnopqrstuvwxyz"+
				"{|}~";
				for (int i=0; i<sample_size*2; i++){
					bw.write(ascii_string.charAt(quality[i]-1));
				}
				
				bw.write("\n");
				
				bw.flush();
				
			}
			bw.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * To 1000g formats according to the empirical distribution,
	 * averaging each quality with the one drawn at the start of its window
	 * @param output_file
	 * @param ecdf ECDF file, one tab-delimited line per quality with the cumulative probability in the second column
	 * @param window
	 */
	public void to1000g_fmt_blocky(String output_file, String ecdf, int window){
		
		try{
			
			BufferedReader br1 = new BufferedReader(new FileReader(ecdf));
			String line = br1.readLine();
			int quality_levels=0;
			while(line!=null){
				quality_levels++;
				line = br1.readLine();
			}
			br1.close();
			br1 = new BufferedReader(new FileReader(ecdf));
			line = br1.readLine();
			double[] cdf = new double[quality_levels];
			int index=0;
			while(line!=null){
				cdf[index++] = Double.parseDouble(line.split("\t")[1]); 
				line = br1.readLine();
			}
			br1.close();
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(output_file));
			
			// Kept across loci, so each locus in a window is averaged against the qualities of
			// that window's first locus.
			int[] quality_first = new int[sample_size*2];
			
			for (int loci_index=0; loci_index<loci_num; loci_index++){
				
				bw.write(locus[loci_index]+"\t"+position[loci_index]+"\t"+ancestral[loci_index]);
				
				char allele1=' ', allele2=' ';
				char ance = ancestral[loci_index];
				char der = derrived[loci_index];
				if(sequences[loci_index].length<sample_size){
					allele1=ance;
					allele2=der;
				}else{
					allele2=ance;
					allele1=der;
				}
				double postprob=0;
				
				bw.write("\t"+allele1+"\t"+allele2+"\t"+postprob+"\t"+"0"+"\t");
				
				int mutated_index=0;
				int[] quality = new int[sample_size*2];
				
				for (int i=0; i<sample_size*2; i++){
					
					double ran = Test.randomNumber();
					int quality_index = -1;
					for(int k=0; k<cdf.length; k++){
						quality_index++;
						if(ran<=cdf[k]) break;
					}
					quality[i] = quality_index + 1;
					
					//0-start
					if(i==sequences[loci_index][mutated_index]){
						double change = Test.randomNumber();
						if(change<=Math.pow(10, -quality[i]/10.)){
							bw.write(ance);
						}else{
							bw.write(der);
						}
						if(mutated_index<sequences[loci_index].length-1) mutated_index++;
					}else{
						double change = Test.randomNumber();
						if(change<=Math.pow(10, -quality[i]/10.)){
							bw.write(der);
						}else{
							bw.write(ance);
						}
					}
				}
				
				// Refreshed at loci 0, window, 2*window and so on. The window must be positive,
				// since a zero makes % throw.
				if(loci_index%window==0){
					for(int i=0; i<sample_size*2; i++){
						quality_first[i]=quality[i];
					}
				}
				
				// Only the written quality string is averaged; the base calls above already used
				// the drawn values. Integer division rounds down, so 30 and 21 give 25, and the
				// window's first locus averages with itself unchanged.
				for (int i=0; i<sample_size*2; i++){
					quality[i] = (quality[i]+quality_first[i])/2;
				}
				
				bw.write("\t");
				
				String ascii_string = "!\"#$%&'()*+,-./0123456789:;<=>?@"+
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]"+
				"^_`abcdefghijklmnopqrstuvwxyz"+
				"{|}~";
				for (int i=0; i<sample_size*2; i++){
					bw.write(ascii_string.charAt(quality[i]-1));
				}
				
				bw.write("\n");
				
				bw.flush();
				
			}
			bw.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
