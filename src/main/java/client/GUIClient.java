/*
 * Starts the graphical client from the command-line arguments. It parses "host:port" from the
 * second argument, builds the client and window, shares one GUIHandler between the client and all
 * window components, and routes chat and system output into the window's text areas. It then
 * applies an optional nickname from the third argument and runs the client, closing it once run
 * returns.
 */
package client;

import graphics.GUIHandler;
import graphics.Window;

import org.apache.log4j.Logger;

public class GUIClient {
    private static final Logger logger = Logger.getLogger(GUIClient.class);

    public static void startGUI(String[] input){
        // For example, "localhost:8080" splits into ["localhost", "8080"], giving port 8080.
        // "host:" or an IPv6 address fails the two-token check, and a digit string too large for
        // an int makes parseInt throw.
        String[] tokens = input[1].split(":");
        if (tokens.length != 2 || !tokens[1].matches("\\d+")) {
            logger.error("wrong format " + input[1] + " do: <hostadress>:<port> [<nickname>]");
            return;
        }
        String ipAddress = tokens[0];
        int port = Integer.parseInt(tokens[1]);
        BasicClient client = new BasicClient(ipAddress, port);

        Window window = createWindow(client);

        GUIHandler guiHandler = new GUIHandler(client, window);
        // Setting the handler before run lets the message handlers update the GUI instead of
        // skipping it.
        client.setGuiHandler(guiHandler);

        window.getPlayboardComponent().setGuiHandler(guiHandler);
        window.getCardComponent().setGuiHandler(guiHandler);
        window.getTreeComponent().setGuiHandler(guiHandler);
        window.getChatWindowComponent().setGuiHandler(guiHandler);

        // Each output line is appended to its own text area, followed by a newline.
        client.setChatOutputConsumer(s -> window.getChatWindowComponent().getTextArea().append(s + "\n"));
        client.setSystemOutputConsumer(s -> window.getSystemWindowComponent().getTextArea().append(s + "\n"));


        if(input.length == 3) client.setInitialNickname(input[2]);
        client.run();
        client.close();
    }
    private static Window createWindow(BasicClient client) {
        Window window = new Window();
        window.setChatTargetConsumer(client::handleChatTargetEvent);
        // Text typed into either the chat window or the system window goes to the same
        // command-line handler.
        window.getChatWindowComponent().setHandleInput(client::handleCommandLineInput);
        window.getSystemWindowComponent().setHandleInput(client::handleCommandLineInput);
        return window;
    }
}
