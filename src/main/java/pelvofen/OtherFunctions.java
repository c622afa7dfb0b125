/*
 * Builds an empirical cumulative distribution of per-base quality characters from a tab-delimited
 * file. It writes one line per quality level: the level number, then the cumulative fraction. That
 * is the layout the ECDF readers in Sfscode parse from their second column.
 */
package pelvofen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class OtherFunctions {
	
	public static void quality_distributions(String input, String output){
		
		String ascii_string = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
		
		HashMap<String, String> ascii_map = new HashMap<String, String>();
		// Keys each printable character to its position in the string, so '!' is index 0.
		for(int i=0; i<ascii_string.length(); i++){
			ascii_map.put(ascii_string.substring(i,i+1), i+"");
		}
		
		double[] counts = new double[ascii_string.length()];
		for (int i=0; i<counts.length; i++){
			counts[i] = 0;
		}
		
		try{
		
			BufferedReader br1 = new BufferedReader (new FileReader(input));
			String line = br1.readLine();
			while(line!=null && !line.equals("")){
				String[] temp = line.split("\t");
				
				if(temp.length<8){
					System.out.println(line);
				}
				// The ninth column holds one quality character per base. A character missing from
				// the map makes parseInt fail, and the catch then ends the method with no output
				// written.
				for(int i=0; i<temp[8].length(); i++){
					counts[Integer.parseInt(ascii_map.get(temp[8].substring(i,i+1)))] ++;
				}
				line = br1.readLine();
			}
			br1.close();
			
			double total = 0;
			for(int i=0; i<counts.length; i++){
				total += counts[i];
			}
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(output));
			double cumulative=0;
			for(int i=0; i<counts.length; i++){
				cumulative += counts[i];
				// Line i+1 carries the share of bases at level i or lower; counts 2, 3, 5 give
				// 0.2, 0.5, 1.0. With no bases counted, every share is NaN.
				bw.write((i+1) + "\t" + cumulative/total + "\n");
			}
			bw.close();
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    	
    	System.out.println(Math.pow(10, -0.1));
    	
    	String input = "C:\\Documents and Settings\\user1\\My Documents\\Projects\\1000Genomes\\ExtendTajimaD\\All.Gen.chr22";
    	String output = "C:\\Documents and Settings\\user1\\My Documents\\Projects\\1000Genomes\\ExtendTajimaD\\All.Gen.chr22.stat";
    	
    	quality_distributions(input,output);
    	
    }
}
