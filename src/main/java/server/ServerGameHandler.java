/*
 * Dispatches game-phase messages from one connected client to handlers that read or change the
 * game in that client's lobby. handleGameMessages first checks that the client is in a lobby and
 * that the lobby has a game. It then switches on the payload's four-letter identificator and casts
 * the payload to the matching type. Query handlers build a response that carries the request's id,
 * so the client can pair it with its request, and send it through the client handler. Turn, cheat
 * and card-swap handlers look up the caller's Player by the client UUID and pass the change to the
 * lobby's LobbyGameHandler.
 */
package server;

import commons.HasConstants;

import game.Card;
import game.Game;
import game.GameState;
import game.Lobby;
import game.LobbyGameHandler;
import game.Player;
import game.TurnValidator;

import java.util.List;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

import types.CheatSetToeggelMessage;
import types.MessageEnvelope;
import types.requests.CardsOnHandRequest;
import types.requests.GetLastCardPlayedRequest;
import types.requests.GetTeammateRequest;
import types.requests.GetToeggelRequest;
import types.requests.PlayerInGameListRequest;
import types.requests.RequestCorrelator;
import types.responses.CardsOnHandResponse;
import types.responses.GetLastCardPlayedResponse;
import types.responses.GetTeammateResponse;
import types.responses.GetToeggelResponse;
import types.responses.MakeTurnResponse;
import types.responses.PlayerInGameListResponse;
import types.responses.SwapCardResponse;

/**
 * This class handles incoming game messages from a client.
 */
public class ServerGameHandler implements HasConstants {

    /**
     * Source of the lobby, client UUID, nickname and send channel for every handler; only the
     * first constructor sets it.
     */
    private ClientHandler clientHandler;
    private TurnValidator turnValidator;
    /**
     * Reassigned from the current lobby inside the turn, cheat and teammate handlers before each
     * use, so a value left over from an earlier call is never relied on.
     */
    private LobbyGameHandler lobbyGameHandler;
    private RequestCorrelator requestCorrelator = new RequestCorrelator();
    private Consumer<MessageEnvelope> sendConsumer;
    private final Logger logger = Logger.getLogger(getClass().toString());


    /**
     * Creates ServerGameHandler instance.
     * @param clientHandler for this GameHandler.
     */
    public ServerGameHandler(ClientHandler clientHandler) {
        this.clientHandler = clientHandler;
    }

    /**
     * Creates a ServerGameHandler instance
     * @param sendConsumer lambda to send Messages back to client
     */
    public ServerGameHandler(Consumer<MessageEnvelope> sendConsumer) {
        this.sendConsumer = sendConsumer;
    }

    public RequestCorrelator getRequestCorrelator() {
        return requestCorrelator;
    }

    /**
     * According to message type, this function handles game messages of the client.
     * @param messageEnvelope messageEnvelope.
     */
    public void handleGameMessages(MessageEnvelope messageEnvelope) {
        // The lobby check must come before getLobby().getGame(), which would dereference null
        // otherwise; in both cases the message is dropped with a warning and nothing is sent back.
        if (clientHandler.getLobby() == null) {
            logger.warn(clientHandler.getClientNickname() + " is not in a lobby");
            return;
        }
        if (clientHandler.getLobby().getGame() == null) {
            logger.warn(clientHandler.getClientNickname() + " is not in a game");
            return;
        }

        // Each case casts to the class whose getIdentificator returns that code, for example
        // "GCST" to CheatSetToeggelMessage; an identificator not listed matches no case and the
        // message is ignored.
        switch (messageEnvelope.getPayload().getIdentificator()) {

            case "GCHT":
                handleCardsOnHandRequest((CardsOnHandRequest) messageEnvelope.getPayload());
                break;

            case "GTRT":
                handleGetToeggelRequest((GetToeggelRequest) messageEnvelope.getPayload());
                break;

            case "GSCS":
                handleSwapCardResponse((SwapCardResponse) messageEnvelope.getPayload());
                break;

            case "GGTT":
                handleGetTeammateRequest((GetTeammateRequest) messageEnvelope.getPayload());
                break;

            case "GMTS":
                handleMakeTurnResponse((MakeTurnResponse) messageEnvelope.getPayload());
                break;
            case "GCPT":
                handleGetLastCardPlayedRequest((GetLastCardPlayedRequest) messageEnvelope.getPayload());
                break;
            case "GPLT":
                handleplayerInGameListRequest((PlayerInGameListRequest) messageEnvelope.getPayload());
                break;

            case "GCST":
                handleCheatSetToeggelMessage((CheatSetToeggelMessage) messageEnvelope.getPayload());
        }

    }

    /**
     * Applies a turn through cheatSetToeggel, gated like a normal turn; no response is sent
     * whether the turn is applied or skipped.
     */
    private void handleCheatSetToeggelMessage(CheatSetToeggelMessage payload) {
        lobbyGameHandler = clientHandler.getLobby().getLobbyGameHandler();
        Game game = clientHandler.getLobby().getGame();
        Player player = game.getIdToPLayerMap().get(clientHandler.getUUId());
        // Only the player whose hasTurn flag is set gets through; the player is found by the
        // client's UUID in the game's id map.
        if (!player.isHasTurn()) return;
        lobbyGameHandler.cheatSetToeggel(player,payload.getTurn());

    }

    /**
     * gets a list of all players.
     * @param request PlayerInGameListRequest
     */
    private void handleplayerInGameListRequest(PlayerInGameListRequest request) {
        PlayerInGameListResponse playerInGameListResponse = new PlayerInGameListResponse();
        // Echoes the request id so the client can match this reply to its PlayerInGameListRequest.
        playerInGameListResponse.setPlayerIDList(clientHandler.getLobby().getGame().getPlayerIDList());
        playerInGameListResponse.setId(request.getId());
        clientHandler.send(new MessageEnvelope(playerInGameListResponse));
    }

    /**
     * gets the last played card of the game.
     * @param request GetLastCardPlayedRequest
     */
    private void handleGetLastCardPlayedRequest(GetLastCardPlayedRequest request) {
        Card card = clientHandler.getLobby().getGame().getLastPlayedCard();
        // Before any card is played the handler returns without replying, so a client waiting on
        // this request id gets no answer.
        if (card == null) {
            logger.warn("No Card has yet been played");
            return;
        }
        GetLastCardPlayedResponse response = new GetLastCardPlayedResponse();

        response.setCard(card);
        response.setId(request.getId());
        clientHandler.send(new MessageEnvelope(response));

    }


    /**
     * Calls the method to update the game.
     * @param makeTurnResponse MakeTurnResponse
     */
    private void handleMakeTurnResponse(MakeTurnResponse makeTurnResponse) {
        // Same gate as the cheat handler: a client acting out of turn is ignored silently, and
        // checking the turn itself is left to updateGameTurn.
        lobbyGameHandler = clientHandler.getLobby().getLobbyGameHandler();
        Player player = clientHandler.getLobby().getGame().getIdToPLayerMap().get(clientHandler.getUUId());
        if (!player.isHasTurn()) return;
        lobbyGameHandler.updateGameTurn(player, makeTurnResponse.getTurn());
    }

    /**
     * Gets the teammateID of the player
     * @param request GetTeammateRequest
     */
    private void handleGetTeammateRequest(GetTeammateRequest request) {
        GetTeammateResponse response = new GetTeammateResponse();
        response.setId(request.getId());

        lobbyGameHandler = clientHandler.getLobby().getLobbyGameHandler();
        // Reads the game through the LobbyGameHandler instead of lobby.getGame(), then returns the
        // teammate UUID stored on the caller's Player.
        Player player = lobbyGameHandler.getGame().getIdToPLayerMap().get(clientHandler.getUUId());
        String teammateID = player.getUuidTeammate();
        response.setTeammateID(teammateID);
        clientHandler.send(new MessageEnvelope(response));
    }

    /**
     * Stores the card to swap and sends the response back.
     * @param response SwapCardResponse
     */
    private void handleSwapCardResponse(SwapCardResponse response) {
        Lobby lobby = clientHandler.getLobby();
        // Swaps are accepted only while the game is in the CardSwapping state; otherwise nothing
        // is recorded or sent.
        if (!lobby.getGame().getGameState().equals(GameState.CardSwapping)) {
            logger.warn("Game is not in CardSwapping state");
            return;
        }
        Player player = lobby.getGame().getIdToPLayerMap().get(clientHandler.getUUId());
        List<Card> cardsOnHand = player.getCardsInHand();

        // A card the player does not hold is not recorded; the server sends a CardsOnHandRequest
        // back to the client instead.
        if (!cardsOnHand.contains(response.getCard())) {
            clientHandler.send(new MessageEnvelope(new CardsOnHandRequest()));
            return;
        }

        // Records the chosen card under the client's UUID, then echoes the same SwapCardResponse
        // to the client as confirmation.
        lobby.getLobbyGameHandler().putCardsToSwapInMap(clientHandler.getUUId(),response.getCard());
        clientHandler.send(new MessageEnvelope(response));
    }

    /**
     * Returns the cards that the player has on their hand.
     * @param cardsOnHandRequest CardsOnHandRequest
     */
    private void handleCardsOnHandRequest(CardsOnHandRequest cardsOnHandRequest) {
        Lobby lobby = clientHandler.getLobby();
        Player player = lobby.getGame().getIdToPLayerMap().get(clientHandler.getUUId());
        CardsOnHandResponse cardsOnHandResponse = new CardsOnHandResponse();
        cardsOnHandResponse.setId(cardsOnHandRequest.getId());
        // The response carries the list returned by the Player's getCardsInHand, tagged with the
        // request id.
        cardsOnHandResponse.setList(player.getCardsInHand());
        MessageEnvelope messageEnvelope = new MessageEnvelope(cardsOnHandResponse);
        clientHandler.send(messageEnvelope);
    }

    /**
     * Sends the toeggel list of the game.
     * @param getToeggelRequest GetToeggelRequest
     */
    private void handleGetToeggelRequest(GetToeggelRequest getToeggelRequest) {
        Lobby lobby = clientHandler.getLobby();
        GetToeggelResponse getToeggelResponse = new GetToeggelResponse();
        getToeggelResponse.setId(getToeggelRequest.getId());
        // Sends the game's toeggel list under the request id, with no check of game state beyond
        // the guards in handleGameMessages.
        getToeggelResponse.setList(lobby.getGame().getToeggelList());
        MessageEnvelope messageEnvelope = new MessageEnvelope(getToeggelResponse);
        clientHandler.send(messageEnvelope);
    }
}
