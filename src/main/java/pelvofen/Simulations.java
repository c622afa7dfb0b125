/*
 * Runs one simulation pass from the command line. It converts a simulation output file into
 * tab-delimited base calls with windowed ECDF qualities, then prints the results of tajima_D_new
 * and tajima_D_original over all loci.
 */
package pelvofen;

import java.io.BufferedReader;
import java.io.FileReader;

public class Simulations {
	
	public static void ms2uncertainties(){
		
	}
	
	public static void sfscode2uncertainties(String sfscode_file){
		try{
			BufferedReader br1 = new BufferedReader(new FileReader(sfscode_file));
			String line = br1.readLine();
			while(line!=null){
				
				line = br1.readLine();
			}
			br1.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
		if(args.length<4){
			System.out.println("Extended Tajima D simulation with Sfscode.");
			System.out.println("Usage: java -jar sfscode_tajimaD.jar <input_sfscode_file> <input ecdf> <uncertainty_c> <window_size>");
			System.exit(1);
		}
		
		String input_file = args[0];
		String output_file = input_file+".1000g";
		Sfscode toy = new Sfscode(input_file);
		String ecdf = args[1];
		// Arguments are positional: args[2] is the uncertainty weight c and args[3] is the window
		// size.
		int window = Integer.parseInt(args[3]);
		toy.to1000g_fmt_blocky(output_file, ecdf,window);
		
		double c = Double.parseDouble(args[2]);
		ExtendedStatisticsCalculator calculator = new ExtendedStatisticsCalculator(output_file,c);
		// Both values span site indices 0 through loci_num-1 of the written file and are printed
		// tab-separated, new first.
		System.out.println(calculator.tajima_D_new(0, toy.loci_num-1)+"\t"+calculator.tajima_D_original(0, toy.loci_num-1));
	}
}
