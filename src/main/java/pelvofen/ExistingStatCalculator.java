/*
 * Computes neutrality statistics over inclusive ranges of site indices from per-site allele
 * counts: Tajima's D, Fu and Li's D, F, D* and F*, Fay and Wu's H, Fu's Fs and Strobeck's S. Each
 * of the three constructors reads a different input format into the same per-site arrays and sets
 * sequence_num. The first and third constructors compute the harmonic sums after reading the data;
 * the second computes them between its two file passes. Every statistic reads these arrays and
 * sums, so a constructor must complete before any statistic is called. The two window methods
 * split the sites into ranges and write D, D* and F* for each range as one tab-separated line.
 */
package pelvofen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class ExistingStatCalculator {

	/**
	 * This is the number of sampled sequences, the n in every formula.
	 */
	public double sequence_num;
	/**
	 * This is the sum of 1/i for i = 1 to n-1, so n = 4 gives 1 + 1/2 + 1/3.
	 */
	private double harmonic_sum;
	/**
	 * This is the sum of 1/i² over the same range.
	 */
	private double harmonic_sq_sum;
	private double sites_num;
	
	public double total_haplotype_num;
	private double[][] allele_counts; // first index is the site, second the allele
	/**
	 * This holds the number of distinct alleles found at each site, which is also how many slots
	 * of that site's row in alleles_types and allele_counts are filled.
	 */
	private double[] allele_numbers;
	/**
	 * Each site's alleles are kept in the order they first appear, and each slot matches the same
	 * slot in allele_counts.
	 */
	private char[][] alleles_types;
	
	//chromosome location of each site
	private int[] site_locs;
	
	/**
	 * This is the width of each per-site array, so a site may hold at most this many distinct
	 * alleles.
	 */
	private int maximal_alleles;
	
	
	private String[] full_data; //this is used when reading data from small file
	
	public ExistingStatCalculator(String ped_file, String map_file, int maximal_alleles, int start, int end)
	{
		try{
			BufferedReader br1 = new BufferedReader(new FileReader(ped_file));
			String line_ped = br1.readLine();
			String[] temp;
			// The first line sets the array sizes: after six leading columns there are two allele
			// columns per site, so a line of 12 columns gives 3 sites.
			temp = line_ped.split(" ");
			this.maximal_alleles = maximal_alleles;
			sequence_num = 0;
			sites_num = (temp.length - 6)/2;
			allele_counts = new double[(int)sites_num][this.maximal_alleles];
			allele_numbers = new double[(int)sites_num];
			alleles_types = new char [(int)sites_num][this.maximal_alleles];
			site_locs = new int[(int)sites_num];
			for(int i=0; i<sites_num; i++)
			{
				allele_numbers[i] = 0;
			}
			while(line_ped != null)
			{
				temp = line_ped.split(" ");
				// Each line is one individual and adds two sequences.
				sequence_num += 2;
				
				//two allele columns per site, after the six leading columns
				for(int site_double = 0; site_double < sites_num*2; site_double++)
				{
					int site = site_double/2;
					boolean find = false;
					char[] the_allele = temp[site_double+6].toCharArray();
					// Only the first character of the token is compared, using a linear search
					// over the alleles already seen at this site.
					for(int i=0; i<allele_numbers[site]; i++)
					{
						find = false;
						if(the_allele[0] == alleles_types[site][i])
						{
							allele_counts[site][i]++;
							find = true;
							break;
						}
					}
					// An allele not yet seen gets the next slot with a count of 1.
					if(!find)
					{
						allele_numbers[site]++;
						alleles_types[site][(int)allele_numbers[site]-1] = the_allele[0];
						allele_counts[site][(int)allele_numbers[site]-1] = 1;
					}
				}
				
				//read next line
				line_ped = br1.readLine();
			}
			br1.close();
			
			BufferedReader br2 = new BufferedReader(new FileReader(map_file));
			String line_map = br2.readLine();
			int site_index = 0;
			while(line_map != null)
			{
				// The fourth tab-separated map column is the position, and map lines must follow
				// the same site order as the ped columns.
				site_locs[site_index++] = Integer.parseInt(line_map.split("\t")[3]);
				line_map = br2.readLine();//read next location
			}
			br2.close();
			// A mismatch in site count is only printed, and construction goes on.
			if(site_index != sites_num)
				System.out.println(ped_file + "does not consistent with" + map_file);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		//compute the harmonic sum
		for(double i = 1; i < sequence_num; i++)
		{
			harmonic_sum += 1/i;
			harmonic_sq_sum += 1/(i*i);
		}
	}

	
	//tab separated file: only sites whose sample size lies in [min, max] are used
	public ExistingStatCalculator(String Quang_file, int sample_size, int max, int min)
	{
		// The file is read twice: the first pass counts the sites kept so the arrays can be sized,
		// and the second pass fills them.
		try{
			//first pass: count the sites that are used
			BufferedReader br1 = new BufferedReader(new FileReader(Quang_file));
			String line = br1.readLine();
			sites_num = 0;
			while(line != null)
			{
				String[] temp = line.split("\t");
				// Column 6 holds the site's sample size, and a site outside [min, max] is skipped
				// in both passes so the two passes agree on the index.
				int sample_size_this_site = Integer.parseInt(temp[6]);
				if(sample_size_this_site > max || sample_size_this_site < min)
				{
					line = br1.readLine();
					continue;
				}
				
				sites_num++;
				line = br1.readLine();
				
			}
			// n is fixed at twice sample_size for every site, whatever that site's own sample size
			// is.
			sequence_num = 2*sample_size;
			
			for(double i = 1; i < sequence_num; i++)
			{
				harmonic_sum += 1/i;
				harmonic_sq_sum += 1/(i*i);
			}
			
			
			int snp_num = (int)sites_num;
			allele_counts = new double[snp_num][2];
			allele_numbers = new double[snp_num];
			for(int i=0; i<snp_num; i++)
			{
				allele_numbers[i] = 2;
			}
			alleles_types = new char [snp_num][2];
			site_locs = new int[snp_num];
			// Every site here has exactly two alleles.
			maximal_alleles = 2;
			/////////
			//second pass: read the sites
			br1.close();
			br1 = new BufferedReader(new FileReader(Quang_file));
			line = br1.readLine();
			int index = -1;
			while(line != null)
			{
				String[] temp = line.split("\t");
				int sample_size_this_site = Integer.parseInt(temp[6]);
				if(sample_size_this_site > max || sample_size_this_site < min)
				{
					line = br1.readLine();
					continue;
				}
				
				index++;
				// Column 5 is turned into a count for the second allele by rounding frequency × n,
				// and a fraction of exactly .5 rounds down. For example, with n = 70 and a
				// frequency of 0.11, 7.7 becomes 8, which leaves 62 for the first allele.
				double minor = sequence_num*Double.parseDouble(temp[5]);
				int count = 0;
				if(minor - (int)minor > 0.5)
				{
					count = (int)minor + 1;
				}else
				{
					count = (int)minor;
				}
				allele_counts[index][0] = sequence_num - count;
				allele_counts[index][1] = count;
				alleles_types[index][0] = temp[2].toCharArray()[0];
				alleles_types[index][1] = temp[3].toCharArray()[0];
				
				// Column 1 holds the position.
				site_locs[index] = Integer.parseInt(temp[1]);
				
				//progress output
				if(index%100000==0)
				{
					// Progress is printed every 100000 kept sites, as the index divided by 1000.
					System.out.println(index/1000);
				}
				//read next line
				line = br1.readLine();
			}
			br1.close();
			//////////
		}catch(Exception e){e.printStackTrace();}
	}
	
	public ExistingStatCalculator(String small_file)
	{
		try{
			BufferedReader br1 = new BufferedReader(new FileReader(small_file));
			String line = br1.readLine();
			String[] temp;
			temp = line.split(" ");
			maximal_alleles = 4;
			// The header line gives the sequence count, which is its column count minus the two
			// leading columns.
			sequence_num = temp.length-2;//minus title two columns;
			full_data = new String[(int)sequence_num];
			for(int i = 0; i<sequence_num; i++)
				full_data[i] = "";
			line = br1.readLine();
			// Each later line's tokens from column 2 onward are appended to the matching sequence,
			// so every character of a sequence string is one site.
			while(line != null)
			{
				temp = line.split(" ");
				for(int i = 2; i<temp.length; i++)
					full_data[i-2] += temp[i];
				line = br1.readLine();
			}
			br1.close();
			// The site count is the length of the first sequence, and all sequences are assumed to
			// be at least this long.
			sites_num = full_data[0].length();
			
			allele_counts = new double[(int)sites_num][maximal_alleles];
			allele_numbers = new double[(int)sites_num];
			alleles_types = new char [(int)sites_num][maximal_alleles];
			site_locs = new int[(int)sites_num];
			for(int i=0; i<sites_num; i++)
			{
				allele_numbers[i] = 0;
			}
			for(int seq = 0; seq < sequence_num; seq++)
			{
				for(int site = 0; site < sites_num; site++)
				{
					boolean find = false;
					char the_allele = full_data[seq].charAt(site);
					for(int i=0; i<allele_numbers[site]; i++)
					{
						find = false;
						if(the_allele == alleles_types[site][i])
						{
							allele_counts[site][i]++;
							find = true;
							break;
						}
					}
					if(!find)
					{
						allele_numbers[site]++;
						alleles_types[site][(int)allele_numbers[site]-1] = the_allele;
						allele_counts[site][(int)allele_numbers[site]-1] = 1;
					}
				}
			}	
		}catch(Exception e){e.printStackTrace();}
		
		//compute the harmonic sum
		for(double i = 1; i < sequence_num; i++)
		{
			harmonic_sum += 1/i;
			harmonic_sq_sum += 1/(i*i);
		}
	}
	
	
	/////////////////////////////Useful functions
	private double pairwise_diff(int site)
	{
		// This returns the number of sequence pairs that differ at the site, the sum of count
		// products over allele pairs, so counts 3 and 1 give 3.
		double result = 0;
		for(int i = 0; i< allele_numbers[site]; i++)
		{
			for(int j = i + 1; j< allele_numbers[site]; j++)
				result += allele_counts[site][i]*allele_counts[site][j];
		}
		return result;
	}
	
	private double derived_hom(int site, char outgroup)
	{
		// This sums the squared counts of alleles that differ from the outgroup character, so A:3
		// and G:1 with outgroup A give 1.
		double result = 0;
		for(int i = 0; i< allele_numbers[site]; i++)
		{
			if(alleles_types[site][i] != outgroup)
				result += allele_counts[site][i]*allele_counts[site][i];
		}
		return result;
	}
	
	public double[] stirling(int n)
	{
		// The array holds the coefficients of x(x+1)…(x+n-1), built by multiplying in one factor
		// at a time, with index k being the coefficient of x^k. For n = 3 the product is
		// x³+3x²+2x, which gives [0, 2, 3, 1].
		double[] coefficiant = new double[n+1];
		coefficiant[1] = 1;
		coefficiant[0] = 0;
		
		for(int i = 1; i<=n-1; i++)
		{
			coefficiant[i+1] = 1;
			for(int j=i; j>=1; j--)
				coefficiant[j] = coefficiant[j] * i + coefficiant[j - 1];
			coefficiant[0] *= i;
		}
		return coefficiant;		
	}
	
	
	//////////////////////
	public double tajima_D(int start, int end)
	{
		//find pairwise_diff for each site
		double k = 0;
		// Every site in the range counts as segregating, whether or not it is polymorphic.
		double site_number = end - start + 1;
		double n = sequence_num;
		double D, b1, b2, c1, c2, e1, e2, var;
		for(int site = start; site <= end; site ++)
		{
			k += pairwise_diff(site);
		}
		// The pair total is divided by n(n-1)/2 to give the mean pairwise difference.
		k = 2*k/(n*(n-1));
		D = k - site_number/harmonic_sum;
		b1 = (n+1)/(3*(n-1));
		b2 = 2*(n*n + n + 3)/(9*n*(n-1));
		c1 = b1 - 1/harmonic_sum;
		c2 = b2 - (n+2)/(harmonic_sum*n) + harmonic_sq_sum/(harmonic_sum*harmonic_sum);
		e1 = c1/harmonic_sum;
		e2 = c2/(harmonic_sum*harmonic_sum + harmonic_sq_sum);
		
		var = e1*site_number + e2*site_number*(site_number - 1);
		D = D/(Math.sqrt(var));
		
		System.out.println("n="+n);
		System.out.println("var="+var);
		return D;
	}
	
	public double fu_Li_D(int start, int end, char[] outgroup)
	{
		double n = sequence_num;
		double yita = 0;
		double yita_e = 0;
		// cn is shared by the Fu and Li variance terms, and it needs n > 2.
		double cn = 2*(n*harmonic_sum - 2*(n-1))/((n-1)*(n-2)); 
		
		double vd, ud, D1, var; 
		for(int site = start; site <= end; site ++)
		{
			// A site with m distinct alleles counts as m-1 mutations.
			yita += (allele_numbers[site] - 1);
			// Unfilled slots have a count of 0, so looping over every slot is harmless. outgroup
			// is indexed by site and must reach end.
			for(int k = 0; k<maximal_alleles; k++)
			{
				//singletons that differ from the outgroup
				if(allele_counts[site][k] == 1 && alleles_types[site][k] != outgroup[site])
				{
					yita_e ++;
				}
			}
		}
		D1 =  yita - harmonic_sum*yita_e;
		
		vd = 1 + harmonic_sum*harmonic_sum/(harmonic_sq_sum + harmonic_sum*harmonic_sum)*(cn - (n+1)/(n-1));
		ud = harmonic_sum - 1 - vd;
		
		var = ud*yita + vd*yita*yita;
		D1 = D1/(Math.sqrt(var));
		
		return D1;
	}
	
	public double fu_Li_F(int start, int end, char[] outgroup)
	{
		double n = sequence_num;
		double yita = 0;
		double yita_e = 0;
		
		double pi = 0;
		for(int site = start; site <= end; site ++)
		{
			pi += pairwise_diff(site);
		}
		pi = 2*pi/(n*(n-1));
		
		double cn = 2*(n*harmonic_sum - 2*(n-1))/((n-1)*(n-2)); 
		
		double vf, uf, F, var; 
		for(int site = start; site <= end; site ++)
		{
			yita += allele_numbers[site] - 1;
			for(int k = 0; k<maximal_alleles; k++)
			{
				if(allele_counts[site][k] == 1 && alleles_types[site][k] != outgroup[site])
				{
					yita_e ++;
				}
			}
		}
		F = pi - yita_e;
		vf = (cn + 2*(n*n + n + 3)/(9*n*(n-1)) - 2/(n-1))/(harmonic_sum*harmonic_sum + harmonic_sq_sum);
		uf = ((1 + (n+1)/(3*(n-1)) - 4*(n+1)/((n-1)*(n-1))*(harmonic_sum + 1/n - 2*n/(n+1))))/harmonic_sum - vf;
		var = uf*yita + vf*yita*yita;
		F = F/(Math.sqrt(var));
		
		return F;
	}
	
	public double fu_Li_D_star(int start, int end)
	{
		double n = sequence_num;
		double yita = 0;
		double yita_e = 0;
		double cn = 2*(n*harmonic_sum - 2*(n-1))/((n-1)*(n-2)); 
		
		double vd, ud, D1, var, dn; 
		for(int site = start; site <= end; site ++)
		{
			yita += (allele_numbers[site] - 1);
			for(int k = 0; k<maximal_alleles; k++)
			{
				// The star version counts singletons without an outgroup.
				if(allele_counts[site][k] == 1)
				{
					yita_e ++;
				}
			}
		}
		D1 =  n/(n-1)*yita - harmonic_sum*yita_e;
		
		dn = cn + (n-2)/((n-1)*(n-1)) + 2/(n-1)*(1.5 - (2*(harmonic_sum+1/n)-3)/(n-2) - 1/n);
		vd = (n/(n-1)*(n/(n-1))*harmonic_sq_sum + harmonic_sum*harmonic_sum*dn - 2*n*harmonic_sum*(harmonic_sum + 1)/((n-1)*(n-1)))/(harmonic_sum*harmonic_sum + harmonic_sq_sum);
		ud = n/(n-1)*(harmonic_sum - n/(n-1)) - vd;
		
		var = ud*yita + vd*yita*yita;
		D1 = D1/(Math.sqrt(var));
		
		return D1;
	}
	
	public double fu_Li_F_star(int start, int end)
	{
		double n = sequence_num;
		double pi = 0;
		double yita = 0;
		double yita_e = 0;
		for(int site = start; site <= end; site ++)
		{
			pi += pairwise_diff(site);
		}
		pi = 2*pi/(n*(n-1));
		
		double cn = 2*(n*harmonic_sum - 2*(n-1))/((n-1)*(n-2)); 
		
		double F, var, vf_new, uf_new; 
		for(int site = start; site <= end; site ++)
		{
			yita += allele_numbers[site] - 1;
			for(int k = 0; k<maximal_alleles; k++)
			{
				if(allele_counts[site][k] == 1)
				{
					yita_e ++;
				}
			}
		}
		F = pi - (n-1)/n*yita_e;
		
		vf_new = ((2*n*n*n + 110*n*n -255*n + 153)/(9*n*n*(n-1)) + 2*(n-1)*harmonic_sum/(n*n) - 8*harmonic_sq_sum/n)/(harmonic_sum*harmonic_sum + harmonic_sq_sum);
		uf_new = (4*n*n+19*n+3 - 12*(n+1)*(harmonic_sum+1/n))/(3*n*(n-1) * harmonic_sum) - vf_new;
		var = uf_new*yita + vf_new*yita*yita;
		F = F/(Math.sqrt(var));
		
		return F;
	}
	
	
	public double fay_Wu_H(int start, int end, char[] outgroup)
	{
		double n = sequence_num;
		double theta_pi = 0;
		double theta_h = 0;
		for(int site = start; site <= end; site ++)
		{
			theta_pi += pairwise_diff(site);
			theta_h += derived_hom(site, outgroup[site]);
			
		}
		theta_pi = 2*theta_pi/(n*(n-1));
		// theta_h gets the same n(n-1)/2 scaling as theta_pi, so H is their direct difference.
		theta_h = 2*theta_h/(n*(n-1));
		double H = theta_pi - theta_h;
		return H;
	}
	
	
	
	public double fu_Fs(int start, int end, int allele_num)
	{
		double n = sequence_num;
		double theta_pi = 0;
		for(int site = start; site <= end; site ++)
		{
			theta_pi += pairwise_diff(site);			
		}
		theta_pi = 2*theta_pi/(n*(n-1));
		double[] stirling = stirling((int)n);
		double Sp = 0;
		double total_de = 1;
		double x;
		// Sp is the probability of at least allele_num alleles: the sum of theta^k times the k-th
		// coefficient, divided by theta(theta+1)…(theta+n-1).
		for(int k = allele_num; k<=n; k++)
		{
			x = Math.pow(theta_pi, k)*stirling[k];
			Sp += x;
		}
		for(int k = 0; k<=n-1; k++)
		{
			total_de *= (theta_pi + k); 
		}
		Sp /= total_de;
		// This is the log odds of Sp.
		double Fs = Math.log(Sp/(1-Sp));
		return Fs;
	}
	
	//Strobeck's S for at most allele_num alleles
	public double strobeck_S(int start, int end, int allele_num)
	{
		double n = sequence_num;
		double theta_pi = 0;
		for(int site = start; site <= end; site ++)
		{
			theta_pi += pairwise_diff(site);			
		}
		theta_pi = 2*theta_pi/(n*(n-1));
		double[] stirling = stirling((int)n);
		double S = 0;
		double total_de = 1;
		double x;
		// This sums from k = 0 to allele_num and so gives the probability of at most allele_num
		// alleles, where coefficient 0 is zero for n ≥ 2.
		for(int k = 0; k<=allele_num; k++)
		{
			x = Math.pow(theta_pi, k)*stirling[k];
			S += x;
		}
		for(int k = 0; k<=n-1; k++)
		{
			total_de *= (theta_pi + k); 
		}
		S /= total_de;
		return S;
	}
	
	//consecutive windows, each spanning less than window bp of the chromosome
	public void compute_win_by_loc_at_chr(int window, String outfile)
	{
		int start, end;
		
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(outfile));
			//Define the start and end index
			start = 0;
			end = -1;
			// Each window starts just after the previous one ends and grows while its span stays
			// under window bp, so site_locs must be ascending. With positions 100, 2000 and 6000
			// and window 5000, the scan stops at 6000, steps back, and gives [0,1], and the next
			// window starts at 2.
			while(start < sites_num)
			{
				start = end + 1;
				end = start;
				if(start >= sites_num)
					break;
				while(site_locs[end] - site_locs[start] < window && end < sites_num - 1)
					end++;
				
				// Stepping back removes the site that pushed the span to window or more, so a site
				// isolated from the next one forms its own window.
				if(site_locs[end] - site_locs[start] >= window)
					end--;
				bw.write(tajima_D(start,end)+"\t"+fu_Li_D_star(start,end)+"\t"+fu_Li_F_star(start,end)+"\n");
				bw.flush();
			}
			bw.close();
			
		}catch(Exception e){e.printStackTrace();}
		
		
	}
	
	//window by number of sites
	public void compute_win_by_num_of_sites(int window, String outfile)
	{
		int start, end;
		
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(outfile));
			bw.write("Tajima D\tFu & Li D*\tFu & Li F*\n");
			//Define the start and end index
			for(start = 0; start < sites_num; start += window)
			{
				// Windows have a fixed number of sites, so 250 sites with window 100 give [0,99],
				// [100,199] and [200,249].
				end = start+window-1;
				if(end >= sites_num)
					end = (int)sites_num-1; //last window is cut at the last site
				bw.write(tajima_D(start,end)+"\t"+fu_Li_D_star(start,end)+"\t"+fu_Li_F_star(start,end)+"\n");
				bw.flush();
			}
			bw.close();
			
		}catch(Exception e){e.printStackTrace();}
		
		
	}
}
