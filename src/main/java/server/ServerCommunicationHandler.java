/*
 * Handles one client's "C" requests. handleMessage dispatches on the full identifier to handlers
 * that change the nickname or lobby membership, or report lobbies, players and highscores. Each
 * reply copies the request id so the client can pair it with its request. State lives in the
 * owning ClientHandler, reached directly or through callbacks its constructor injects.
 * nicknameList must be set before a nickname request arrives, and ClientHandler sets it before
 * every "C" message. Lobbies are created and found through the MasterLobby singleton, and
 * runInitialCommunicationProtocol sends the first message, which carries the client's UUID.
 */
package server;

import commons.HasConstants;

import game.Lobby;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

import types.MessageEnvelope;
import types.SendUUIDMessage;
import types.SystemTextMessage;
import types.requests.ExitLobbyRequest;
import types.requests.GetHighscoreListRequest;
import types.requests.GetHighscoreRequest;
import types.requests.GetLobbiesRequest;
import types.requests.GetPlayerInfoRequest;
import types.requests.JoinLobbyRequest;
import types.requests.NicknameRequest;
import types.requests.OpenLobbyRequest;
import types.requests.RequestCorrelator;
import types.responses.ExitLobbyResponse;
import types.responses.GetHighscoreListResponse;
import types.responses.GetHighscoreResponse;
import types.responses.GetLobbiesResponse;
import types.responses.GetPlayerInfoResponse;
import types.responses.JoinLobbyResponse;
import types.responses.NicknameResponse;
import types.responses.OpenLobbyResponse;

//responsible for communication with Clients
public class ServerCommunicationHandler implements HasConstants{
    //correlates request and response
    private RequestCorrelator communicationRequestCorrelator = new RequestCorrelator();
    private ClientHandler clientHandler;
    /**
     * Holds the nicknames of the other clients, refreshed by ClientHandler before each dispatch.
     * It is null before the first one.
     */
    private List<String> nicknameList;
    /**
     * These callbacks are null until the ClientHandler constructor sets them.
     */
    private Consumer<MessageEnvelope> sendConsumer;
    private Consumer<String> nicknameSetter;
    private Supplier<Map<String, String>> playerUUIDNicknameMapSupplier;
    private Supplier<String> uuidSupplier;
    private final Logger logger = Logger.getLogger(getClass().toString());


    public ServerCommunicationHandler(ClientHandler clientHandler){
        this.clientHandler = clientHandler;
    }
    public void setSendConsumer(Consumer<MessageEnvelope> sendConsumer) { this.sendConsumer = sendConsumer; }

    public void setNicknameSetter(Consumer<String> nicknameSetter) { this.nicknameSetter = nicknameSetter; }

    public RequestCorrelator getCommunicationRequestCorrelator() {
        return communicationRequestCorrelator;
    }

    public void setNicknameList(List<String> nicknameList) { this.nicknameList = nicknameList; }

    public void setPlayerUUIDNicknameMapSupplier(Supplier<Map<String, String>> playerUUIDNicknameMapSupplier) {
        this.playerUUIDNicknameMapSupplier = playerUUIDNicknameMapSupplier;
    }

    public void setUuidSupplier(Supplier<String> uuidSupplier) { this.uuidSupplier = uuidSupplier; }

    public void handleMessage(MessageEnvelope messageEnvelope) {

        // Each identifier is cast to its matching request type, and unknown identifiers are
        // ignored.
        switch(messageEnvelope.getPayload().getIdentificator()){
            case "CNKT":
                handleNicknameRequest((NicknameRequest) messageEnvelope.getPayload());
                break;
            case "COLT":
                handleOpenLobbyRequest((OpenLobbyRequest) messageEnvelope.getPayload());
                break;
            case "CJLT":
                handleJoinLobbyRequest((JoinLobbyRequest) messageEnvelope.getPayload());
                break;
            case "CELT":
                handleExitLobbyRequest((ExitLobbyRequest) messageEnvelope.getPayload());
                break;
            case "CPIT":
                handleGetPlayerInfoRequest((GetPlayerInfoRequest) messageEnvelope.getPayload());
                break;
            case "CGLT":
                handleGetLobbiesRequest((GetLobbiesRequest)messageEnvelope.getPayload());
                break;
            case "CHST":
                handleGetHighscoreRequest((GetHighscoreRequest)messageEnvelope.getPayload());
                break;
            case "CHLT":
                handleGetHighscoreListRequest((GetHighscoreListRequest)messageEnvelope.getPayload());
                break;
            default:
                break;
        }
    }

    private void handleGetHighscoreListRequest(GetHighscoreListRequest request) {
        // Fetches the list through ClientHandler from the Server, which also rewrites the
        // highscore file.
        Map<String, Integer> highscoreList = clientHandler.getHighscoreList();
        GetHighscoreListResponse getHighscoreListResponse = new GetHighscoreListResponse();
        getHighscoreListResponse.setId(request.getId());
        getHighscoreListResponse.setHighscoreList(highscoreList);

        clientHandler.send(new MessageEnvelope(getHighscoreListResponse));
    }

    private void handleGetHighscoreRequest(GetHighscoreRequest request) {
        // Reads this client's own entry from the persisted map, which the Server fills with 0 at
        // accept time.
        int highscore = clientHandler.getHighscoreList().get(clientHandler.getUUId());
        GetHighscoreResponse response = new GetHighscoreResponse();
        response.setId(request.getId());
        response.setHighscore(highscore);

        clientHandler.send(new MessageEnvelope(response));
    }

    private void handleExitLobbyRequest(ExitLobbyRequest request) {
        // No response is sent when the client has no lobby.
        if (  clientHandler.getLobby() == null) {
            logger.warn("clienthandler: " + clientHandler.getClientNickname() + " is not in a lobby");
            return;
        }

        ExitLobbyResponse response = new ExitLobbyResponse();
        response.setId(request.getId());
        // The lobby ID is read before leaving, while the lobby is still set.
        response.setLobbyLeft(clientHandler.getLobby().getLobbyID());
        MessageEnvelope messageEnvelope = new MessageEnvelope(response);
        clientHandler.getLobby().leaveLobby(clientHandler);
        //broadcast that person has left the lobby
        SystemTextMessage systemTextMessage = new SystemTextMessage();
        systemTextMessage.setMessage("Player " + clientHandler.getUUId() + " has left the lobby");

        // This runs after leaveLobby but before the lobby reference is cleared, so the notice goes
        // to that lobby's remaining members.
        clientHandler.getLobby().broadcastToLobbyMembers(new MessageEnvelope(systemTextMessage));

        // Clearing the lobby lets later open and join requests pass their "already in lobby"
        // check.
        clientHandler.setLobby(null);


        clientHandler.send(messageEnvelope);
    }

    private void handleGetLobbiesRequest(GetLobbiesRequest request) {
        GetLobbiesResponse response = new GetLobbiesResponse();
        response.setId(request.getId());
        Map<String, List<String>> map = new HashMap<>();

        for (Lobby lobby: MasterLobby.get().getLobbyList()) {
            List<String> list = new ArrayList<>();
            for (ClientHandler player: lobby.getClientHandlerList()) {
                list.add(player.getUUId());
            }
            // The key joins ID and game state with a space, as "<id> <state>", so the client
            // receives both in one string.
            String lobbyID = lobby.getLobbyID() + " " + lobby.getGameState();
            map.put(lobbyID, list);
        }
        // An extra "Not in Lobby" entry lists the UUIDs of clients without a lobby. It is omitted
        // when there are none.
        if (clientHandler.getAllClientsNotInLobbies().size() > 0) {
            map.put("Not in Lobby", clientHandler.getAllClientsNotInLobbies());
        }

        response.setLobbyIDToPlayerListMap(map);

        MessageEnvelope messageEnvelope = new MessageEnvelope(response);
        clientHandler.send(messageEnvelope);
    }

    private void handleNicknameRequest(NicknameRequest request) {
        NicknameResponse response = new NicknameResponse();
        String validNickname = request.getNickname();
        // replace all invalid characters
        validNickname = validNickname.replaceAll("[^A-Za-z0-9_]", "_");
        if (!validNickname.equals(request.getNickname())) response.setModified(true);
        int i = 0;
        String nickname = validNickname;
        // make sure the nickname is unique
        while (nicknameList.contains(nickname)) nickname = validNickname + ++i;
        // set the nickname of the client handler
        nicknameSetter.accept(nickname);
        response.setNickname(nickname);
        response.setId(request.getId());
        // A numeric suffix also counts as a modification.
        if (i > 0) {
            response.setModified(true);
        }

        MessageEnvelope messageEnvelope = new MessageEnvelope(response);
        sendConsumer.accept(messageEnvelope);
    }

    private void handleOpenLobbyRequest(OpenLobbyRequest request) {
        // A client may hold only one lobby, so a second open is ignored without a reply.
        if (clientHandler.getLobby() != null) {
            logger.warn(clientHandler.getClientNickname() + "already in lobby");
            return;
        }
        Lobby lobby = new Lobby();
        // The creator is added before the lobby is registered, so it never appears in MasterLobby
        // empty.
        lobby.addToLobby(clientHandler);

        MasterLobby.get().addLobby(lobby);

        clientHandler.setLobby(lobby);

        OpenLobbyResponse response = new OpenLobbyResponse();
        response.setId(request.getId());
        response.setLobbyID(lobby.getLobbyID());
        MessageEnvelope messageEnvelope = new MessageEnvelope(response);
        clientHandler.send(messageEnvelope);

        logger.info("Lobby opened by: " + clientHandler.getClientNickname());
    }

    private void handleJoinLobbyRequest(JoinLobbyRequest request) {
        if (clientHandler.getLobby() != null) {
            logger.warn(clientHandler.getClientNickname() + "already in lobby");
            return;
        }

        String lobbyID = request.getLobbyID();
        Lobby lobby = MasterLobby.get().getLobby(lobbyID);

        if (lobby != null) {
            lobby.addToLobby(clientHandler);
            // addToLobby may leave the client out. A missing membership afterwards means nothing
            // is set and no response is sent.
            if (!lobby.getClientHandlerList().contains(clientHandler)) return; // lobby is full
            logger.info(clientHandler.getClientNickname() + " joined the Lobby " + lobby.getLobbyID());
            clientHandler.setLobby(lobby);
        } else {
            logger.warn("Lobby doesn't exist");
            return;
        }
        JoinLobbyResponse response = new JoinLobbyResponse();
        response.setId(request.getId());
        // The requested ID is echoed back, which matches the joined lobby's ID because the lookup
        // succeeded.
        response.setLobbyID(request.getLobbyID());
        MessageEnvelope messageEnvelope = new MessageEnvelope(response);
        clientHandler.send(messageEnvelope);
    }

    private void handleGetPlayerInfoRequest(GetPlayerInfoRequest request) {
        GetPlayerInfoResponse getPlayerInfoResponse = new GetPlayerInfoResponse();
        // Only clients that have a nickname appear in this map.
        Map<String, String> map = playerUUIDNicknameMapSupplier.get();

        getPlayerInfoResponse.setPlayerUUIDNicknameMap(map);
        getPlayerInfoResponse.setId(request.getId());

        MessageEnvelope messageEnvelope = new MessageEnvelope(getPlayerInfoResponse);
        sendConsumer.accept(messageEnvelope);
    }

    public void runInitialCommunicationProtocol(){
        //send SendUUIDMessage
        SendUUIDMessage sendUUIDMessage = new SendUUIDMessage();
        // Sent once from ClientHandler.run. The client needs this UUID as the sender in lobby chat
        // and to recognize itself in player lists.
        sendUUIDMessage.setClientuuid(uuidSupplier.get());

        MessageEnvelope messageEnvelope = new MessageEnvelope(sendUUIDMessage);
        sendConsumer.accept(messageEnvelope);

    }
}
