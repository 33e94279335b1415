/*
 * Turns lines of user input into messages for the server, using the first four characters as a
 * command code. handleSystemInput dispatches each code to a private handler. Most handlers build a
 * request, register it with one of the parent client's request correlators, wrap it in a
 * MessageEnvelope and send it. Game-action handlers first check local state on the parent client,
 * such as the game state, the turn flag and the cards in hand. After sending, they clear the turn
 * flag and reset the GUI game state when a GUI is attached. The MBRC, MLBY and MWSP codes send
 * nothing and only store a chat mode and receiver in fields, which handleChatInput reads later to
 * choose what kind of chat message to send.
 */
package client;

import commons.HasConstants;

import game.Card;
import game.GameState;
import game.Player;
import game.Toeggel;
import game.Turn;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

import types.CheatSetToeggelMessage;
import types.LogOutMessage;
import types.MessageEnvelope;
import types.chat.ChatBroadcastMessage;
import types.chat.ChatLobbyMessage;
import types.chat.ChatWhisperMessage;
import types.requests.CardsOnHandRequest;
import types.requests.ExitLobbyRequest;
import types.requests.GetHighscoreListRequest;
import types.requests.GetHighscoreRequest;
import types.requests.GetLastCardPlayedRequest;
import types.requests.GetLobbiesRequest;
import types.requests.GetPlayerInfoRequest;
import types.requests.GetTeammateRequest;
import types.requests.GetToeggelRequest;
import types.requests.JoinLobbyRequest;
import types.requests.NicknameRequest;
import types.requests.OpenLobbyRequest;
import types.requests.PlayerInGameListRequest;
import types.responses.MakeTurnResponse;
import types.responses.SwapCardResponse;

/**
 * Parses the input from the client and forwards according Messages to the server
 * Two separate parsing methods for system commands and chat input
 */
public class InputHandler implements HasConstants {

    //parent object
    private BasicClient basicClient;

    //default targets and modes for chat messages
    private String defaultChatType = "MBRC";
    /**
     * Holds a nickname, not a UUID, and is resolved to a UUID only when a whisper line is sent; it
     * stays empty until an MWSP command supplies a name.
     */
    private String defaultWhisperReceiver = "";
    /**
     * Empty means the lobby the client reports at send time is used; any other value is an
     * explicit lobby receiver set by MLBY.
     */
    private String defaultLobbyReceiver = "";

    private final Logger logger = Logger.getLogger(getClass().toString());

    /**
     * Constructor
     * @param basicClient parent object
     */
    public InputHandler(BasicClient basicClient) {
        // The parent client supplies every piece of session state read here (uuid, lobby ID, game,
        // turn flag, cards) and the send channel.
        this.basicClient = basicClient;
    }

    /**
     * Parses input and creates and sends according Messages to the server
     *
     * @param input text input from client/user
     */
    public void handleSystemInput(String input) {
        // Inputs shorter than a command code are dropped silently, which also guarantees that
        // every substring(4) and substring(0,4) below cannot throw.
        if (input.length() < 4) return;

        logger.debug("Input of form: " + input + "is being handled");
        // Matching is case-sensitive on exactly the first four characters, so "CNKTbob" and "CNKT
        // bob" both reach the nickname handler because the handlers trim the rest; "cnkt bob"
        // matches nothing.
        switch(input.substring(0,4)) {
            case "CNKT":
                handleNicknameRequest(input);
                break;
            case "EXIT":
                handleLogOut(input);
                break;
            case "COLT":
                handleOpenLobbyRequest(input);
                break;
            case "CJLT":
                handleJoinLobbyRequest(input);
                break;
            case "CELT":
                handleExitLobbyRequest();
                break;
            case "CPIT":
                handleGetPlayerInfoRequest();
                break;
            case "CGLT":
                handleGetLobbiesRequest();
                break;
            case "CHST":
                handleGetHighscoreRequest();
                break;
            case "CHLT":
                handleGetHighscoreListRequest();
                break;
            case "GCHT":
                handleCardsOnHandRequest();
                break;
            case "GTRT":
                handleGetToeggelRequest();
                break;
            case "GSCS":
                handleSwapCardResponse(input);
                break;
            case "GGTT":
                handleGetTeammateRequest();
                break;
            case "GMTS":
                handleMakeTurnResponse(input);
                break;
            case "GCPT":
                handleGetLastCardPlayedRequest();
                break;
            case "GPLT":
                handleplayerInGameListRequest();
                break;
            case "GCST":
                handleCheatSetToeggelMessage(input);
                break;
            case "MBRC":
                // Mode switches send nothing to the server; they only change how later chat lines
                // are packaged.
                defaultChatType = "MBRC";
                logger.info("Broadcast activated");
                break;
            case "MLBY":
                defaultChatType = "MLBY";
                logger.info("LobbyChat activated");
                if (input.length() > 4) {
                    // Text after the code becomes a fixed lobby receiver, e.g. "MLBY 42" stores
                    // "42" and later lobby messages go there, not to the current lobby.
                    defaultLobbyReceiver = input.substring(4).trim();
                } else {
                    defaultLobbyReceiver = ""; // the lobby the client is in when the text is sent
                }
                logger.info("set defaultLobbyReceiver to: " +defaultLobbyReceiver);
                break;
            case "MWSP":
                defaultChatType = "MWSP";
                logger.info("WhisperChat activated");
                // Unlike MLBY, a bare "MWSP" keeps the previous whisper receiver instead of
                // clearing it.
                if (input.length() > 4) {
                    defaultWhisperReceiver = input.substring(4).trim();
                }
                logger.info("set defaultWhisperReceiver to: " +defaultWhisperReceiver);
                break;
            // Unknown codes are ignored with no message to the user.
            default:
        }
    }

    /**
     * creates GetHighscoreListRequest Message and puts it into MessageWriter queue
     */
    private void handleGetHighscoreListRequest() {
        GetHighscoreListRequest getHighscoreListRequest = new GetHighscoreListRequest();
        // Registration with the communication-handler correlator happens before send; every
        // request built in this class that expects a reply follows that order.
        basicClient.putClientCommunicationHandlerRequestCorrelator(getHighscoreListRequest);
        basicClient.send(new MessageEnvelope(getHighscoreListRequest));
    }

    /**
     * creates GetHighscoreRequest Message and puts it into MessageWriter queue
     */
    private void handleGetHighscoreRequest() {
        GetHighscoreRequest getHighscoreRequest = new GetHighscoreRequest();
        basicClient.putClientCommunicationHandlerRequestCorrelator(getHighscoreRequest);
        basicClient.send(new MessageEnvelope(getHighscoreRequest));
    }

    /**
     * creates CheatSetToeggelMessage and puts it into MessageWriter queue
     */
    private void handleCheatSetToeggelMessage(String input) {
        // Only the swapping state is checked here; the turn flag is not consulted before this
        // message is sent.
        if (basicClient.getGame().getGameState() == GameState.CardSwapping) {
            logger.warn("Game is in swapping state not turn state");
            return;
        }

        CheatSetToeggelMessage cheatSetToeggelMessage = new CheatSetToeggelMessage();
        // The command code is cut off and the remainder is handed to Turn.parseTurn, so the
        // accepted format is whatever that parser takes.
        input= input.substring(4).trim();

        Turn turn = Turn.parseTurn(input);
        // Ownership is checked against this client's Player, found in the game's id-to-player map
        // by the client's own UUID.
        if (!basicClient.getGame().getIdToPLayerMap().get(basicClient.getUuid()).getCardsInHand().contains(turn.getCard())) {
            logger.warn("Player doesn't own " + turn.getCard());
            return;
        }

        cheatSetToeggelMessage.setTurn(turn);
        basicClient.send(new MessageEnvelope(cheatSetToeggelMessage));
        // The same post-send reset as after a normal turn or a swap: the turn flag is cleared and
        // an attached GUI is set to game state 0.
        basicClient.setHasTurn(false);
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().setGameState(0);
    }

    /**
     * creates PlayerInGameListRequest Message and puts it into MessageWriter queue
     */
    private void handleplayerInGameListRequest() {
        PlayerInGameListRequest playerInGameListRequest = new PlayerInGameListRequest();
        // Game queries such as this one register with the game-handler correlator instead of the
        // communication-handler one.
        basicClient.putClientGameHandlerRequestCorrelator(playerInGameListRequest);
        basicClient.send(new MessageEnvelope(playerInGameListRequest));
    }

    /**
     * creates GetLastCardPlayedRequest Message and puts it into MessageWriter queue
     */
    private void handleGetLastCardPlayedRequest() {
        GetLastCardPlayedRequest getLastCardPlayedRequest = new GetLastCardPlayedRequest();
        basicClient.putClientGameHandlerRequestCorrelator(getLastCardPlayedRequest);
        basicClient.send(new MessageEnvelope(getLastCardPlayedRequest));
    }

    /**
     * creates MakeTurnResponse Message and puts it into MessageWriter queue
     */
    private void handleMakeTurnResponse(String input) {
        if (basicClient.getGame().getGameState() == GameState.CardSwapping) {
            logger.warn("Game is in swapping state not turn state");
            return;
        }
        if (!basicClient.isHasTurn()) {
            basicClient.outputSystemMessage("Not your Turn");
            logger.warn("Not your Turn");
            return;
        }
        // A bare "GMTS" returns silently, without the "not a valid turn" message that a malformed
        // argument gets.
        if (input.substring(4).trim().length() < 1) return;
        input = input.substring(4).trim();

        // Expects exactly three whitespace-separated fields: a card, a colon-separated toeggel
        // list and a give-up flag, e.g. "<card> <t1>:<t2> false" splits into three entries; two or
        // four fields are rejected.
        String[] inputs = input.split("\\s+");
        if (inputs.length != 3) {
            basicClient.outputSystemMessage("not a valid turn");
            logger.warn("not a valid turn");
            return;
        }
        Card card = Card.parseString(inputs[0]);
        if (card == null) {
            basicClient.outputSystemMessage("invalid card given: "+ inputs[0]);
            logger.warn("invalid card given: "+inputs[0]);
            return;
        }
        // Unlike the swap handler, which checks the client's own card list, this check uses the
        // game's player map.
        Player player = basicClient.getGame().getIdToPLayerMap().get(basicClient.getUuid());
        if(!player.getCardsInHand().contains(card)) {
            basicClient.outputSystemMessage("you don't have this card");
            logger.warn("you don't have this card");
            return;
        }
        // Each colon-separated piece must parse; the first failure aborts the whole turn, so no
        // partial toeggel list is ever sent.
        String[] toeggelListString = inputs[1].split(":");
        List<Toeggel> toeggelList = new ArrayList<>();
        for (String toeggelString : toeggelListString) {
            Toeggel toeggel = Toeggel.parseToeggel(toeggelString);
            if (toeggel == null) {
                basicClient.outputSystemMessage("invalid toeggel given: "+toeggelString);
                logger.warn("invalid toeggel given: "+toeggelString);
                return;
            }
            toeggelList.add(toeggel);
        }
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
        // such as "yes" or "1", means false rather than an error.
        boolean giveUp = Boolean.parseBoolean(inputs[2]);
        Turn turn = new Turn(card,toeggelList,giveUp);
        MakeTurnResponse makeTurnResponse = new MakeTurnResponse();
        makeTurnResponse.setTurn(turn);
        basicClient.send(new MessageEnvelope(makeTurnResponse));
        // Clearing the flag makes a repeated GMTS fail the turn check above until something sets
        // hasTurn on the client again.
        basicClient.setHasTurn(false);
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().setGameState(0);
    }

    /**
     * creates GetTeammateRequest Message and puts it into MessageWriter queue
     */
    private void handleGetTeammateRequest() {
        GetTeammateRequest getTeammateRequest = new GetTeammateRequest();
        basicClient.putClientGameHandlerRequestCorrelator(getTeammateRequest);
        basicClient.send(new MessageEnvelope(getTeammateRequest));
    }

    /**
     * creates SwapCardResponse Message and puts it into MessageWriter queue
     * @param input input containing the card to swap
     */
    private void handleSwapCardResponse(String input) {
        // Swapping needs the turn flag but, unlike making a turn, does not look at the game state.
        if (!basicClient.isHasTurn()) {
            basicClient.outputSystemMessage("Not your Turn");
            logger.warn("Not your Turn");
            return;
        }

        if (input.substring(4).trim().length() < 1) return;
        Card card = Card.parseString(input.substring(4).trim());

        if (card == null) {
            basicClient.outputSystemMessage("Your Card is of invalid format, try again");
            logger.warn("Your Card is of invalid format, try again");
            return;
        }
        // Ownership is checked against the client's own card list from getCardsOnHand, not against
        // the game's player map that the turn handlers use.
        if(!basicClient.getCardsOnHand().contains(card)) {
            basicClient.outputSystemMessage("You don't have the card \"" + card.toString() + "\" on your hand, try again");
            logger.warn("You don't have the card \"" + card.toString() + "\" on your hand, try again");
            return;
        }

        SwapCardResponse swapCardResponse = new SwapCardResponse();
        swapCardResponse.setCard(card);
        // Each swap response gets a fresh random UUID as its id and is sent without correlator
        // registration.
        swapCardResponse.setId(UUID.randomUUID().toString());
        basicClient.send(new MessageEnvelope(swapCardResponse));
        basicClient.setHasTurn(false);
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().setGameState(0);

    }

    /**
     * creates CardsOnHandRequest Message and puts it into MessageWriter queue
     */
    private void handleCardsOnHandRequest() {
        CardsOnHandRequest cardsOnHandRequest = new CardsOnHandRequest();
        basicClient.putClientGameHandlerRequestCorrelator(cardsOnHandRequest);
        // Card and toeggel queries use the game-handler correlator, so their replies are tied to
        // that handler.
        MessageEnvelope cardsOnHandRequestEnvelope = new MessageEnvelope(cardsOnHandRequest);
        basicClient.send(cardsOnHandRequestEnvelope);
    }

    /**
     * creates GetToeggelRequest Message and puts it into MessageWriter queue
     */
    private void handleGetToeggelRequest() {
        GetToeggelRequest getToeggelRequest = new GetToeggelRequest();
        basicClient.putClientGameHandlerRequestCorrelator(getToeggelRequest);
        MessageEnvelope getToeggelRequestEnvelope = new MessageEnvelope(getToeggelRequest);
        basicClient.send(getToeggelRequestEnvelope);
    }

    /**
     * creates GetLobbiesRequest Message and puts it into MessageWriter queue
     */
    private void handleGetLobbiesRequest() {
        GetLobbiesRequest getLobbiesRequest = new GetLobbiesRequest();
        basicClient.putClientCommunicationHandlerRequestCorrelator(getLobbiesRequest);
        MessageEnvelope getLobbiesRequestEnvelope = new MessageEnvelope(getLobbiesRequest);
        basicClient.send(getLobbiesRequestEnvelope);
    }

    /**
     * creates GetPlayerInfoRequest Message and puts it into MessageWriter queue
     */
    private void handleGetPlayerInfoRequest() {
        GetPlayerInfoRequest getPlayerInfoRequest = new GetPlayerInfoRequest();
        MessageEnvelope getPlayerInfoEnvelope = new MessageEnvelope(getPlayerInfoRequest);
        // The envelope is built before registration here, but registration still happens before
        // send.
        basicClient.putClientCommunicationHandlerRequestCorrelator(getPlayerInfoRequest);
        basicClient.send(getPlayerInfoEnvelope);
    }

    /**
     * creates ExitLobbyRequest Message and puts it into MessageWriter queue
     */
    private void handleExitLobbyRequest() {
        //if not in a lobby
        if (basicClient.getLobbyID() == null) {
            basicClient.outputSystemMessage("you are not in a lobby");
            logger.warn("you are not in a lobby");
            return;
        }
        // The request carries no lobby ID; only the client-side lobby ID check above decides
        // whether it is sent.
        ExitLobbyRequest exitLobbyRequest = new ExitLobbyRequest();
        basicClient.putClientCommunicationHandlerRequestCorrelator(exitLobbyRequest);
        MessageEnvelope exitLobbyRequestEnvelope = new MessageEnvelope(exitLobbyRequest);
        basicClient.send(exitLobbyRequestEnvelope);
    }


    /**
     * creates JoinLobbyRequest Message and puts it into MessageWriter queue
     */
    private void handleJoinLobbyRequest(String input) {
        //if already in lobby
        if (basicClient.getLobbyID() != null) {
            basicClient.outputSystemMessage("you are already in a lobby: " + basicClient.getLobbyID());
            logger.warn("you are already in a lobby: " + basicClient.getLobbyID());
            return;
        }

        // A lobby ID must follow the code; a bare "CJLT" is dropped silently, while "CJLT  7 "
        // sends lobby ID "7".
        if (input.substring(4).trim().length() < 1) return;

        JoinLobbyRequest joinLobbyRequest = new JoinLobbyRequest();
        joinLobbyRequest.setLobbyID(input.substring(4).trim());
        basicClient.putClientCommunicationHandlerRequestCorrelator(joinLobbyRequest);
        MessageEnvelope joinLobbyReEnvelope = new MessageEnvelope(joinLobbyRequest);
        basicClient.send(joinLobbyReEnvelope);
    }

    /**
     * creates OpenLobbyRequest Message and puts it into MessageWriter queue
     */
    private void handleOpenLobbyRequest(String input) {
        //if already in lobby
        if(basicClient.getLobbyID() != null) {
            basicClient.outputSystemMessage("you are already in a lobby: "+ basicClient.getLobbyID());
            logger.warn("you are already in a lobby: " + basicClient.getLobbyID());
            return;
        }

        // Opening a lobby takes no argument, so any text after COLT is ignored; only the lobby ID
        // check above can stop the request.
        OpenLobbyRequest openLobbyRequest = new OpenLobbyRequest();
        basicClient.putClientCommunicationHandlerRequestCorrelator(openLobbyRequest);
        MessageEnvelope openLobbyReEnvelope = new MessageEnvelope(openLobbyRequest);
        basicClient.send(openLobbyReEnvelope);
    }

    /**
     * creates LogOut Message and puts it into MessageWriter queue
     * @param input input - ignored
     */
    private void handleLogOut(String input) {
        LogOutMessage logOutMessage = new LogOutMessage();
        MessageEnvelope logOutEnvelope = new MessageEnvelope(logOutMessage);
        // The logout is sent without correlator registration; clearing the running flag afterwards
        // puts it in the send path before the client stops.
        basicClient.send(logOutEnvelope);
        basicClient.setRunning(false);
    }

    /**
     * creates NicknameRequest Message and puts it into MessageWriter queue
     * @param input input containing the nickname
     */
    private void handleNicknameRequest(String input) {
        // An empty or whitespace-only nickname is dropped silently; otherwise the trimmed text
        // after the code is sent, e.g. "CNKT  bob " sends "bob".
        if (input.substring(4).trim().length() < 1) return;

        NicknameRequest nicknameRequest = new NicknameRequest();
        nicknameRequest.setNickname(input.substring(4).trim());
        basicClient.putClientCommunicationHandlerRequestCorrelator(nicknameRequest);
        MessageEnvelope nicknameRequestEnvelope = new MessageEnvelope(nicknameRequest);
        basicClient.send(nicknameRequestEnvelope);
    }

    /**
     * creates corresponding Message according to set mode and puts it into MessageWriter queue
     * @param message text input form user
     */
    public void handleChatInput(String message) {
        logger.debug("Chat input is being handled: " + message);

        // The mode from the last MBRC, MLBY or MWSP command picks the message type; before any
        // such command the mode is broadcast.
        switch (defaultChatType) {
            case "MBRC":
                // ClientMessage for BROADCAST messages is created and sent
                ChatBroadcastMessage chatMessageBroadcast =new ChatBroadcastMessage(basicClient.getUuid(), message.trim());
                // Broadcast text is trimmed, while the lobby and whisper branches below send the
                // message as given.
                MessageEnvelope messageEnvelope = new MessageEnvelope(chatMessageBroadcast);
                basicClient.send(messageEnvelope);
                break;
            case "MLBY":
                // ClientMessage for lobby messages is created and sent
                ChatLobbyMessage chatLobbyMessage = new ChatLobbyMessage();
                chatLobbyMessage.setMessage(message);
                chatLobbyMessage.setSender(basicClient.getUuid());
                // With no explicit receiver, the client's current lobby ID is used, which is null
                // when the client is in no lobby.
                chatLobbyMessage.setReceiver(defaultLobbyReceiver.isEmpty() ? basicClient.getLobbyID() : defaultLobbyReceiver);
                MessageEnvelope chatLobbyMessageEnvelope = new MessageEnvelope(chatLobbyMessage);
                basicClient.send(chatLobbyMessageEnvelope);
                break;
            case "MWSP":
                // ClientMessage for whisper messages is created and sent
                ChatWhisperMessage chatWhisperMessage = new ChatWhisperMessage();
                chatWhisperMessage.setMessage(message);
                chatWhisperMessage.setSender(basicClient.getUuid());
                // The stored nickname is looked up in the client's nickname-to-UUID map at send
                // time, so an empty or unknown name yields null and the message is not sent.
                String uuidReceiver = basicClient.getPlayerNicknameToUUIDMap().get(defaultWhisperReceiver);
                if (uuidReceiver == null) {
                    basicClient.outputSystemMessage("unknown whisper receiver: " + defaultWhisperReceiver);
                    // Leaving the switch here skips sending; the user sees a system message and
                    // nothing is logged.
                    break;
                }
                chatWhisperMessage.setReceiver(uuidReceiver);
                MessageEnvelope chatWhisperEnvelope = new MessageEnvelope(chatWhisperMessage);
                basicClient.send(chatWhisperEnvelope);
                break;
            // Not reached in practice: defaultChatType starts as "MBRC" and handleSystemInput only
            // ever assigns the three values handled above.
            default:
        }
    }
}
