package pelvofen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Command-line entry point that runs the window scan on one input file, or first splits a
 * multi-chromosome file per chromosome.
 */
public class ForUsers {
	
	/**
	 * Partition one file into ones having only one chromosome
	 * @param input A tab-delimited file with the chromosome in the first column
	 * @return The largest chromosome index. 1-based.
	 */
	public static int partition(String input){
		
		int chr_num=1;
		
		try{
			BufferedReader br1 = new BufferedReader(new FileReader(input));
			String line = br1.readLine();
			// Assumes the first line is non-null; an empty input throws here, is printed, and
			// partition returns 1 with no output file.
			String current_chr = line.split("\t")[0];
			String outfile = input + ".ch" + chr_num;
			BufferedWriter bw = new BufferedWriter(new FileWriter(outfile));
			int flush_index = 0;
			while (line != null){
				String[] temp = line.split("\t");
				// Starts a new output file only when the name changes, so rows of one chromosome
				// must be contiguous, or a later block gets a higher index.
				if (!temp[0].equals(current_chr)){
					current_chr = temp[0];
					chr_num ++;
					outfile = input + ".ch" + chr_num;
					// The old writer is closed, which flushes it, before being replaced, so nothing
					// buffered from that file is lost.
					bw.close();
					bw = new BufferedWriter(new FileWriter(outfile));
				}
				// only keep sites whose two alleles have the same length
				if(temp[2].length()==temp[3].length()){
					bw.write(line+"\n");
				}
				line = br1.readLine();
				flush_index ++;
				// Flushes every 1000 input lines, counted whether or not the line was written.
				if(flush_index>=1000){
					bw.flush();
					flush_index=0;
				}
			}
			bw.close();
			br1.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return chr_num;
	}
	
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    	if(args.length<1){
    		System.out.println("RobustScan, Version 0.1\n" +
    				"Coded by Alex Sample, asample@mail.example\n"+
    				"Usage:\n"+
    				"java -Xmx1000m -jar RobustScan.jar -i <inputfile> [more options]\n"+
    				"\n" +
    				"Options:\n" +
    				"\t-w <int>:\tScan window size in bp [default: 10000]\n" +
    				"\t-m:\tThe input file contains multiple chromosomes\n" +
    				"\t-c:\tThe weight of uncertainty [default: 0.25]\n"
    				);
    		System.exit(1);
    	}
    	
    	boolean multi = false;
    	int win = 10000;
    	String input = "";
    	double c = 0.25;
    	
    	try{
	    	for (int i=0; i<args.length; i++){
	    		if(args[i].startsWith("-")){
		    		if(args[i].equals("-m")) multi=true;
		    		// Value options read args[i+1]; a trailing flag throws, is printed, and the
		    		// defaults stay.
		    		if(args[i].equals("-i")) input=args[i+1];
		    		if(args[i].equals("-w")) win=Integer.parseInt(args[i+1]);
		    		if(args[i].equals("-c")) c=Double.parseDouble(args[i+1]);
	    		}
	    	}
	    }catch (Exception e) {
	    	e.printStackTrace();
	    }
    	
    	if(multi){
    		int chr_num = partition(input);
    		for (int i=1; i<=chr_num; i++){
    			String curr = input + ".ch" + i;
    			ExtendedStatisticsCalculator calculator = new ExtendedStatisticsCalculator(curr);
    			calculator.c = c;
    			// Output name embeds c, e.g. "in.ch3.0.25.stat" for c=0.25.
    			String output = curr + "." + c + ".stat";
    			calculator.compute_win_by_loc_at_chr(win,output);
    		}
    	}else{
    		ExtendedStatisticsCalculator calculator = new ExtendedStatisticsCalculator(input);
    		calculator.c = c;
    		String output = input + "." + c + ".stat";
    		calculator.compute_win_by_loc_at_chr(win,output);
    	}
    }
}
