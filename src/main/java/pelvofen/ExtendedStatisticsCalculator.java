package pelvofen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class ExtendedStatisticsCalculator {
	
	public int sites_num=0;								//number of loci
	public int indi_num=0;								//number of individuals (diploid)
	public int sequence_num=0;							//total number of haplotypes
	public char[][]   genotypes;						//haplotypes sequence, first dimension is site, second is haplotypes
	public int[][]    qualities;						//quality scores, first dimension is site, second is haplotyes
	public String     chromosome;						//chromosome id
	public HashMap<String, String>  ascii;				//map from ascii character to integer
	public HashMap<String, Double>  quality2confidence;	//map from quality score to confidence
	private int[]     site_locations;					//locations of snps, first dimension is snp
	private int       maximal_alleles;					//largest allele number over all sites
	private int[]     allele_numbers;					//allele number ( 1 for invariant sites)
	private int[][]   allele_counts;					//allele counts, first dimension is site
	private char[][]  alleles_types;					//allele types,  eg, A, T, etc. first dimension is site
	public double a1=0,a2=0;							//a1 and a2 defined in Tajima
	public double c;									//the constant c in the weighting formula

	public ExtendedStatisticsCalculator(final String input, double c){
		this.c=c;

		//generate map from ascii character to quality score
		String ascii_string="!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
		String[] ascii_array=ascii_string.split("");
		ascii=new HashMap<>();
		// String.split("") yields one-character strings from '!' on (Java 8 and later), so '!'
		// maps to 1 and '~' to 94, the scale Sfscode writes.
		for(int i=0;i<ascii_array.length;i++){
			ascii.put(ascii_array[i], Integer.toString(i+1));
		}

		//generate map from quality score to confidence
		quality2confidence = new HashMap<>();
		double confi;
		for(int i=1; i<100; i++){
			// Phred conversion: quality q gives confidence 1-10^(-q/10), e.g. q=20 gives 0.99 and
			// q=30 gives 0.999; only keys 1 to 99 exist, so a looked-up score of 0 or above 99
			// returns null.
			confi = 1-Math.pow(10,-(i/10.0));
			quality2confidence.put(i+"", confi);
		}

		String line;
		try {

			// The file is read twice: the first pass only counts sites so arrays can be sized, the
			// second fills them; both passes must agree on which lines count as sites.
			BufferedReader br1=new BufferedReader(new FileReader(input));
			line=br1.readLine(); //first site
			String[] temp=line.split("\t"); 
			chromosome=temp[0];
			// Mismatches are only printed, never rejected, so a short line later fails with an
			// index error caught by the outer handler and leaves the arrays partly filled.
			if (temp[7].length()!=temp[8].length() || temp[7].length()%2!=0){
				System.out.println("Length of data or quality wrong @ "+temp[1]);
			}
			// Each individual contributes two characters (diploid), so an odd-length field is
			// reported but still truncated by integer division.
			indi_num=temp[7].length()/2;//2 is ploidy
			sequence_num=2*indi_num;
			sites_num=1;
			line=br1.readLine();
			while(line!=null){
				temp=line.split("\t");
				if (!(chromosome.equals(temp[0]))){
					System.out.println("Chromosome number wrong @ "+temp[1]);
				}
				if (temp[7].length()!=indi_num*2 || temp[8].length()!=indi_num*2){
					System.out.println("Length of data or quality wrong @ "+temp[1]);
				}
				sites_num++;
				line=br1.readLine();
			}
			genotypes=new char[sites_num][indi_num*2];
			qualities=new int[sites_num][indi_num*2];
			site_locations=new int[sites_num];
			
			//read and translate information
			br1.close();
			br1=new BufferedReader(new FileReader(input));
			line=br1.readLine();
			int snp_index=0;
			while (line!=null){
				temp=line.split("\t");
				site_locations[snp_index]=Integer.parseInt(temp[1]);
				char[] geno=temp[7].toCharArray();
				char[] qual=temp[8].toCharArray();
				for (int i=0;i<indi_num*2;i++){
					genotypes[snp_index][i]=this.toCapital(geno[i]);
					// A quality character not in the ascii table yields null here and
					// Integer.parseInt throws, ending the read at this site.
					qualities[snp_index][i]=Integer.parseInt( ascii.get(Character.toString(qual[i])) );
				}
				snp_index++;
				line=br1.readLine();

			}
			br1.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		//compute allele counts and summary
		allele_numbers=new int[sites_num];
		alleles_types=new char[sites_num][];
		allele_counts=new int[sites_num][];
		HashMap<String, String> snp_counts_map;
		// Counting runs even if reading failed, so unread rows stay all-zero chars and count as
		// one allele.
		for (int snp_index=0;snp_index<sites_num;snp_index++){
			snp_counts_map=new HashMap<>();
			for (int i=0;i<sequence_num;i++){
				String allele=Character.toString(genotypes[snp_index][i]);
				if (snp_counts_map.containsKey(allele)){
					int count=Integer.parseInt(snp_counts_map.get(allele));
					snp_counts_map.put(allele, (count+1)+"");
				}
				else{
					snp_counts_map.put(allele, "1");
				}
			}
			//now we have the count of every allele at the t snp
			int size=snp_counts_map.size();//number of alleles
			char[] alleles=new char[size];
			int[] counts=new int[size];
			int index=0;
			for (String the_allele: snp_counts_map.keySet()){
				alleles[index]=the_allele.charAt(0);
				counts[index]=Integer.parseInt(snp_counts_map.get(the_allele));
				index++;
			}
			//sort them by counts, big to small
			sort_them(counts, alleles);
			allele_numbers[snp_index]=size;
			//update maximal_alleles
			if (maximal_alleles<size){maximal_alleles=size;}
			//put them to matrix
			alleles_types[snp_index]=new char[size];
			allele_counts[snp_index]=new int[size];
			for (int i=0;i<size;i++){
				alleles_types[snp_index][i]=alleles[i];
				allele_counts[snp_index][i]=counts[i];
			}
		}

		// Tajima's a1 = sum 1/i and a2 = sum 1/i^2 for i = 1..n-1; e.g. n=4 gives a1 = 1+1/2+1/3 =
		// 1.833 and a2 = 1+1/4+1/9 = 1.361.
		for (double i=1.0;i<sequence_num;i+=1.0){
			a1+=1.0/i;
			a2+=1.0/(i*i);
		}
	}

	
	//constructor from geno file
	public ExtendedStatisticsCalculator(final String input){

		//generate map from ascii character to quality score
		String ascii_string="!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
		String[] ascii_array=ascii_string.split("");
		ascii=new HashMap<>();
		for(int i=0;i<ascii_array.length;i++){
			ascii.put(ascii_array[i], Integer.toString(i+1));
		}

		//generate map from quality score to confidence
		quality2confidence = new HashMap<>();
		double confi;
		for(int i=1; i<100; i++){
			confi = 1-Math.pow(10,-(i/10.0));
			quality2confidence.put(i+"", confi);
		}

		String line;
		try {

			BufferedReader br1=new BufferedReader(new FileReader(input));
			line=br1.readLine(); //first site
			String[] temp=line.split("\t"); 
			chromosome=temp[0];
			if (temp[2].length()!=temp[3].length() || temp[2].length()%2!=0){
				System.out.println("Length of data or quality wrong @ "+temp[1]);
			}
			indi_num=temp[2].length()/2;//2 is ploidy
			sequence_num=2*indi_num;
			sites_num=1;
			line=br1.readLine();
			while(line!=null){
				temp=line.split("\t");
				if (!(chromosome.equals(temp[0]))){
					System.out.println("Chromosome number wrong @ "+temp[1]);
				}
				if (temp[2].length()!=indi_num*2 || temp[3].length()!=indi_num*2){
					System.out.println("Length of data or quality wrong @ "+temp[1]);
				}
				sites_num++;
				line=br1.readLine();
			}
			genotypes=new char[sites_num][indi_num*2];
			qualities=new int[sites_num][indi_num*2];
			site_locations=new int[sites_num];
			
			//read and translate information
			br1.close();
			br1=new BufferedReader(new FileReader(input));
			line=br1.readLine();
			int snp_index=0;
			while (line!=null){
				temp=line.split("\t");
				site_locations[snp_index]=Integer.parseInt(temp[1]);
				char[] geno=temp[2].toCharArray();
				char[] qual=temp[3].toCharArray();
				for (int i=0;i<indi_num*2;i++){
					genotypes[snp_index][i]=this.toCapital(geno[i]);
					qualities[snp_index][i]=Integer.parseInt( ascii.get(Character.toString(qual[i])) );
				}
				snp_index++;
				line=br1.readLine();

			}
			br1.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		//compute allele counts and summary
		allele_numbers=new int[sites_num];
		alleles_types=new char[sites_num][];
		allele_counts=new int[sites_num][];
		HashMap<String, String> snp_counts_map;
		for (int snp_index=0;snp_index<sites_num;snp_index++){
			snp_counts_map=new HashMap<>();
			for (int i=0;i<sequence_num;i++){
				String allele=Character.toString(genotypes[snp_index][i]);
				if (snp_counts_map.containsKey(allele)){
					int count=Integer.parseInt(snp_counts_map.get(allele));
					snp_counts_map.put(allele, (count+1)+"");
				}
				else{
					snp_counts_map.put(allele, "1");
				}
			}
			//now we have the count of every allele at the t snp
			int size=snp_counts_map.size();//number of alleles
			char[] alleles=new char[size];
			int[] counts=new int[size];
			int index=0;
			for (String the_allele: snp_counts_map.keySet()){
				alleles[index]=the_allele.charAt(0);
				counts[index]=Integer.parseInt(snp_counts_map.get(the_allele));
				index++;
			}
			//sort them by counts, big to small
			sort_them(counts, alleles);
			allele_numbers[snp_index]=size;
			//update maximal_alleles
			if (maximal_alleles<size){maximal_alleles=size;}
			//put them to matrix
			alleles_types[snp_index]=new char[size];
			allele_counts[snp_index]=new int[size];
			for (int i=0;i<size;i++){
				alleles_types[snp_index][i]=alleles[i];
				allele_counts[snp_index][i]=counts[i];
			}
		}

		for (double i=1.0;i<sequence_num;i+=1.0){
			a1+=1.0/i;
			a2+=1.0/(i*i);
		}
	}

	/*
	 * binary search for the index of the site at the given location
	 * */
	public int location2SNPindex(int location){
		// Requires site_locations sorted ascending; when the location is absent the loop stops at
		// a neighbouring index rather than signalling a miss.
		int index = sites_num/2;
		int big = sites_num;
		int small = 0;
		while(!(site_locations[index]==location || big==index || big==small+1)){
			if(site_locations[index]<location){
				small=index;
				index=(big+small)/2;
			}else{
				big=index;
				index=(big+small)/2;
			}
		}
		return index;
	}

	char toCapital (char x){
		// Any character other than A, C, G, T in either case, including gaps, becomes N and is
		// counted as its own allele.
		char capital='N'; //we treat gap as N
		if (x=='a'||x=='A'){capital='A';}
		else if (x=='t'||x=='T'){capital='T';}
		else if (x=='c'||x=='C'){capital='C';}
		else if (x=='g'||x=='G'){capital='G';}
		return capital;
	}

	/**
	 * Selection-style exchange sort, O(len^2), descending by array; the_other must be at least as
	 * long as array so pairs stay aligned.
	 */
	public static void sort_them(int[] array, char[] the_other){//sort array and the_other together
		int len=array.length;
		for (int i=0;i<len;i++){
			for (int j=i+1;j<len;j++){

				if (array[i]<array[j]){
					//switch array
					int temp=array[i];
					array[i]=array[j];
					array[j]=temp;
					//switch the_other
					char temp_other=the_other[i];
					the_other[i]=the_other[j];
					the_other[j]=temp_other;
				}
			}
		}
	}

	/*
	 * Calculate the weight of each haplotype over the sites from start to end (inclusive)
	 * returns the array of weights
	 * */
	public double[] calculate_weight(int start, int end){
		// Each weight is the mean over the window of exp((1-p)*c); high-confidence calls give
		// weights near 1, e.g. q=10 (p=0.9) with c=1 gives exp(0.1)=1.105.
		int n = sequence_num;
		double[] weights= new double[n];
		for (int i=0;i<n;i++){
			weights[i]=0.0;// initialization
		}
		for (int seq_index=0; seq_index<n;seq_index++){
			for (int site_index=start; site_index <=end ; site_index++ ){
				String quality = Integer.toString(qualities[site_index][seq_index]);
				// Throws if a stored quality is 0 or above 99, since quality2confidence has no
				// such key.
				double p=quality2confidence.get( quality).doubleValue();
				weights[seq_index]+= Math.exp((1-p)*c);
			}
			weights[seq_index]/=end-start+1.0;
		}
		return weights;
	}
	/*
	 * pairwise differences of genotypes of different individuals  
	 * */
	private double pairwise_diff(int site){
		double result=0.0;
		for (int i=0; i<allele_numbers[site];i++){
			for (int j=i+1; j<allele_numbers[site];j++){
				// Counts pairs of haplotypes differing at this site: for counts 3 and 1, 3*1 = 3
				// of the 6 pairs when n=4.
				result +=allele_counts[site][i] * allele_counts[site][j];
			}
		}
		return result;
	}

	/*******************************************************************************
	 * Two parameters: window is the size of the sliding window in bases,
	 * outfile is the file the statistics of every window are written to. 
	 * 
	 * ***************************************************************************/
	public void compute_win_by_loc_at_chr(final int window, String outfile){
		try {
			BufferedWriter bw=new BufferedWriter(new FileWriter(outfile));
			bw.write("Parameters: sliding window = "+window+"bp, c = "+c+"\n");
			bw.write("Location\tPi\tNew Tajima D\tOriginal Tajima D\tFu and Li D*\tFu and Li F*\n");
			int start=0,end=-1;
			// Windows are non-overlapping and laid out by base position: each starts right after
			// the previous end and extends while the span stays below window bases.
			while (start<sites_num){
				start=end+1;
				end=start;
				if (start>=sites_num){break;}
				while (site_locations[end]-site_locations[start]<window && end<sites_num-1){
					end++;
				}
				// Undo the last step when it overshot; the final site can stay in a window whose
				// span is at least window only if no overshoot occurred.
				if (site_locations[end]-site_locations[start]>=window){end--;}
				// The reported location is the middle site by index, not the middle base position.
				bw.write((site_locations[(start+end)/2])+"\t"+
						pi(start,end)+"\t"+
						tajima_D_new(start,end)+"\t"+
						tajima_D_original(start,end)+"\t"+
						fu_Li_D_star(start,end)+"\t"+
						fu_Li_F_star(start,end)+"\n");
				bw.flush();
			}		
			bw.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public double fu_Li_D(int start, int end,char[] outgroup){
		//outgroup has the outgroup allele at each site
		double n=sequence_num;
		// Fu and Li c_n; divides by n-2, so n=2 gives infinity and every statistic using it
		// becomes non-finite.
		double cn=2*(n*a1-2*(n-1))/((n-1)*(n-2));
		double yita=0,yita_e=0;
		for (int site=start;site<=end;site++){
			// Total mutations are taken as alleles minus one per site, so an invariant site adds
			// 0.
			yita+=allele_numbers[site]-1;
			for (int k=0;k<allele_counts[site].length;k++){
				if (allele_counts[site][k]==1 && alleles_types[site][k]!=outgroup[site]){
					yita_e++;//singletons that differ from the outgroup
				}
			}
		}
		double D=yita-a1*yita_e;
		double vd=1+a1*a1/(a2+a1*a1)*(cn-(n+1)/(n-1));
		double ud=a1-1-vd;
		double var=ud*yita+vd*yita*yita;
		// With no segregating sites var is 0 and the result is NaN or infinite.
		D/=Math.sqrt(var);
		return D;
	}
	
	public double fu_Li_D_star(int start, int end){
		double n=sequence_num;
		double cn=2*(n*a1-2*(n-1))/((n-1)*(n-2));
		double yita=0, yita_e=0;
		for (int site=start;site<=end;site++){
			yita+=allele_numbers[site]-1;
			for (int k=0; k<allele_counts[site].length; k++){//the allele_counts is size of K
				if (allele_counts[site][k]==1 ){
					yita_e++;//summation of appearing one time 
				}
			}
		}
		double D=n/(n-1)*yita-a1*yita_e;
		// d_n of Fu and Li for the no-outgroup D*; parenthesised as (a1+1/n) so it uses a_{n+1}.
		double dn=cn+(n-2)/((n-1)*(n-1))+2/(n-1)*(3.0/2-(2*(a1+1/n)-3)/(n-2)-1/n);
		
		double vd=(n/(n-1)*(n/(n-1))*a2+a1*a1*dn-2*n*a1*(a1+1)/((n-1)*(n-1)))/(a1*a1+a2);
		double ud=n/(n-1)*(a1-n/(n-1))-vd;
		double var=ud*yita+vd*yita*yita;

		D/=Math.sqrt(var);
		return D;
	}
	
	public double fu_Li_F_star(int start, int end){
		double n=sequence_num;
		double pi=0; 
		for (int site=start;site<=end;site++){
			pi+=pairwise_diff(site);
		}
		// Average pairwise difference summed over the window; e.g. n=4 with a 3/1 site gives
		// 2*3/(4*3) = 0.5.
		pi=2*pi/(n*(n-1));
		double cn=2*(n*a1-2*(n-1))/((n-1)*(n-2));
				
		double yita=0, yita_e=0;
		for (int site=start;site<=end;site++){
			yita+=allele_numbers[site]-1;
			for (int k=0; k<allele_counts[site].length; k++){//the allele_counts is size of K
				if (allele_counts[site][k]==1 ){
					yita_e++;//summation of appearing one time 
				}
			}
		}
		// F* compares pi with singletons scaled by (n-1)/n, matching the no-outgroup definition.
		double F=pi-(n-1)/n*yita_e; 
	
		double vf_new=( (2*n*n*n+110*n*n-255*n+153)/(9*n*n*(n-1))+2*(n-1)*a1/(n*n)-8*a2/n ) /(a1*a1+a2);
		double uf_new=(4*n*n+19*n+3-12*(n+1)*(a1+1/n))/(3*n*(n-1)*a1)-vf_new;
		double var=uf_new*yita+vf_new*yita*yita;

		F/=Math.sqrt(var);
		return F;
	}
	

	public double fu_Li_F(int start, int end, char[] outgroup){
		//outgroup has the outgroup allele at each site
		double n=sequence_num;
		double pi=0; 
		for (int site=start;site<=end;site++){
			pi+=pairwise_diff(site);
		}
		pi=2*pi/(n*(n-1));
		double cn=2*(n*a1-2*(n-1))/((n-1)*(n-2));
		double yita=0,yita_e=0;
		for (int site=start;site<=end;site++){
			yita+=allele_numbers[site]-1;
			for (int k=0;k<allele_counts[site].length;k++){
				if (allele_counts[site][k]==1 && alleles_types[site][k]!=outgroup[site]){
					yita_e++;//singletons that differ from the outgroup
				}
			}
		}
		double F=pi-yita_e; 
	
		double vf=(cn+2*(n*n+n+3)/(9*n*(n-1))-2/(n-1))/(a1*a1+a2);
		double uf=(1+(n+1)/(3*(n-1))-4*(n+1)/((n-1)*(n-1))*(a1+1/n-2*n/(n+1)))/a1-vf;
		double var=uf*yita+vf*yita*yita;
		F/=Math.sqrt(var);
		return F;
	}
	
	public double fay_Wu_H(int start, int end,char[] outgroup){
		//outgroup has the outgroup allele at each site
		double n=sequence_num;
		double theta_pi=0,theta_h=0; 
		for (int site=start;site<=end;site++){
			theta_pi+=pairwise_diff(site);
			theta_h+=derived_hom(site,outgroup[site]);
		}
		theta_pi=2*theta_pi/(n*(n-1));
		// theta_h sums squared counts of alleles differing from the outgroup, scaled like pi.
		theta_h=2*theta_h/(n*(n-1));

		double H=theta_pi-theta_h; // Fay and Wu's H

		return H;
	}
	
	public double fu_Fs(int start, int end, int allele_num){
		double n=sequence_num;
		double theta_pi=0; 
		for (int site=start;site<=end;site++){
			theta_pi+=pairwise_diff(site);
		}
		theta_pi=2*theta_pi/(n*(n-1));
		
		double[] stirling = stirling((int) n);
		double Sp=0;
		double total_de=1;
		// Sums s(n,k)*theta^k for k from allele_num to n, the probability of at least allele_num
		// alleles under Ewens sampling, normalised by the rising factorial below.
		for(int k=allele_num; k<=n; k++){
			double x=Math.pow(theta_pi, k)*stirling[k];
			Sp+=x;
		}
		for(int k=0; k<=n-1; k++) total_de=(total_de*(theta_pi+k));
		Sp=Sp/total_de;
		// Sp of 1 or more makes the log argument non-positive or infinite.
		double Fs=Math.log(Sp/(1-Sp)); // Fu's Fs
		return Fs;
	}
	
	public double strobeck_S(int start, int end, int allele_num){
		double n=sequence_num;
		double theta_pi=0;
		for (int site=start;site<=end;site++){
			theta_pi+=pairwise_diff(site);
		}
		theta_pi=2*theta_pi/(n*(n-1));
		
		double[] stirling = stirling((int) n); 
		double S=0; 
		double total_de=1;
 		
		// Sums k from 0 to allele_num, so the result is the probability of at most allele_num
		// alleles; stirling[0] is 0 for n>=2 so k=0 adds nothing.
		for(int k=0; k<=allele_num; k++){
			double x=Math.pow(theta_pi, k)*stirling[k];
			S+=x;
		}
		
		
		for(int k=0; k<=n-1; k++) {
			total_de=(total_de*(theta_pi+k));
		}
		S=S/total_de;
		
		return S;
	}
	
	private double derived_hom(int site, char outgroup){
		double result=0; 
		for (int i=0;i<allele_numbers[site];i++){
			if (alleles_types[site][i]!=outgroup){
				result+=allele_counts[site][i]*allele_counts[site][i];
			}
		}
		return result;
	}
	
	public double[] stirling(int n){
		// Needs n>=1; index 1 is written unconditionally.
		double[] coefficiant = new double[n+1]; //define array to store s(n, k)
		//initialzation
		coefficiant[1]=1; // s(1,1)=1
		coefficiant[0]=0; // s(1,k)=0 except for k=1
		for(int i=1; i<=n-1;i++){
			coefficiant[i+1]=1;
			for(int j=i;j>=1;j--){
				// Runs j downward so coefficiant[j-1] still holds the previous row: s(i+1,j) =
				// i*s(i,j) + s(i,j-1).
				coefficiant[j]=coefficiant[j]*i+coefficiant[j-1]; //combine recurrence relations
			}
			coefficiant[0]=coefficiant[0]*i; //s(i+1,0)
		}
		return coefficiant; //return s(n, k) for k=0, 1, 2...to n
	}
	
	
	public double tajima_D_new(int start, int end){// with our quality weight to compute pi
		double k=0, site_number=end-start+1;
		double n=sequence_num;
		//calculate theta_k
		for (int site=start;site<=end;site++){
			k+=pairwise_diff(site);
		}
		k=2*k/(n*(n-1));
		// Compares pi with Watterson's estimate S/a1, where S counts every site in the window, not
		// only segregating ones.
		double D1=k-site_number/a1;
		

		//cov(theta_w,theta_pi)
		double[] weights=calculate_weight(start, end);
		double theta=site_number/a1;
		// theta^2 estimate S(S-1)/(a1^2+a2); zero when the window has one site.
		double theta_sq=site_number*(site_number-1)/(a1*a1+a2);
		
		//calculate var(theta_pi)
		double var_pai=0, u2=theta+theta_sq, u3=0.5*theta+1.0/(3.0)*theta_sq, u4=1.0/3*theta+2.0/9.0*theta_sq;
		double C=n*(n-1)/2;
		// Four nested loops over haplotype pairs make this O(n^4) per window, the dominant cost
		// for large samples.
		for (int i=0;i<n;i++){
			for (int j=i+1;j<n;j++){
				for (int r=0;r<n;r++){
					for (int s=r+1;s<n;s++){
						// Pairs sharing both members use u2, one shared member u3, disjoint pairs
						// u4.
						if (i==r && j==s){var_pai+=u2*weights[i]*weights[j]*weights[r]*weights[s];}
						else if (i==r||i==s||j==s||j==r){var_pai+=u3*weights[i]*weights[j]*weights[r]*weights[s];}
						else{var_pai+=u4*weights[i]*weights[j]*weights[r]*weights[s];}
					}
				}
			}
		}
		var_pai/=C*C;
		
		double weight_ave=0;
		for (int i=0;i<n;i++){weight_ave+=weights[i];}
		weight_ave/=n;
		double cov=1/a1*(theta+(0.5+1/n)*theta_sq)*weight_ave;
		double var_w=theta/a1+theta_sq*a2/(a1*a1);
		
		double var=var_pai-2*cov+var_w;
		D1/=Math.sqrt(var);
		return D1;
	}
	
	/*
	 * @param format. only 'location' is handled; any other format returns 0
	 * */
	public double tajima_D_new(int start, int end, String format){// with our quality weight to compute pi
		double value = 0;
		if(format.equals("location")) 
			value=tajima_D_new(this.location2SNPindex(start), this.location2SNPindex(end));
		return value;
	}
	public double tajima_D_original(int start, int end, String format){
		double value = 0;
		if(format.equals("location"))
			value = tajima_D_original(this.location2SNPindex(start), this.location2SNPindex(end));
		return value;
	}
	
	public double tajima_D_original(int start, int end){
		double k=0, site_number=end-start+1;
		double n=sequence_num;
		//calculate theta_k
		for (int site=start;site<=end;site++){
			k+=pairwise_diff(site);
		}
		k=2*k/(n*(n-1));
		double D=k-site_number/a1;// for Tajima's D statistic
		double b1=(n+1)/(3*(n-1));// b1
		double b2=2*(n*n+n+3)/(9*n*(n-1));// b2
		double c1=b1-1/a1;// c1
		double c2=b2-(n+2)/(a1*n)+a2/(a1*a1);// c2
		double e1=c1/a1;// e1
		double e2=c2/(a1*a1+a2);// e2
		double var=e1*site_number+e2*site_number*(site_number-1); // variance of d
		D/=Math.sqrt(var); // Tajima's D statistic
		return D;

	}

	public double pi(int start, int end){
		double k=0, site_number=end-start+1;
		double n=sequence_num;
		//calculate theta_k
		for (int site=start;site<=end;site++){
			k+=pairwise_diff(site);
		}
		k=2*k/(n*(n-1));
		return k/site_number;
	}
	
}
