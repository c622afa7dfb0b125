/*
 * Splits a tab-delimited file into 22 output files by the integer in its first column, one file
 * per value from 1 to 22, keeping only lines with exactly seven fields.
 */
package pelvofen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class Processing {
	
	/**
	 * Partition input file into several according to chromosome name
	 * @param Quang_in
	 * @param Quang_out
	 */
	public static void partition_by_chr(String Quang_in, String[] Quang_out){
		try{
			BufferedReader br1 = new BufferedReader(new FileReader(Quang_in));
			String line = br1.readLine();
			// All 22 writers are opened up front, so the names array needs at least 22 entries,
			// and every file is created even if it gets no lines.
			BufferedWriter[] bw = new BufferedWriter[22];
			for (int i=0; i<22; i++){
				bw[i] = new BufferedWriter(new FileWriter(Quang_out[i]));
			}
			while (line!=null){
				String[] temp = line.split("\t");
				if(temp.length==7){
					int index = Integer.parseInt(temp[0]);
					// A first column of n goes to writer n-1, so a value outside 1 to 22 throws
					// and ends the split.
					bw[index-1].write(line+"\n");
					bw[index-1].flush();
				}
				line = br1.readLine();
			}
			br1.close();
			for (int i=0; i<22; i++){
				bw[i].close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    	String quang_init = "C:\\Documents and Settings\\user1\\My Documents\\Projects\\1000Genomes\\computing\\selection\\ListSNP.txt";
    	String[] out = new String[22];
    	for(int i=1; i<=22; i++){
    		out[i-1] = quang_init+".chr"+i;
    	}
    	partition_by_chr(quang_init,out);
    }
}
