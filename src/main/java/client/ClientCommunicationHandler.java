/*
 * Dispatches incoming non-game server messages on the client by their four-letter identifier and
 * applies each result to the shared BasicClient, such as nickname, UUID, lobby id, the player
 * UUID-to-nickname map and highscores, along with system-output text. For most responses, the
 * handler first looks up the request stored in the correlator under the response and rejects the
 * response if none is found or if it has the wrong type. Several handlers treat a response whose
 * id is the literal string "null" as a server-pushed event and skip that check. Outgoing requests
 * have to be put into the correlator before they are sent, as runInitialCommunicationProtocol
 * does, so that their responses can be matched. Lobby and highscore output turn UUIDs into names
 * through the map that the player-info response installs, so names resolve only for UUIDs already
 * in that map.
 */
package client;

import commons.HasConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import types.MessageEnvelope;
import types.SendUUIDMessage;
import types.SystemTextMessage;
import types.requests.Correlatable;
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

public class ClientCommunicationHandler implements HasConstants {
    /**
     * Holds the outgoing communication requests so that each handler can find the request matching
     * a response with getRequest(response). Game requests use the separate correlator in
     * ClientGameHandler instead.
     */
    private RequestCorrelator communicationRequestCorrelator = new RequestCorrelator();
    private BasicClient basicClient;
    private final Logger logger = Logger.getLogger(this.getClass().toString());

    public ClientCommunicationHandler(BasicClient basicClient) {
        this.basicClient = basicClient;
    }

    public RequestCorrelator getCommunicationRequestCorrelator() {
        return communicationRequestCorrelator;
    }

    /**
     * Identifiers without a case are silently ignored. Each cast assumes that the payload class
     * matches its identifier; a mismatch throws ClassCastException here.
     */
    public void handleCommunicationMessage(MessageEnvelope messageEnvelope) {
        switch (messageEnvelope.getPayload().getIdentificator()) {
            case "CNKS":
                handleNicknameResponse((NicknameResponse) messageEnvelope.getPayload()); break;
            case "CPIS":
                handleGetPlayerInfoResponse((GetPlayerInfoResponse) messageEnvelope.getPayload()); break;
            case "CGLS":
                handleGetLobbyResponse((GetLobbiesResponse) messageEnvelope.getPayload()); break;
            case "CSID":
                handleSendUUIDMessage((SendUUIDMessage) messageEnvelope.getPayload()); break;
            case "COLS":
                handleOpenLobbyResponse((OpenLobbyResponse) messageEnvelope.getPayload()); break;
            case "CJLS":
                handleJoinLobbyResponse((JoinLobbyResponse) messageEnvelope.getPayload()); break;
            case "CELS":
                handleExitLobbyResponse((ExitLobbyResponse) messageEnvelope.getPayload()); break;
            case "CSTM":
                handleSystemTextMessage((SystemTextMessage) messageEnvelope.getPayload()); break;
            case "CHSS":
                handleGetHighscoreResponse((GetHighscoreResponse) messageEnvelope.getPayload()); break;
            case "CHLS":
                handleGetHighscoreListResponse((GetHighscoreListResponse) messageEnvelope.getPayload()); break;
        }
    }

    private void handleGetHighscoreListResponse(GetHighscoreListResponse response) {
        // The id is compared with the string "null", not with a null reference. A response with
        // that id is handled as an event without any stored request, while any other id must match
        // a GetHighscoreListRequest.
        if(!response.getId().equals("null") ) { //request and not event
            Correlatable request = communicationRequestCorrelator.getRequest(response);
            if (request == null) {
                logger.error("no correlated request stored " + response.getId());
                return;
            }
            if ( !(request instanceof GetHighscoreListRequest) ) {
                logger.error("expected request to be: " + GetHighscoreListRequest.class.getName() + ", but found: " + request.getClass().getName());
                return;
            }
        }else{//event
            logger.info("GetHighscoreListRequest is an event");
        }

        // The nickname map is passed so that the response can render player UUIDs as names. The
        // same list is then formatted for the system output and kept on the client.
        List<String> highscorelist = response.formattedToStringList(basicClient.getUuidToPlayerNicknameMap());
        String highscoreString = "Highscore List: \n" + response.formattedToString(highscorelist);

        basicClient.outputSystemMessage(highscoreString);
        basicClient.setHighscoreList(highscorelist);
        logger.debug("GetHighscoreListResponse, id " + response.getId()+ " is being handled");
    }

    private void handleGetHighscoreResponse(GetHighscoreResponse response) {
        if(!response.getId().equals("null") ) { //request and not event
            Correlatable request = communicationRequestCorrelator.getRequest(response);
            if (request == null) {
                logger.error("no correlated request stored " + response.getId());
                return;
            }
            if ( !(request instanceof GetHighscoreRequest) ) {
                logger.error("expected request to be: " + GetHighscoreRequest.class.getName() + ", but found: " + request.getClass().getName());
                return;
            }

        }else{//event
            logger.info("GetHighscoreResponse is an event");
        }

        basicClient.setHighscore(response.getHighscore());
        // The GUI handler is null when the client runs without a window, so every GUI update in
        // this class is guarded like this.
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().updateHighscoreLabel(response.getHighscore());
        basicClient.outputSystemMessage("Your current highscore is " + response.getHighscore());
        logger.debug("GetHighscoreResponse, id: " + response.getId() + " is being handled");
    }

    /**
     * No correlation check happens here: the server's UUID message is taken as given and
     * overwrites the client's UUID.
     */
    private void handleSendUUIDMessage(SendUUIDMessage message) {
        logger.debug("SendUUIDMessage is being handled: ClientId: " + message.getClientuuid());
        String uuid = message.getClientuuid();
        basicClient.setUuid(uuid);
        basicClient.outputSystemMessage("your UUID is: " + uuid);
    }

    private void handleSystemTextMessage(SystemTextMessage message) {
        basicClient.outputSystemMessage(message.getMessage());
        logger.debug("SystemTextMessage is being handled: Message: " + message.getMessage());
    }

    private void handleExitLobbyResponse(ExitLobbyResponse response) {
        // Unlike the highscore handlers, this handler has no event branch, so a lobby exit is only
        // applied when a matching ExitLobbyRequest was stored.
        Correlatable request = communicationRequestCorrelator.getRequest(response);
        if (request == null) {
            logger.error("no correlated request stored " + response.getId());
            return;
        }
        if ( !(request instanceof ExitLobbyRequest) ) {
            logger.error("expected request to be " + ExitLobbyRequest.class.getName() + " but found " + request.getClass().getName());
            return;
        }

        // Leaving the lobby clears both the lobby id and the in-game flag, so that a later open or
        // join starts from a state with no lobby.
        basicClient.setLobbyID(null);
        basicClient.setInGame(false);
        basicClient.outputSystemMessage("you have left the lobby: " + response.getLobbyLeft());
        logger.debug("ExitLobbyResponse is being handled: responseID: " + response.getId());
    }

    private void handleGetLobbyResponse(GetLobbiesResponse response) {
        Correlatable request = communicationRequestCorrelator.getRequest(response);
        if (request == null) {
            logger.error("no correlated request stored " + response.getId());
            return;
        }
        if ( !(request instanceof GetLobbiesRequest) ) {
            logger.error("expected request to be " + GetLobbiesRequest.class.getName() + " but found " + request.getClass().getName());
            return;
        }
        //Map<String, List<String>> -->    lobbyID -> List<nickname>
        Map<String, List<String>> mapWithNicknames = new HashMap<>();
        for( Map.Entry<String, List<String>> entry : response.getLobbyIDToPlayerListMap().entrySet() ){
            //iterate players in lobby
            List<String> list = new ArrayList<>();
            for( String s : entry.getValue() ){
                list.add( basicClient.getUuidToPlayerNicknameMap().get(s) );
            }
            mapWithNicknames.put(entry.getKey(), list);
        }
        basicClient.outputSystemMessage("List of Lobbies: " + response.formattedToString(mapWithNicknames));
        // Writes the nickname version back into the response before the GUI refresh, so that the
        // tree component shows names rather than UUIDs.
        response.setLobbyIDToPlayerListMap(mapWithNicknames);
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().refreshTreeComponent(response);
        logger.debug("GetLobbiesResponse is being handled: responseID: " + response.getId());
    }

    private void handleNicknameResponse(NicknameResponse response) {
        logger.debug("NicknameResponse is being handled: received: " + response.getNickname());

        // The nickname is stored before the correlation check, so even an uncorrelated or
        // mismatched response changes the client's nickname. Only the GUI label and the two output
        // lines depend on the check.
        basicClient.setNickname(response.getNickname()); //Set new Nickname

        Correlatable request = communicationRequestCorrelator.getRequest(response);
        if (request == null) {
            logger.error("no correlated request stored " + response.getId());
            return;
        }
        if ( !(request instanceof NicknameRequest) ) {
            logger.error("expected request to be " + NicknameRequest.class.getName() + " but found " + request.getClass().getName());
            return;
        }

        // The cast is safe only after the instanceof check above, and the stored request supplies
        // the name originally asked for, which can differ from the name the server granted.
        NicknameRequest nicknameRequest = (NicknameRequest) request;

        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().setNicknameButtonLabel(response.getNickname());

        basicClient.outputSystemMessage("requested name: " + nicknameRequest.getNickname());
        basicClient.outputSystemMessage("received name: " + response.getNickname());
    }

    private void handleGetPlayerInfoResponse(GetPlayerInfoResponse response) {
        logger.debug("GetPlayerInfoResponse is being handled: " + response.getId());

        // The lookup runs before the event test, so an event with id "null" is also passed to the
        // correlator, and its result is ignored.
        Correlatable request = communicationRequestCorrelator.getRequest(response);
        if( !response.getId().equals("null") ) { //request and not event
            if (request == null) {
                logger.error("no correlated request stored " + response.getId());
                return;
            }
            if ( !(request instanceof GetPlayerInfoRequest) ) {
                logger.error("expected request to be: " + GetPlayerInfoRequest.class.getName() + ", but found: " + request.getClass().getName());
                return;
            }
        }else{//event
            logger.info("GetPlayerInfo is an event");
        }


        // Replaces the whole UUID-to-nickname map. The reverse map is then rebuilt by a call that
        // takes no argument, so it must come after the forward map is set.
        basicClient.setUuidToPlayerNicknameMap(response.getPlayerUUIDNicknameMap());
        basicClient.setPlayerNicknameToUUIDMap();

        basicClient.outputSystemMessage(response.formattedToString());
    }

    public void handleOpenLobbyResponse(OpenLobbyResponse response){
        Correlatable request = communicationRequestCorrelator.getRequest(response);
        if (request == null) {
            logger.error("no correlated request stored " + response.getId());
            return;
        }
        if ( !(request instanceof OpenLobbyRequest) ) {
            logger.error("expected request to be: " + OpenLobbyRequest.class.getName() + ", but found: " + request.getClass().getName());
            return;
        }
        // A null lobby id in a correlated response means that the server did not open the lobby.
        // The client's current lobby id is left untouched.
        if(response.getLobbyID() == null){
            logger.error("opening Lobby failed");
            basicClient.outputSystemMessage("opening Lobby failed");
            return;
        }
        // Being in a lobby already only produces a warning. Execution continues, and the new lobby
        // id overwrites the old one.
        if(basicClient.getLobbyID() != null){
            logger.error("you already are in a Lobby");
            basicClient.outputSystemMessage("you already are in a Lobby");
        }
        basicClient.setLobbyID(response.getLobbyID());
        basicClient.outputSystemMessage("Lobby opened with id: " + basicClient.getLobbyID());
        logger.debug("OpenLobbyResponse is being handled: responseID: " + response.getId());
    }

    public void handleJoinLobbyResponse(JoinLobbyResponse response){
        Correlatable request = communicationRequestCorrelator.getRequest(response);
        if (request == null) {
            logger.error("no correlated request stored" + response.getId());
            return;
        }
        if ( !(request instanceof JoinLobbyRequest) ) {
            logger.error("expected request to be: " + JoinLobbyRequest.class.getName() + ", but found: " + request.getClass().getName());
            return;
        }
        // As with opening a lobby, a null lobby id signals failure, and the client keeps its
        // previous lobby id.
        if(response.getLobbyID() == null){
            logger.error("joining Lobby failed");
            basicClient.outputSystemMessage("joining Lobby failed");
            return;
        }
        basicClient.setLobbyID(response.getLobbyID());
        basicClient.outputSystemMessage("Joined Lobby with id: " + basicClient.getLobbyID());
        logger.debug("JoinLobbyResponse is being handled: responseID: " + response.getId());
    }

    /**
     * Runs the start-up exchange: it waits one second, sends the nickname request, waits another
     * second, then requests the player list. An interrupt during either pause is only logged, and
     * the sequence goes on.
     */
    public void runInitialCommunicationProtocol() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            logger.error(e + "was thrown in initialProtocol");
        }

        logger.debug("initialProtocol is being run");

        NicknameRequest nicknameRequest = new NicknameRequest();
        nicknameRequest.setNickname(basicClient.getInitialNickname());
        // The request is registered before it is sent, so that a fast NicknameResponse can still
        // find it in the correlator.
        communicationRequestCorrelator.putRequest(nicknameRequest);
        MessageEnvelope envelope =  new MessageEnvelope(nicknameRequest);
        basicClient.send(envelope);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            logger.error(e + "was thrown in initialProtocol");
        }

        GetPlayerInfoRequest getPlayerInfoRequest = new GetPlayerInfoRequest();
        // Player info is requested after the nickname, so that the returned UUID-to-nickname map
        // can already contain the name just granted, if the server has processed the nickname
        // within the pause.
        getCommunicationRequestCorrelator().putRequest(getPlayerInfoRequest);
        MessageEnvelope getPlayerInfoRequestEnvelope =  new MessageEnvelope(getPlayerInfoRequest);
        basicClient.send(getPlayerInfoRequestEnvelope);
    }
}
