/*
 * Holds one client's socket connection to the game server, together with the client-side state
 * that its helper handlers read and update: identity, nickname maps, lobby, cards on hand, turn
 * flag and current game. run connects, then starts a Connection thread that passes each incoming
 * envelope to handleMessage. handleMessage routes the envelope by the first letter of its payload
 * identificator to the communication handler or the game handler, and otherwise shows it as chat.
 * Before an outbound request is sent, it is registered with the matching handler's request
 * correlator. The chat and system output consumers must be set before run, because even a failed
 * connect writes through outputSystemMessage.
 */
package client;

import commons.ChatTarget;
import commons.Connection;
import commons.HasConstants;

import game.Card;
import game.Game;
import game.GameState;
import game.Toeggel;
import game.Turn;

import graphics.GUIHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

import types.MessageEnvelope;
import types.chat.ChatMessage;
import types.requests.CardsOnHandRequest;
import types.requests.Correlatable;
import types.requests.ExitLobbyRequest;
import types.requests.GetLobbiesRequest;
import types.requests.GetPlayerInfoRequest;
import types.requests.GetToeggelRequest;
import types.requests.JoinLobbyRequest;
import types.requests.NicknameRequest;
import types.requests.OpenLobbyRequest;
import types.responses.GetLobbiesResponse;
import types.responses.MakeTurnResponse;

public class BasicClient implements HasConstants{
    private GUIHandler guiHandler;
    /**
     * Keeps run's wait loop alive. It is volatile because it is cleared from other threads, either
     * through setRunning or through handleConnectionLoss on the connection thread.
     */
    private volatile boolean isRunning = true;
    private boolean inGame = false;

    public boolean isHasTurn() {
        return hasTurn;
    }

    public void setHasTurn(boolean hasTurn) {
        this.hasTurn = hasTurn;
    }

    /**
     * Only handleTurnImputFromGUI clears this flag, after it sends a turn, so each
     * setHasTurn(true) allows exactly one turn to be sent.
     */
    private boolean hasTurn = false;
    private int port;
    private String serverIpAddress;

    private String uuid;
    private String nickname;
    /**
     * Taken from the user.name system property, with the local host's description as the default.
     */
    private String initialNickname;

    /**
     * Maps player uuids to nicknames; used to label incoming chat senders.
     */
    private Map<String, String> uuidToPlayerNicknameMap = new HashMap<>();
    /**
     * Inverse of uuidToPlayerNicknameMap, rebuilt only by the no-argument
     * setPlayerNicknameToUUIDMap.
     */
    private Map<String, String> playerNicknameToUUIDMap = new HashMap<>();

    private Connection connection;

    /**
     * The handlers receive this instance during field initialization and share the client's state
     * through it.
     */
    private ClientCommunicationHandler clientCommunicationHandler = new ClientCommunicationHandler(this);

    private ClientGameHandler clientGameHandler = new ClientGameHandler(this);
    private InputHandler inputHandler = new InputHandler(this);
    private Socket socket;

    private Consumer<String> chatOutputConsumer;
    private Consumer<String> systemOutputConsumer;
    private Consumer<GetLobbiesResponse> messagableOutputConsumer;
    private Consumer<Integer> playerIndexConsumer;

    private int highscore;
    private List<String> highscoreList;


    private Consumer<List<Card>> cardOnHandListConsumer;
    private Consumer<List<Toeggel>> toeggelListConsumer;
    private Consumer<String> changeNicknameButtonLabelConsumer;
    private Consumer<Card> lastCardPlayedConsumer;

    private String lobbyID = null;
    private List<Card> cardsOnHand = new ArrayList<>(6);

    private Card lastCardPlayed;
    /**
     * Stays -1 until setPlayerNumber assigns a number.
     */
    private int playerNumber = -1;

    private Game currentGame;

    private final Logger logger = Logger.getLogger(getClass().toString());

    public BasicClient(String serverIpAddress, int port) {
        this.serverIpAddress = serverIpAddress;
        this.port = port;
        try {
            // Java evaluates the default argument eagerly, so getLocalHost runs even when
            // user.name is set, and if it fails control goes to the catch block.
            initialNickname =  System.getProperty("user.name",InetAddress.getLocalHost().toString());
        } catch (UnknownHostException e) {
            logger.error("couldn't resolve host: "+e);
            // No default is given here, so initialNickname is null if user.name is also unset.
            initialNickname = System.getProperty("user.name");
        }
    }

    public GUIHandler getGuiHandler() {
        return guiHandler;
    }

    public void setGuiHandler(GUIHandler guiHandler) {
        this.guiHandler=guiHandler;
    }

    public void setLastCardPlayedConsumer(Consumer<Card> lastCardPlayedConsumer) {
        this.lastCardPlayedConsumer = lastCardPlayedConsumer;
    }

    public void setPlayerIndexConsumer(Consumer<Integer> playerIndexConsumer){
        this.playerIndexConsumer=playerIndexConsumer;
    }

    public void setToeggelListConsumer(Consumer<List<Toeggel>> toeggelListConsumer){
        this.toeggelListConsumer=toeggelListConsumer;
    }
    public void setCardOnHandListConsumer(Consumer<List<Card>> cardOnHandListConsumer){
        this.cardOnHandListConsumer=cardOnHandListConsumer;
    }

    public void setChangeNicknameButtonLabelConsumer(Consumer<String> changeNicknameButtonLabelConsumer) {
        this.changeNicknameButtonLabelConsumer = changeNicknameButtonLabelConsumer;
    }

    public int getHighscore() {
        return highscore;
    }

    public void setHighscore(int highscore) {
        this.highscore = highscore;
    }

    public List<String> getHighscoreList() {
        return highscoreList;
    }

    public void setHighscoreList(List<String> highscoreList) {
        this.highscoreList = highscoreList;
    }

    public Game getGame() {
        return currentGame;
    }

    public void setGame(Game game) {
        this.currentGame = game;
    }

    public void setMessagableOutputConsumer(Consumer<GetLobbiesResponse> messagableOutputConsumer) {
        this.messagableOutputConsumer = messagableOutputConsumer;
    }

    public int getPlayerNumber() {
        return playerNumber;
    }

    public void setPlayerNumber(int playerNumber) {
        this.playerNumber = playerNumber;
    }

    public Card getLastCardPlayed() {
        return lastCardPlayed;
    }

    public void setLastCardPlayed(Card lastCardPlayed) {
        this.lastCardPlayed = lastCardPlayed;
    }

    public String getInitialNickname() {
        return initialNickname;
    }

    public void setInitialNickname(String initialNickname) {
        this.initialNickname = initialNickname;
    }


    public boolean isInGame() {
        return inGame;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    /**
     * Returns the live map, so callers' changes affect this client directly.
     */
    public Map<String, String> getUuidToPlayerNicknameMap() {
        return uuidToPlayerNicknameMap;
    }

    public void setUuidToPlayerNicknameMap(Map<String, String> uuidToPlayerNicknameMap) {
        // Replacing this map leaves the inverse map unchanged until setPlayerNicknameToUUIDMap()
        // is called.
        this.uuidToPlayerNicknameMap = uuidToPlayerNicknameMap;
    }

    public Map<String, String> getPlayerNicknameToUUIDMap() {
        return playerNicknameToUUIDMap;
    }

    public void setPlayerNicknameToUUIDMap(Map<String, String> playerNicknameToUUIDMap) {
        this.playerNicknameToUUIDMap = playerNicknameToUUIDMap;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setChatOutputConsumer(Consumer<String> chatOutputConsumer) {
        this.chatOutputConsumer = chatOutputConsumer;
    }

    public void setSystemOutputConsumer(Consumer<String> systemOutputConsumer) {
        this.systemOutputConsumer = systemOutputConsumer;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public String getLobbyID() {
        return lobbyID;
    }

    public void setLobbyID(String lobbyID) {
        this.lobbyID = lobbyID;
    }

    public List<Card> getCardsOnHand() {
        return cardsOnHand;
    }

    public void setCardsOnHand(List<Card> cardsOnHand) {
        this.cardsOnHand = cardsOnHand;
    }



    public void run () {
        try {
            socket = new Socket();
            // A timeout of 0 means reads on this socket block without limit.
            socket.setSoTimeout(0);
            // The connect attempt waits at most 5000 ms. On failure, run returns before a
            // Connection exists, so a later close() returns early.
            socket.connect(new InetSocketAddress(serverIpAddress, port),5000);
        } catch (IOException e) {
            logger.error("Client couldn't connect to Server: "+e);
            outputSystemMessage("couldn't connect to server " + serverIpAddress + ":" + port);
            return;
        }
        
        // Try-with-resources closes both streams once the wait loop below ends.
        try (InputStream input = socket.getInputStream();
             OutputStream output = socket.getOutputStream()){
            logger.info("connected to Server");
            // The Connection thread calls handleMessage for each received envelope and
            // handleConnectionLoss when the link drops.
            connection = new Connection(input, output, this::handleMessage, this::handleConnectionLoss);
            connection.start();
            try{
                Thread.sleep(1000);
            }catch (InterruptedException e){
                logger.error("BasicClient.run has been interrupted: "+e);
            }
            clientCommunicationHandler.runInitialCommunicationProtocol();
            // Polls once per second. The loop ends when isRunning turns false or when the thread
            // is interrupted, and then the streams are closed.
            while (isRunning) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    logger.error("BasicClient.run has been interrupted: "+e);
                    break;
                }
            }
        } catch (IOException e) {
            logger.error("BasicClient.run threw " + e + " while trying to open input and outputstream");
        }
    }

    /**
     * Requires run to have created the connection first.
     */
    public void send(MessageEnvelope messageEnvelope){
        connection.send(messageEnvelope);
    }

    public void handleMessage (MessageEnvelope messageEnvelope) {
        // Envelopes whose identificator is empty are dropped before the charAt below.
        if(messageEnvelope.getPayload().getIdentificator().length()<1){
            return;
        }
        // For example, an identificator starting with 'G' goes to the game handler, one starting
        // with 'C' goes to the communication handler, and any other first letter is treated as
        // chat.
        switch (messageEnvelope.getPayload().getIdentificator().charAt(0)){
            case 'C':
                clientCommunicationHandler.handleCommunicationMessage(messageEnvelope);
                break;
            case 'G':
                clientGameHandler.handleGameMessage(messageEnvelope);
                break;
            default:
                // The cast assumes that every payload not starting with 'C' or 'G' is a
                // ChatMessage.
                ChatMessage chatMessage = (ChatMessage)messageEnvelope.getPayload();
                // The sender is shown as "unknown" when its uuid is null or has no entry in the
                // nickname map.
                String nicknameSender = "unknown";
                if(chatMessage.getSender() != null && this.uuidToPlayerNicknameMap.get(chatMessage.getSender()) != null){
                    nicknameSender = this.uuidToPlayerNicknameMap.get(chatMessage.getSender());
                }
                outputChatMessage(nicknameSender+": "+chatMessage.getMessage());
                break;
        }
    }


    public void handleCommandLineInput(String commandLineInput){
        // Null or empty input is ignored.
        if (commandLineInput == null || commandLineInput.length()==0) {
            return;
        }
        // A leading slash marks a command. For example, "/GSCS x" becomes handleSystemInput("GSCS
        // x"). Any other text is trimmed and sent as chat.
        if(commandLineInput.charAt(0) == '/'){
            inputHandler.handleSystemInput(commandLineInput.substring(1).trim());
        } else {
            inputHandler.handleChatInput(commandLineInput.trim());
        }
    }

    public void putClientCommunicationHandlerRequestCorrelator(Correlatable correlatable){
        clientCommunicationHandler.getCommunicationRequestCorrelator().putRequest(correlatable);
    }

    public void putClientGameHandlerRequestCorrelator(Correlatable correlatable){
        clientGameHandler.getGameRequestCorrelator().putRequest(correlatable);
    }

    /**
     * Rebuilds the nickname-to-uuid map from the current uuid-to-nickname map. If two uuids share
     * a nickname, the one iterated last wins.
     */
    public void setPlayerNicknameToUUIDMap(){
        playerNicknameToUUIDMap.clear();
        Map<String, String> uuidToPlayerNicknameMap = getUuidToPlayerNicknameMap();
        for (Map.Entry<String, String> entry : uuidToPlayerNicknameMap.entrySet()) {
            playerNicknameToUUIDMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Sends two correlated requests, one for the lobby list and one for player info. The replies
     * arrive asynchronously through handleMessage.
     */
    public void refreshChatTree() {
        GetLobbiesRequest request = new GetLobbiesRequest();
        putClientCommunicationHandlerRequestCorrelator(request);
        send(new MessageEnvelope(request));
        GetPlayerInfoRequest getPlayerInfoRequest = new GetPlayerInfoRequest();
        putClientCommunicationHandlerRequestCorrelator(getPlayerInfoRequest);
        send(new MessageEnvelope(getPlayerInfoRequest));
    }

    public void sendOpenLobbyRequest() {
        OpenLobbyRequest request = new OpenLobbyRequest();
        putClientCommunicationHandlerRequestCorrelator(request);
        send(new MessageEnvelope(request));
    }

    public void sendExitLobbyRequest() {
        ExitLobbyRequest request = new ExitLobbyRequest();
        putClientCommunicationHandlerRequestCorrelator(request);
        send(new MessageEnvelope(request));
    }

    public void sendJoinLobbyRequest(String lobbyID) {
        JoinLobbyRequest request = new JoinLobbyRequest();
        request.setLobbyID(lobbyID);
        putClientCommunicationHandlerRequestCorrelator(request);
        send(new MessageEnvelope(request));
    }

    public void handleRequestNicknameInput(String nickName) {

        NicknameRequest request = new NicknameRequest();
        request.setNickname(nickName);
        putClientCommunicationHandlerRequestCorrelator(request);
        send(new MessageEnvelope(request));
    }

    public void changeNicknameButtonLabel(String nickname){
        guiHandler.setNicknameButtonLabel(nickname);
    }

    public void updateCardsOnHandInGUI(List<Card> cardsOnHandList){
        guiHandler.updateCardComponent(cardsOnHandList);
    }


    public void updateToeggelListInGUI(List<Toeggel> toeggelList){
        guiHandler.updatePlayboardComponent(toeggelList);
    }

    public void handleCardButtonBeingToggled(Card card){
        // Card clicks only count while the game is in CardSwapping. They go through the command
        // path as "/GSCS <card>". currentGame must already be set.
        if (currentGame.getGameState() == GameState.CardSwapping) {
            handleCommandLineInput("/GSCS " + card.toString());
        }
    }

    /**
     * Asks the server for the toeggel list and then the cards on hand, registering both requests
     * with the game handler's correlator so that the replies can be matched.
     */
    public void updateGameInformationInGUI(){
        GetToeggelRequest getToeggelRequest = new GetToeggelRequest();
        putClientGameHandlerRequestCorrelator(getToeggelRequest);
        send(new MessageEnvelope(getToeggelRequest));
        //          get cards wie Toeggel
        CardsOnHandRequest request = new CardsOnHandRequest();
        putClientGameHandlerRequestCorrelator(request);
        send(new MessageEnvelope(request));

    }

    public void handleTurnImputFromGUI(Turn turn){
        // Input is ignored unless the server has granted this client a turn.
        if(!hasTurn){
            return;
        }
        // The turn is sent as a MakeTurnResponse without registering it with any correlator.
        MakeTurnResponse makeTurnResponse = new MakeTurnResponse();
        makeTurnResponse.setTurn(turn);
        logger.debug(turn.toString());
        send(new MessageEnvelope(makeTurnResponse));
        // Clearing the flag stops a second click from sending another turn before the next grant.
        hasTurn=false;
    }

    public void sendPlayerIndexToGUI(int playerIndex){
        guiHandler.setPlayerIndexAndShowDialog(playerIndex);
    }

    public void handleChatTargetEvent(ChatTarget target){
        // Turns the chosen chat target into a slash command. For example, a Player target with id
        // "abc" becomes "/MWSP abc".
        switch (target.chatType){
            case Server:
                handleCommandLineInput("/MBRC");
                break;
            case Lobby:
                handleCommandLineInput("/MLBY");
                break;
            case Player:
                handleCommandLineInput("/MWSP " + target.id);
                break;
        }
    }

    /**
     * Synchronized on this client, so output calls from the connection thread and the GUI run one
     * at a time.
     */
    public synchronized void outputChatMessage(String s){
        chatOutputConsumer.accept(s);
    }
    public synchronized void outputSystemMessage(String s){
        systemOutputConsumer.accept(s);
    }

    public synchronized void updateTreeWithGetLobbiesResponse(GetLobbiesResponse getLobbiesResponse){
        guiHandler.refreshTreeComponent(getLobbiesResponse);
    }

    /**
     * Runs on the connection thread. It closes the connection and then stops run's wait loop.
     */
    private void handleConnectionLoss(){
        logger.info("lost connection to server");
        outputSystemMessage("lost connection to server");
        close();
        isRunning = false;
    }

    /**
     * Shutdown order: stop the connection, interrupt and join its thread, then close the socket.
     */
    public void close() {
        if (connection == null) return; // never connected
        connection.close();
        connection.interrupt();
        try {
            // Waits for the connection thread to finish before the socket underneath it is closed.
            connection.join();
        } catch (InterruptedException e) {
            logger.error("connection.join threw "+e+" in BasicClient.close");
        }
        try {
            socket.close();
        } catch (IOException e) {
            logger.error("Socket closing failed: "+e);
        }
        logger.info("logged out");
        outputSystemMessage("logged out");
    }
}
