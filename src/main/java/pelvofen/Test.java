package pelvofen;

/**
 * Random draws for the simulations in Sfscode.
 */
public class Test {

	/**
	 * @return a uniform draw in [0, 1)
	 */
	public static double randomNumber(){
		// Math.random can return 0.0 but never 1.0.
		return Math.random();
	}
}
