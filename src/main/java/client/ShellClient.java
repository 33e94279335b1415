package client;

import commons.CommandLineReader;

import org.apache.log4j.Logger;

/**
 * Class to start a Shell Client
 *
 */
public class ShellClient {

    private final static Logger logger = Logger.getLogger(ShellClient.class);


    public static void main(String[] args) {
        /* Args looks like this: args[0]=<hostadress>:<port>*/
        if (args.length < 1) {
            logger.error("no address given, do: <hostadress>:<port> [<nickname>]");
            return;
        }
        // The address must contain exactly one colon, so host strings that contain colons
        // themselves are rejected.
        String[] tokens = args[0].split(":");
        //checks whether ip and port are given
        if (tokens.length != 2 || !tokens[1].matches("\\d+")) {
            logger.error("wrong format " + args[0] + " do: <hostadress>:<port> [<nickname>]");
            return;
        }
        String ipAddress = tokens[0];
        int port = Integer.parseInt(tokens[1]);

        //create basic client and lambda function to print messages to stdout
        BasicClient client = new BasicClient(ipAddress, port);
        client.setChatOutputConsumer(text -> System.out.println(text));
        client.setSystemOutputConsumer(text -> System.out.println(text));
        CommandLineReader commandLineReader = new CommandLineReader(client::handleCommandLineInput);
        // A daemon thread lets the JVM exit while the reader is still blocked on standard input.
        commandLineReader.setDaemon(true);
        commandLineReader.start();

        //optional set initial nickname
        if (args.length > 1) {
            // The nickname is set before run so it is available once the client starts.
            client.setInitialNickname(args[1]);
        }

        // run blocks until the client stops; only then are the reader and the client closed.
        client.run();
        commandLineReader.close();
        client.close();
    }

}
