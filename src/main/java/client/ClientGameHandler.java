/*
 * Dispatches in-game server messages to the client: hand cards, token ("Toeggel") positions, turn
 * and card-swap prompts, player number, teammate, last card played, and game start and finish. It
 * shares the BasicClient with the communication handler but keeps its own correlator for game
 * requests, and most responses are matched against a stored request unless their id is the string
 * "null". GameStartedMessage creates the Game object that the swap, turn, card and token handlers
 * later dereference, so those messages depend on a game having been started. Each GUI update is
 * skipped when no GUI handler is set.
 */
package client;

import commons.HasConstants;

import game.Game;
import game.GameState;
import game.Player;

import java.util.stream.Collectors;

import org.apache.log4j.Logger;

import types.GameFinishedMessage;
import types.GameStartedMessage;
import types.MessageEnvelope;
import types.YourPlayerNumberMessage;
import types.requests.CardsOnHandRequest;
import types.requests.Correlatable;
import types.requests.GetLastCardPlayedRequest;
import types.requests.GetTeammateRequest;
import types.requests.GetToeggelRequest;
import types.requests.MakeTurnRequest;
import types.requests.PlayerInGameListRequest;
import types.requests.RequestCorrelator;
import types.responses.CardsOnHandResponse;
import types.responses.GetLastCardPlayedResponse;
import types.responses.GetTeammateResponse;
import types.responses.GetToeggelResponse;
import types.responses.PlayerInGameListResponse;
import types.responses.SwapCardResponse;

public class ClientGameHandler implements HasConstants {
    /**
     * Stores outgoing game requests; requests sent through the communication correlator cannot be
     * matched here.
     */
    private RequestCorrelator gameRequestCorrelator = new RequestCorrelator();
    private BasicClient basicClient;
    private final Logger logger = Logger.getLogger(this.getClass().toString());

    public ClientGameHandler(BasicClient basicClient) {
        this.basicClient = basicClient;
    }

    public RequestCorrelator getGameRequestCorrelator() {
        return gameRequestCorrelator;
    }

    /**
     * Unknown identifiers are ignored. "GSCT" and "GMTT" are prompts from the server rather than
     * replies, and the swap prompt is handled without reading its payload.
     */
    public void handleGameMessage(MessageEnvelope messageEnvelope) {
        switch (messageEnvelope.getPayload().getIdentificator()) {

            case "GCHS":
                handleCardsOnHandResponse((CardsOnHandResponse) messageEnvelope.getPayload()); break;
            case "GTRS":
                handleGetToeggelResponse((GetToeggelResponse) messageEnvelope.getPayload()); break;
            case "GGHS":
                handleGameHasStartedMessage((GameStartedMessage) messageEnvelope.getPayload()); break;
            case "GSCT":
                handleSwapCardRequest(); break;
            case "GSCS":
                handleSwapCardResponse((SwapCardResponse) messageEnvelope.getPayload()); break;
            case "GGTS":
                handleGetTeammateResponse((GetTeammateResponse) messageEnvelope.getPayload()); break;
            case "GMTT":
                handleMakeTurnRequest((MakeTurnRequest) messageEnvelope.getPayload()); break;
            case "GCPS":
                handleGetLastCardPlayedResponse((GetLastCardPlayedResponse) messageEnvelope.getPayload()); break;
            case "GPNM":
                handleYourPlayerNumberMessage((YourPlayerNumberMessage) messageEnvelope.getPayload()); break;
            case "GPLS":
                handleplayerInGameListResponse((PlayerInGameListResponse) messageEnvelope.getPayload()); break;
            case "GGFM":
                handleGameFinishedMessage((GameFinishedMessage) messageEnvelope.getPayload()); break;
        }
    }
    private void handleGameFinishedMessage(GameFinishedMessage gameFinishedMessage) {
        // The winner is shown before the game field is reset, and neither step runs without a GUI.
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().declareWinner(gameFinishedMessage.getWinner());
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().resetGameFieldGUI();
    }

    private void handleplayerInGameListResponse(PlayerInGameListResponse response) {
        if( !response.getId().equals("null") ) { //request and not event
            Correlatable request = gameRequestCorrelator.getRequest(response);
            if (request == null) {
                logger.error("no correlated request stored " + response.getId());
                return;
            }
            if (!(request instanceof PlayerInGameListRequest)) {
                logger.error("expected request to be: " + PlayerInGameListRequest.class.getName() + ", but found: " + request.getClass().getName());
                return;
            }
        }else{//event
            logger.info("PlayerInGameListResponse is an event");
        }
        // Each player UUID is mapped to its nickname. For example, ["u1", "u2"] with the name map
        // {u1 -> "Ann"} prints "Players in the Game: [Ann, null]", because a missing UUID yields
        // null.
        basicClient.outputSystemMessage("Players in the Game: " + response.getPlayerIDList().stream()
                .map(basicClient.getUuidToPlayerNicknameMap()::get).collect(Collectors.toList()));

        logger.debug("PlayerInGameListResponse, id: " + response.getId() + " is being handled");
    }

    private void handleYourPlayerNumberMessage(YourPlayerNumberMessage message) {
        basicClient.setPlayerNumber(message.getPlayerNumber());
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().setPlayerIndexAndShowDialog(basicClient.getPlayerNumber());
        logger.info("You are Player number " + message.getPlayerNumber());
        basicClient.outputSystemMessage("You are Player number " + message.getPlayerNumber());
        logger.debug("YourPlayerNumberMessage is being handled");
    }

    private void handleGetLastCardPlayedResponse(GetLastCardPlayedResponse response) {
        if( !response.getId().equals("null") ) { //request and not event
            Correlatable request = gameRequestCorrelator.getRequest(response);
            if (request == null) {
                logger.error("no correlated request stored " + response.getId());
                return;
            }
            if (!(request instanceof GetLastCardPlayedRequest)) {
                logger.error("expected request to be: " + GetLastCardPlayedRequest.class.getName() + ", but found: " + request.getClass().getName());
                return;
            }
        }else{//event
            logger.info("GetLastCardPlayedResponse is an event");
        }
        // The card is stored on the client first. The following lines call toString on it, so a
        // response without a card would throw before any output or GUI update.
        basicClient.setLastCardPlayed(response.getCard());
        logger.info(response.getCard().toString() + "has been played in the last Turn");
        basicClient.outputSystemMessage(response.getCard().toString() + "has been played in the last Turn");
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().setLastCardPlayed(response.getCard());
        logger.debug("GetLastCardPlayedResponse, id: " + response.getId() + " is being handled");
    }

    private void handleSwapCardRequest() {
        // Grants the turn and switches the game to CardSwapping. This needs a game created by
        // GameStartedMessage, and GUI state code 2 corresponds to swapping.
        basicClient.setHasTurn(true);
        basicClient.getGame().setGameState(GameState.CardSwapping);
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().setGameState(2);
        basicClient.outputSystemMessage("choose a card to swap with your teammate and enter it in the format: /GSCS number,CardColor");
        logger.debug("SwapCardRequest is being handled");
    }

    private void handleMakeTurnRequest(MakeTurnRequest makeTurnRequest) {
        // Same pattern as the swap prompt, but it switches to the Turn state, with GUI state code
        // 1. Both prompts tell the user which command format to type.
        basicClient.setHasTurn(true);
        basicClient.getGame().setGameState(GameState.Turn);
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().setGameState(1);
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().openDialogMessageInGUI("It's your turn!");
        basicClient.outputSystemMessage("It's your turn!");
        basicClient.outputSystemMessage("enter your Turn in the following format: /GMTS number,cardcolor toeggelID,toeggelCurrentPos,toeggelMoveToPos giveUpBoolean");
        logger.debug("MakeTurnRequest is being handled");
    }

    private void handleGetTeammateResponse(GetTeammateResponse response) {
        if( !response.getId().equals("null")) { //request and not event
            Correlatable request = gameRequestCorrelator.getRequest(response);
            if (request == null) {
                logger.error("no correlated request stored " + response.getId());
                return;
            }
            if (!(request instanceof GetTeammateRequest)) {
                logger.error("expected request to be: " + GetTeammateRequest.class.getName() + ", but found: " + request.getClass().getName());
                return;
            }
        }else{//event
            logger.info("GetTeammateResponse is an event");
        }

        // An unknown teammate UUID yields null, and the message then reads "Your Teammate is:
        // null".
        String teammate = basicClient.getUuidToPlayerNicknameMap().get(response.getTeammateID());

        basicClient.outputSystemMessage("Your Teammate is: " + teammate);
        logger.debug("GetTeammateResponse, id: " + response.getId() + " is being handled");
    }

    private void handleSwapCardResponse(SwapCardResponse response) {
        // No correlation check is done here: the response is only echoed to the system output.
        basicClient.outputSystemMessage("Requested " + response.getCard() + " for swap");
        logger.debug("SwapCardResponse, id: " + response.getId() + " is being handled");
    }

    private void handleGameHasStartedMessage(GameStartedMessage message) {
        // Marks the client as in game and replaces any previous Game with one built from the
        // announced player ids. Later card and token handlers rely on this Game.
        basicClient.setInGame(true);
        basicClient.setGame( new Game(message.getPlayerIDList()));
        basicClient.outputSystemMessage("The Game has started!");
        logger.debug("GameHasStarted is being handled");
    }

    private void handleCardsOnHandResponse(CardsOnHandResponse cardsOnHandResponse){
        // This is the only handler that also treats a null id reference as an event. The others
        // would throw NullPointerException on a null id.
        if( cardsOnHandResponse.getId() != null && !cardsOnHandResponse.getId().equals("null") ) { //request and not event
            Correlatable request = gameRequestCorrelator.getRequest(cardsOnHandResponse);
            if (request == null) {
                logger.error("no correlated request stored " + cardsOnHandResponse.getId());
                return;
            }
            if ( !(request instanceof CardsOnHandRequest) ) {
                logger.error("expected request to be: " + CardsOnHandRequest.class.getName() + ", but found: " + request.getClass().getName());
                return;
            }
        }else{//event
            logger.info("CardsOnHandResponse is an event");
        }

        basicClient.setCardsOnHand(cardsOnHandResponse.getList());
        // Finds this client's own Player by its UUID. That requires the UUID to have been received
        // and to be among the ids in the started game; otherwise the lookup returns null and the
        // next line throws.
        Player player = basicClient.getGame().getIdToPLayerMap().get(basicClient.getUuid());
        player.setCardsInHand(cardsOnHandResponse.getList());

        logger.info(cardsOnHandResponse.formattedTOString());
        basicClient.outputSystemMessage(cardsOnHandResponse.formattedTOString());
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().updateCardComponent(cardsOnHandResponse.getList());

        logger.debug("CardsOnHandResponse, id: " + cardsOnHandResponse.getId() + " is being handled");
    }

    private void handleGetToeggelResponse(GetToeggelResponse getToeggelResponse) {
        if( !getToeggelResponse.getId().equals("null")) { //request and not event
            Correlatable request = gameRequestCorrelator.getRequest(getToeggelResponse);
            if (request == null) {
                logger.error("no correlated request stored " + getToeggelResponse.getId());
                return;
            }
            if ( !(request instanceof GetToeggelRequest) ) {
                logger.error("expected request to be: " + GetToeggelRequest.class.getName() + ", but found: " + request.getClass().getName());
                return;
            }
        }else{//event
            logger.info("GetToeggelResponse is an event");
        }

        // The token list in the current Game is replaced wholesale, and the same list then drives
        // the playboard redraw.
        basicClient.getGame().setToeggelList(getToeggelResponse.getList());
        logger.info(getToeggelResponse.formattedTOString());
        basicClient.outputSystemMessage(getToeggelResponse.formattedTOString());
        if (basicClient.getGuiHandler() != null) basicClient.getGuiHandler().updatePlayboardComponent(getToeggelResponse.getList());

        logger.debug("GetToeggelResponse, id: " + getToeggelResponse.getId() + " is being handled");
    }
}
