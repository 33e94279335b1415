/*
 * Prints a fixed greeting to standard output and logs the same text at debug level through a named
 * log4j logger.
 */
package ch.dorralia.dmi.dbis.cs108.example;

import org.apache.log4j.Logger;

public class HelloWorld {

	private static Logger logger = Logger.getLogger("ProgDogLogger");
	
	/** Main method
	 * @param args unused
	 */
	public static void main(String[] args) {
		System.out.println("Hello World");
		logger.debug("Hello World");
	}
}
