/*
 * Accepts TCP connections on a port and starts one ClientHandler thread per socket, tracking them
 * in a shared list. It routes broadcast, whisper and lobby chat envelopes between handlers. It
 * also keeps a UUID-to-highscore map that is loaded from a text resource at construction and
 * rewritten to a file when a client connects and on each highscore request. close(ClientHandler)
 * stops a client, removes it, detaches it from its lobby and tells the remaining clients it has
 * left.
 */
package server;

import commons.HasConstants;

import game.Lobby;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

import types.Messagable;
import types.MessageEnvelope;
import types.SystemTextMessage;
import types.chat.ChatBroadcastMessage;
import types.chat.ChatLobbyMessage;
import types.chat.ChatWhisperMessage;
import types.responses.GetHighscoreListResponse;

public class Server implements HasConstants {
    private final int port;
    /**
     * A copy-on-write list lets many handler threads iterate it for routing while the accept loop
     * adds and close removes. Each stream sees a snapshot.
     */
    private final List<ClientHandler> clientHandlerList = new CopyOnWriteArrayList<>();
    /**
     * The file load in the constructor may replace this map wholesale.
     */
    private Map<String, Integer> uuidToHighscoreMap = new HashMap<>();
    private final Logger logger = Logger.getLogger(getClass().toString());

    public Server(int port) {
        //read old highscore list
        readHighscoreListFromFile();

        this.port = port;
    }

    public void run () {
        try {
            // Create Server Socket
            ServerSocket serverSocket = new ServerSocket(port);
            // A timeout of 0 makes accept block with no limit.
            serverSocket.setSoTimeout(0);
            logger.info("Waiting on port " + port + ".");

            //endless loop
            while (true){
                // The loop ends only when an IOException escapes, which is logged and returns from
                // run.
                Socket socket = serverSocket.accept();

                ClientHandler newClient = new ClientHandler(socket, this);

                synchronized (clientHandlerList){
                    clientHandlerList.add(newClient);
                }
                // Each new UUID starts at 0 in the persisted map, and the file is rewritten
                // straight away.
                uuidToHighscoreMap.put(newClient.getUUId(), Integer.valueOf(0));
                writeHighscoreListIntoFile();
                // The handler is started only after being listed, so the nickname and broadcast
                // lookups it triggers already include it.
                newClient.start();
            }
        } catch (IOException e) {
            logger.error("opening Socket has failed: " + e);
        }

    }

    public void broadcast (String id, MessageEnvelope messageEnvelope) {
        // Every client except the one with the given id receives the envelope. close passes the
        // departing client's UUID.
        clientHandlerList.stream().filter(c -> !c.getUUId().equals(id)).forEach(c -> c.send(messageEnvelope));

        Messagable messagable = messageEnvelope.getPayload();
        if (messagable instanceof ChatBroadcastMessage) {
            ChatBroadcastMessage chatBroadcastMessage = (ChatBroadcastMessage)messagable;
            logger.debug(chatBroadcastMessage.getMessageToString());
        }
    }

    public void whisper (MessageEnvelope messageEnvelope) {
        Messagable messagable = messageEnvelope.getPayload();
        // Other payload types are ignored. If no handler has the receiver UUID, nothing is sent.
        if (messagable instanceof ChatWhisperMessage) {
            ChatWhisperMessage chatWhisperMessage = (ChatWhisperMessage) messagable;
            String id = chatWhisperMessage.getReceiver();
            clientHandlerList.stream().filter(c -> c.getUUId().equals(id)).forEach(c -> c.send(messageEnvelope));
        }

    }

    public void sendChatLobbyMessage(MessageEnvelope messageEnvelope) {
        if (!(messageEnvelope.getPayload() instanceof ChatLobbyMessage)) {
            return;
        }

        ChatLobbyMessage chatLobbyMessage = (ChatLobbyMessage) messageEnvelope.getPayload();

        // The receiver field carries the lobby ID here, and an unknown ID drops the message.
        Lobby lobby = MasterLobby.get().getLobby(chatLobbyMessage.getReceiver());

        if (lobby == null) {
            return;
        }

        // All lobby members except the sender receive it.
        lobby.getClientHandlerList().stream().filter(c -> !c.getUUId().equals(chatLobbyMessage.getSender())).forEach(c -> c.send(messageEnvelope));
    }

    public List<String> getNicknames(String id) {
       // A client that has not chosen a nickname yet contributes null to this list.
       return clientHandlerList.stream().filter(c -> !c.getUUId().equals(id)).map(c->c.getClientNickname()).collect(Collectors.toList());
    }

    public Map<String, String> getClientUUIDNicknameMap() {
        Map<String, String> map = new HashMap<>();
        for (ClientHandler clientHandler : clientHandlerList) {
            // Clients without a nickname are left out of the map.
            if (clientHandler.getClientNickname() != null) {
                map.put(clientHandler.getUUId(), clientHandler.getClientNickname());
            }
        }
        return map;
    }

    public List<String> getAllClientsNotInLobbies() {
        return clientHandlerList.stream().filter(c -> c.getLobby() == null).map(c -> c.getUUId()).collect(Collectors.toList());
    }

    /**
     * Built from each handler's own highscore field, not from the persisted map.
     */
    public Map<String, Integer> getHighscoreList() {
        Map<String, Integer> highscoreList = new HashMap<>();
        for (ClientHandler clientHandler : clientHandlerList) {
            highscoreList.put(clientHandler.getUUId(), clientHandler.getHighscore());
        }
        return highscoreList;
    }

    /**
     * Returns the same map object the server keeps, not a copy.
     */
    public Map<String, Integer> getAndUpdateUuidToHighscoreMap() {
        writeHighscoreListIntoFile();
        return uuidToHighscoreMap;
    }

    private void writeHighscoreListIntoFile() {
        // false makes the writer overwrite the file, at a path relative to the working directory.
        // The map is serialized through GetHighscoreListResponse.toString.
        try(FileWriter fileWriter = new FileWriter("src/main/resources/highscoreListLog.txt", false);
            PrintWriter printWriter = new PrintWriter(fileWriter);) {
                GetHighscoreListResponse getHighscoreListResponse = new GetHighscoreListResponse();
                getHighscoreListResponse.setHighscoreList(uuidToHighscoreMap);
                printWriter.println(getHighscoreListResponse.toString());

        } catch (IOException e) {
            logger.error("writing the highscore list has failed: " + e);
        }
    }

    private void readHighscoreListFromFile() {
        StringBuilder stringBuilder = new StringBuilder();
        // Reads from the classpath. A missing resource leaves the map empty.
        InputStream is = getClass().getClassLoader().getResourceAsStream("highscoreListLog.txt");
        if (is == null) {
            logger.debug("file not found, is == null");
            return;
        }
        try(InputStreamReader streamReader =
                    new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(streamReader);) {
            String s;
            while((s = reader.readLine()) != null) {
                // Lines are joined with "\n", with no trailing newline.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(s);
            }

        } catch (IOException e) {

        }
        logger.debug(stringBuilder.toString());
        GetHighscoreListResponse getHighscoreListResponse = new GetHighscoreListResponse();
        // The text is parsed back by from, and the map is replaced only if parsing yields a
        // non-null map.
        getHighscoreListResponse.from(stringBuilder.toString());
        if (getHighscoreListResponse.getHighscoreList() != null) {
            this.uuidToHighscoreMap = getHighscoreListResponse.getHighscoreList();
            logger.debug("old higscore list has been regained");
        }
    }

    /**
     * Order matters. The connection is closed, the handler thread is interrupted and joined, and
     * only then is the handler unlisted and detached from its lobby.
     */
    public void close(ClientHandler clientHandler) {
        try {
            clientHandler.close();
            clientHandler.interrupt();
            clientHandler.join();
        } catch (InterruptedException e) {
        }
        synchronized (clientHandlerList){
            clientHandlerList.remove(clientHandler);

        }

        if (clientHandler.getLobby() != null) {
            clientHandler.getLobby().leaveLobby(clientHandler);
        }
        // If the handler still points to a lobby whose game lists this UUID, that game is ended
        // with 0.
        if (clientHandler.getLobby() != null && clientHandler.getLobby().getGame() != null)
            if (clientHandler.getLobby().getGame().getPlayerIDList().contains(clientHandler.getUUId())
            ) {
                clientHandler.getLobby().endGame(0);
        }
        logger.info(clientHandler.getClientNickname() +" has disconnected");

        SystemTextMessage logOutMessage = new SystemTextMessage();
        logOutMessage.setMessage(clientHandler.getClientNickname() +" has disconnected from Server");
        MessageEnvelope messageEnvelope =  new MessageEnvelope(logOutMessage);

        // Remaining clients are told about the disconnect, using the departing UUID as the
        // excluded sender.
        broadcast(clientHandler.getUUId(), messageEnvelope);
    }

    private void close(){
        clientHandlerList.stream().forEach(c -> close(c));
    }

    public static void main(String[] args) {
        // The first argument is the port. If it is missing or not numeric, startup throws.
        int port = Integer.parseInt(args[0]);
        Server s = new Server(port);
        s.run();
    }

}
