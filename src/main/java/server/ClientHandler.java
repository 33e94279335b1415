/*
 * Serves one connected client on its own thread, alongside a Connection that reads and writes the
 * socket. run opens the socket streams and wraps them in a Connection, which calls handleMessage
 * for each incoming envelope and handleConnectionLoss when the link drops. After a short pause it
 * sends the client its UUID, then idles until interrupted. handleMessage routes each message by
 * the first letter of its identifier to the communication, game or chat handler. Nickname, lobby
 * and highscore are held here for those handlers, and lists or broadcasts that span clients are
 * delegated to the Server.
 */
package server;

import commons.ChatHandler;
import commons.Connection;
import commons.HasConstants;

import game.Lobby;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

import types.MessageEnvelope;
import types.chat.ChatLobbyMessage;

public class ClientHandler extends Thread implements HasConstants {
    private final Socket socket;
    private final Server server;
    private Connection connection;
    /**
     * Generated per handler and used as this client's key in all of the server's filters and maps,
     * so the broadcast target skips it and a whisper finds it.
     */
    private String uuid = UUID.randomUUID().toString(); //eigene uuid, vom server bestimmt.
    private String clientNickname;
    /**
     * Field initializers run before the constructor body, so socket and server are still null
     * while these three handlers are being built.
     */
    private ServerCommunicationHandler serverCommunicationHandler = new ServerCommunicationHandler(this);
    private ServerGameHandler serverGameHandler = new ServerGameHandler(this);
    private ChatHandler chatHandler = new ChatHandler(this);
    private Lobby lobby;
    private int highscore = 0;

    private final Logger logger = Logger.getLogger(getClass().toString());

    public ClientHandler(Socket socket, Server server) {


        // These callbacks let the communication handler set the nickname, send, and read the
        // player map and UUID through this object.
        serverCommunicationHandler.setNicknameSetter(this::setClientNickname);
        serverCommunicationHandler.setSendConsumer(this::send);
        serverCommunicationHandler.setPlayerUUIDNicknameMapSupplier(this::getPlayerUUIDNicknameMap);
        serverCommunicationHandler.setUuidSupplier(this::getUUId);
        this.socket = socket;
        this.server = server;
    }

    public String getUUId(){
        return uuid;
    }
    public String getClientNickname() { return clientNickname; }

    public void setClientNickname(String clientNickname) {
        this.clientNickname = clientNickname;
    }

    public Lobby getLobby() { return lobby; }
    public void setLobby(Lobby lobby) { this.lobby = lobby; }
    public int getHighscore() { return highscore; }
    public void setHighscore(int highscore) { this.highscore = highscore; }

    @Override
    public void run() {
        try (InputStream input = socket.getInputStream(); OutputStream output = socket.getOutputStream();) {
            // send depends on this field, which stays null until run reaches this point.
            connection = new Connection(input, output, this::handleMessage, this::handleConnectionLoss);
            connection.setUuidSupplier(this::getUUId);
            connection.setWriteConnectionLog(true);
            connection.start();
            try {
                // The pause gives the Connection thread time to start before the UUID message is
                // sent. An interrupt here returns early, and try-with-resources closes both
                // streams.
                sleep(100);
            } catch (InterruptedException e) {
                logger.warn("ClientHandler sleep has been interruptet");
                return; // closed by the server before it started
            }
            serverCommunicationHandler.runInitialCommunicationProtocol();

            try {
                //endless loop
                while (true) {
                    // The Connection thread does the reading while this loop only keeps the thread
                    // alive. The interrupt from Server.close ends the loop, leaves run and closes
                    // the streams.
                    sleep(1000);
                }
            } catch (InterruptedException ie) {
            }



        } catch (IOException e) {
            logger.error(e);
        }
    }

    public void handleMessage(MessageEnvelope messageEnvelope){
        String identificator = messageEnvelope.getPayload().getIdentificator();
        // An empty identifier is dropped, because charAt(0) below would throw on it.
        if ( identificator.length() < 1) {
            return;
        }
        if (identificator.equals("EXIT")) {
            logger.debug(clientNickname +" has received logOutMessage");
            server.close(this);
            return;
        }
        // Routing uses the first character only, so "CNKT" goes to the communication handler and
        // any letter other than C, G or M is ignored.
        switch (identificator.charAt(0)){
            case 'C':
                // Names of all other clients are refreshed before each C message, so the
                // uniqueness check for nicknames sees the current state.
                serverCommunicationHandler.setNicknameList(server.getNicknames(uuid));
                serverCommunicationHandler.handleMessage(messageEnvelope);
                break;
            case 'G':
                serverGameHandler.handleGameMessages(messageEnvelope);
                break;
            case 'M':
                chatHandler.handleChatMessage(messageEnvelope);
                break;
        }
    }

    /**
     * The Server rewrites its highscore file and hands back its own live map.
     */
    public Map<String, Integer> getHighscoreList() { return server.getAndUpdateUuidToHighscoreMap(); }

    public void send(MessageEnvelope messageEnvelope){
        connection.send(messageEnvelope);
    }

    public void broadcast(MessageEnvelope messageEnvelope){
        // This handler's UUID is passed so that the sender does not receive its own broadcast.
        server.broadcast(uuid, messageEnvelope);
    }

    public void whisper(MessageEnvelope messageEnvelope){
        server.whisper(messageEnvelope);
    }

    public void sendChatLobbyMessage(MessageEnvelope messageEnvelope) {
        if (!(messageEnvelope.getPayload() instanceof ChatLobbyMessage)) {
            return;
        }
        ChatLobbyMessage chatLobbyMessage = (ChatLobbyMessage) messageEnvelope.getPayload();
        // The field is copied to a local once, so the null check and getLobbyID read the same
        // reference. A client in lobby "L1" sending to receiver "L2" is dropped with a warning.
        Lobby currentLobby = lobby;
        if (currentLobby == null
                || !uuid.equals(chatLobbyMessage.getSender())
                || !currentLobby.getLobbyID().equals(chatLobbyMessage.getReceiver())) {
            logger.warn(clientNickname + " tried to send a lobby message outside of its own lobby");
            return;
        }
        server.sendChatLobbyMessage(messageEnvelope);
    }

    private void handleConnectionLoss(){
        server.close(this);
    }

    public Map<String, String> getPlayerUUIDNicknameMap() {

        return server.getClientUUIDNicknameMap();
    }

    public List<String> getAllClientsNotInLobbies() {
        return server.getAllClientsNotInLobbies();
    }

    /**
     * Stops the Connection thread and waits for it to finish. An interrupt during the wait is
     * swallowed.
     */
    public void close(){
        connection.close();
        connection.interrupt();
        try {
            connection.join();
        } catch (InterruptedException e) {

        }
        logger.debug("closed successfully");
    }



}
