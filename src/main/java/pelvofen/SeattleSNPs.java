/*
 * Reads a tab-delimited file whose first column has the form position-gene. For each distinct gene
 * it records the lowest and highest position seen. The results are exposed as parallel arrays that
 * share one index.
 */
package pelvofen;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;

public class SeattleSNPs {
	public int gene_number;
	public int[] snp_numbers;
	public String[] gene_names;
	public int[] gene_start;
	public int[] gene_end;
	
	public SeattleSNPs(String infile){
		try{
			BufferedReader br1 = new BufferedReader(new FileReader(infile));
			String line = br1.readLine();
			HashMap<String,String> start = new HashMap<String,String>();
			HashMap<String,String> end = new HashMap<String,String>();
			while(line!=null){
				String[] temp = line.split("\t")[0].split("-");
				// The first occurrence sets both bounds, and later ones widen them by numeric
				// comparison. The maps keep the values as the original text.
				if(!start.containsKey(temp[1])){
					start.put(temp[1],temp[0]);
					end.put(temp[1],temp[0]);
				}else{
					int current = Integer.parseInt(temp[0]);
					int the_start = Integer.parseInt(start.get(temp[1]));
					int the_end = Integer.parseInt(end.get(temp[1]));
					if(current>the_end) end.put(temp[1],temp[0]);
					if(current<the_start) start.put(temp[1],temp[0]);
				}
				line = br1.readLine();
			}
			br1.close();
			gene_number = start.size();
			gene_names = new String[gene_number];
			gene_start = new int[gene_number];
			gene_end = new int[gene_number];
			int index=0;
			// The arrays follow the HashMap key order, which is unspecified, so only the shared
			// index links a name to its start and end.
			Iterator<String> it = start.keySet().iterator();
			while(it.hasNext()){
				String gene_name = it.next();
				gene_names[index] = gene_name;
				gene_start[index] = Integer.parseInt(start.get(gene_name));
				gene_end[index] = Integer.parseInt(end.get(gene_name));
				index ++;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    }
}
