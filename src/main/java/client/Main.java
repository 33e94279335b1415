package client;

import java.util.Arrays;

import org.apache.log4j.Logger;

import server.Server;

/**
 * used to start Client/Server with one jar
 * Client: java -jar progdog-1.0-jar-with-dependencies.jar client <ARGUMENT>
 * Server: java -jar progdog-1.0-jar-with-dependencies.jar server <PORTNUMBER>
 */
public class Main {

	private static final Logger logger = Logger.getLogger(GUIClient.class);
	
	/*
	 * main method chooses what to run
	 */
	public static void main(String[] args) {
		// check given arguments
		if (args.length < 2) {
			logger.error("invalid input " + Arrays.toString(args));
			return;
		}

		// check whether to start client or server
		if (args[0].equals("server")) {
			// A non-numeric port throws NumberFormatException.
			int port = Integer.parseInt(args[1]);
			Server gameServer = new Server(port);
			gameServer.run();
		}
		// The mode names are exclusive, so at most one branch runs. Any other first argument does
		// nothing.
		if (args[0].equals("client")) {
			GUIClient.startGUI(args);
		}

	}

}
