/*
 * Groups up to four connected clients and runs one game for them. Joining adds a client under a
 * lock on the client list, and the join that fills the lobby starts the game. Starting builds a
 * Game from the clients' IDs in join order, wires card dealing to LobbyGameHandler, broadcasts the
 * start, sends each client its setup info and starts the first round. A player leaving during a
 * game ends it, and the last client to leave removes the lobby from MasterLobby.
 */
package game;

import commons.HasConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import server.ClientHandler;
import server.MasterLobby;

import types.GameFinishedMessage;
import types.GameStartedMessage;
import types.MessageEnvelope;
import types.SystemTextMessage;
import types.YourPlayerNumberMessage;
import types.responses.GetPlayerInfoResponse;
import types.responses.GetTeammateResponse;

public class Lobby implements HasConstants {
    private Game game;
    private GameState gameState = GameState.ToBeStarted;
    private LobbyGameHandler lobbyGameHandler;
    /**
     * Copy-on-write so that broadcasts can iterate while other threads join or leave; changes to
     * the list are still grouped under a lock on this list.
     */
    private List<ClientHandler> clientHandlerList = new CopyOnWriteArrayList<>();
    /**
     * A plain HashMap, changed only together with clientHandlerList inside that lock.
     */
    private Map<String, ClientHandler> idToClientHandlerMap = new HashMap<>();
    private String lobbyID = UUID.randomUUID().toString();
    private int maxPlayers = 4;
    private Runnable closeLobbyRunnable;
    private final Logger logger = Logger.getLogger(this.getClass().toString());

    public Lobby() {
    }

    public void setCloseLobbyRunnable(Runnable closeLobbyRunnable) {
        this.closeLobbyRunnable = closeLobbyRunnable;
    }

    public Game getGame() {
        return game;
    }

    public LobbyGameHandler getLobbyGameHandler() {
        return lobbyGameHandler;
    }

    public List<ClientHandler> getClientHandlerList() {
        return clientHandlerList;
    }

    public Map<String, ClientHandler> getIdToClientHandlerMap() {
        return idToClientHandlerMap;
    }

    public String getLobbyID() {
        return lobbyID;
    }

    public GameState getGameState() {
        return gameState;
    }

    public void addToLobby(ClientHandler clientHandler){
        synchronized (clientHandlerList) {
            // A fifth client is turned away with only a warning; the void return gives the caller
            // no signal.
            if(clientHandlerList.size() >= maxPlayers){
                logger.warn("Lobby is already full");
                return;
            }
            SystemTextMessage systemTextMessage = new SystemTextMessage();
            systemTextMessage.setMessage(clientHandler.getClientNickname() + " has joined the Lobby");
            logger.info(clientHandler.getClientNickname() + " has joined the Lobby");
            // The broadcast happens before the client is added, so the joining client does not
            // receive its own join notice.
            broadcastToLobbyMembers(new MessageEnvelope(systemTextMessage));
            clientHandlerList.add(clientHandler);
            idToClientHandlerMap.put(clientHandler.getUUId(), clientHandler);
            // Only the join that brings the count to exactly four starts the game. The start runs
            // inside the lock, including its two-second pause.
            if (clientHandlerList.size() == maxPlayers) {
                startGame();
            }
        }
    }

    public void leaveLobby(ClientHandler clientHandler){
        if(!clientHandlerList.contains(clientHandler)){
            logger.warn("player not in lobby");
            return;
        }
        // A departure while a game exists and the player is in it ends the game with winner 0.
        if(game!=null){
            if(game.getPlayerIDList().contains(clientHandler.getUUId())){
                endGame(0);
            }
        }
        synchronized (clientHandlerList) {
            clientHandlerList.remove(clientHandler);
            idToClientHandlerMap.remove(clientHandler.getUUId());
        }
        logger.info(clientHandler.getUUId() + " , " + clientHandler.getClientNickname() + " has left lobby");
        // Once nobody is left, the lobby unregisters itself from MasterLobby.
        if(clientHandlerList.size()<1){
            MasterLobby.get().removeLobby(this);
            logger.info("Lobby, id: " + lobbyID + " has been closed");
        }
    }

    private void startGame(){
        gameState = GameState.Ongoing;
        // Join order fixes each player's pieces, fields and partner in Game. For example, the
        // third client to join owns pieces 8 to 11 and partners with the first.
        List<String> playerIDList = new ArrayList<>();
        for(ClientHandler clientHandler : clientHandlerList){
            playerIDList.add(clientHandler.getUUId());
        }
        game = new Game(playerIDList);
        lobbyGameHandler = new LobbyGameHandler(this,game);
        game.setDistributedCardsSender(lobbyGameHandler::handleCardsOnHandMessage);
        game.start();
        GameStartedMessage gameStartedMessage = new GameStartedMessage();
        gameStartedMessage.setPlayerIDList(playerIDList);
        broadcastToLobbyMembers(new MessageEnvelope(gameStartedMessage));
        try {
            // Pauses before sending setup info and starting the round; an interrupt only cuts the
            // wait short.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            logger.info("thread.sleep has been interrupted");
        }
        sendInitialInfo();
        lobbyGameHandler.startRound();

    }

    public void endGame(int winner){
        // This guard makes sure a game is finished and announced only once, even if several
        // players leave.
        if (gameState == GameState.Finished){
            logger.info("Game already finished");
            return;
        }
        game.setGameState(GameState.Finished);
        gameState = GameState.Finished;
        broadcastToLobbyMembers(new MessageEnvelope(new SystemTextMessage("Game has Finished")));
        logger.info("Game has finished");
        GameFinishedMessage gameFinishedMessage = new GameFinishedMessage();
        gameFinishedMessage.setWinner(winner);
        broadcastToLobbyMembers(new MessageEnvelope(gameFinishedMessage));
        logger.info(gameFinishedMessage);
    }

    /**
     * Sends each client three messages: the ID-to-nickname map, its partner's ID, and its player
     * number. The player number is ownedToeggel / 4, so it runs from 0 to 3 in join order.
     */
    private void sendInitialInfo(){
        for(ClientHandler clienthandler : clientHandlerList){
            GetPlayerInfoResponse getPlayerInfoResponse = new GetPlayerInfoResponse();
            getPlayerInfoResponse.setPlayerUUIDNicknameMap(clienthandler.getPlayerUUIDNicknameMap());
            clienthandler.send(new MessageEnvelope(getPlayerInfoResponse));

            Player player = game.getIdToPLayerMap().get(clienthandler.getUUId());
            GetTeammateResponse getTeammateResponse = new GetTeammateResponse();
            getTeammateResponse.setTeammateID(player.getUuidTeammate());
            clienthandler.send(new MessageEnvelope(getTeammateResponse));

            YourPlayerNumberMessage yourPlayerNumberMessage = new YourPlayerNumberMessage();
            yourPlayerNumberMessage.setPlayerNumber(player.getOwnedToeggel()/4);
            clienthandler.send(new MessageEnvelope(yourPlayerNumberMessage));

        }
        logger.debug("initial Info has been sent");
    }

    public void broadcastToLobbyMembers(MessageEnvelope messageEnvelope){
        for(ClientHandler clientHandler : clientHandlerList){
            clientHandler.send(messageEnvelope);
        }
    }
}
