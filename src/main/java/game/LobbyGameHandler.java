/*
 * Runs one lobby's game by turning lobby requests into game changes and client messages.
 * startRound deals cards and asks every member for a swap card. Once four swap cards arrive,
 * putCardsToSwapInMap swaps them, switches to the Turn state, sends every hand and the toeggel
 * list, and calls startNewTurn. Each move then comes in through updateGameTurn, or through
 * cheatSetToeggel for a cheat move. Both apply the move, send the update and call startNewTurn
 * again. That method advances the game's rotating playerTurn index, skips players without cards
 * and starts a new round when the game reports the round finished.
 */
package game;

import commons.HasConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import server.ClientHandler;

import types.MessageEnvelope;
import types.YourPlayerNumberMessage;
import types.requests.MakeTurnRequest;
import types.requests.SwapCardRequest;
import types.responses.CardsOnHandResponse;
import types.responses.GetHighscoreResponse;
import types.responses.GetLastCardPlayedResponse;
import types.responses.GetToeggelResponse;

/**
 * sends messages from the lobby to the players - only handles game specific messages like CardsOnHandMessage etc.
 * has instance of Game and Lobby -> updates Clients, validates game
 */
public class LobbyGameHandler implements HasConstants {
    private Lobby lobby;
    private Game game;
    private TurnValidator turnValidator;
    /**
     * Holds one swap card per player ID during CardSwapping. It is cleared at the start of each
     * swap phase.
     */
    private Map<String, Card> playerIDToRequestedCardSwapMap = new HashMap<>();
    /**
     * turnInt and roundInt are only used in log lines. Each is logged before it is incremented, so
     * the first turn and round log as 0.
     */
    private int turnInt = 0;
    private int roundInt = 0;

    private final Logger logger = Logger.getLogger(getClass().toString());

    public LobbyGameHandler(Lobby lobby, Game game) {
        this.lobby = lobby;
        this.game = game;
        // The validator is bound to the same Game instance that this handler changes, so it always
        // checks against the current board.
        turnValidator = new TurnValidator(game);
    }

    public TurnValidator getTurnValidator() {
        return turnValidator;
    }

    public Lobby getLobby() {
        return lobby;
    }

    public Game getGame() {
        return game;
    }

    /**
     * handles CardOnHandMessage Request from lobby. Iterates through playerToCardsMap and send Message to clients.
     *
     * @param playerIDToCardsMap contains the cards of each player ID
     */
    public void handleCardsOnHandMessage(Map<String, List<Card>> playerIDToCardsMap) {
        //iterate through map and send Messages to Clients
        for (Map.Entry<String, List<Card>> entry : playerIDToCardsMap.entrySet()) {
            CardsOnHandResponse cardsOnHandResponse = new CardsOnHandResponse();
            cardsOnHandResponse.setList(entry.getValue());
            MessageEnvelope messageEnvelope = new MessageEnvelope(cardsOnHandResponse);
            // Each client receives only the hand stored under its own player ID.
            lobby.getIdToClientHandlerMap().get(entry.getKey()).send(messageEnvelope);
        }
    }

    /**
     * Game state is set to cardSwapping and active players have to swap cards and postpone turn
     */
    public void swapCardsTurn() {
        // Cleared before the request goes out so that cards from the previous round cannot count
        // toward this round's four.
        playerIDToRequestedCardSwapMap.clear();
        //send cardSwap messages to all players
        lobby.broadcastToLobbyMembers(new MessageEnvelope(new SwapCardRequest()));
        game.setGameState(GameState.CardSwapping);
    }

    /**
     * put Card to swap in map. when map reaches size 4 owners of this cards will
     * get new cards from their teammates
     */
    public synchronized void putCardsToSwapInMap(String playerID, Card card) {
        // The first card a player submits is kept and later submissions are ignored. The method is
        // synchronized so swap requests from several client threads update the map one at a time.
        if (playerIDToRequestedCardSwapMap.get(playerID) != null)
            return;
        playerIDToRequestedCardSwapMap.put(playerID, card);
        logger.info("Player " + playerID + " has put " + card.toString() + " to swap");
        // The swap runs only when the fourth distinct player ID is added. The map is not cleared
        // here, so entries stay until the next swapCardsTurn.
        if (playerIDToRequestedCardSwapMap.size() == 4) {
            game.swapCards(playerIDToRequestedCardSwapMap);
            game.setGameState(GameState.Turn);
            // The order matters: swap the cards, enter Turn, send the changed hands, then prompt
            // the player whose index startRound set.
            sendUpdate();
            startNewTurn();
        }
    }

    /**
     * Sends each client its own current hand and then the shared toeggel list. The same toeggel
     * response object is reused for every client.
     */
    public void sendUpdate() {
        // inform all players about position of toeggel

        GetToeggelResponse getToeggelResponse = new GetToeggelResponse();
        getToeggelResponse.setList(game.getToeggelList());

        for (ClientHandler clientHandler : lobby.getClientHandlerList()) {
            // The player is found under the client handler's UUID, so player IDs and client UUIDs
            // must be the same strings.
            Player player = game.getIdToPLayerMap().get(clientHandler.getUUId());
            //send cards on hand to client
            CardsOnHandResponse cardsOnHandResponse = new CardsOnHandResponse();
            cardsOnHandResponse.setList(player.getCardsInHand());
            clientHandler.send(new MessageEnvelope(cardsOnHandResponse));

            //send Toeggel
            clientHandler.send(new MessageEnvelope(getToeggelResponse));
        }
    }

    public void startRound() {
        //round can not be started if player has won
        if (game.getGameState() == GameState.Finished) {
            return;
        }
        logger.info("Round: " + roundInt + " has started");
        roundInt++;
        // Resets who has cards, refills and deals the deck, and then requests swap cards. No
        // MakeTurnRequest is sent until the swap completes.
        game.resetHasCards();
        game.refillCardDeck();
        game.distributeCards();
        swapCardsTurn();

        //set playerToStartRound as player on Turn
        game.setPlayerTurn(game.getPlayerToStartRound());

        //set next player to start round
        int tempPlayerToStartRound = game.getPlayerToStartRound();
        // With 4 clients, index 3 wraps to 0 and any other index adds 1. Because the test uses >=,
        // an out-of-range index also wraps.
        if (tempPlayerToStartRound >= lobby.getClientHandlerList().size() - 1) {
            game.setPlayerToStartRound(0);
        } else {
            game.setPlayerToStartRound(tempPlayerToStartRound + 1);
        }
    }

    public void startNewTurn() {
        //if the round is finished a new round is started,
        //players without cards are skipped
        if (game.getGameState() == GameState.Finished) {
            return;
        }
        logger.info("Turn: " + turnInt + " has started");
        turnInt++;
        String playerID = game.getPlayerOnTurnID();
        Player player = game.getIdToPLayerMap().get(playerID);
        // The round-finished check comes before the hand check, so a finished round starts a new
        // deal instead of skipping players.
        if (game.roundFinished()) {
            //reset player didn't have cards and set toeggel to first position, refill card stack
            // send update to players with new toeggel information
            startRound();
        } else if (!player.isHasCards()) {
            // A player without cards is skipped by advancing the index and recursing. This repeats
            // until a player with cards is reached or the round is reported finished.
            int tempPlayerTurn = game.getPlayerTurn();
            if (tempPlayerTurn == lobby.getClientHandlerList().size() - 1) {
                game.setPlayerTurn(0);
            } else {
                game.setPlayerTurn(tempPlayerTurn + 1);
            }
            startNewTurn();

        } else {
            logger.info("Player " + game.getPlayerIDList().indexOf(playerID) + " has Turn");
            // The index is advanced after the prompt is sent, so while this player moves,
            // playerTurn already points at the next player.
            player.setHasTurn(true);
            ClientHandler clientHandler = lobby.getIdToClientHandlerMap().get(playerID);
            clientHandler.send(new MessageEnvelope(new MakeTurnRequest()));

            int tempPlayerTurn = game.getPlayerTurn();
            if (tempPlayerTurn == lobby.getClientHandlerList().size() - 1) {
                game.setPlayerTurn(0);
            } else {
                game.setPlayerTurn(tempPlayerTurn + 1);
            }
        }
    }

    /**
     * if player has given up, his cards are removed and the next turn is started
     */
    public void updateGameTurn(Player player, Turn turn) {

        // Giving up bypasses validation. The hand is emptied, so startNewTurn will skip this
        // player until the next deal. hasTurn is cleared only after the next turn has been
        // started.
        if (turn.isGiveUp()) {
            logger.info(player.getUuidSelf() + " has layed down his cards");
            player.setHasCards(false);
            player.getCardsInHand().clear();
            sendUpdate();
            startNewTurn();
            player.setHasTurn(false);
            return;
        }
        // An invalid move changes nothing; the same player is simply prompted again.
        boolean isValid = turnValidator.validateTurn(player.getUuidSelf(), turn);
        if (!isValid) {
            ClientHandler clientHandler = lobby.getIdToClientHandlerMap().get(player.getUuidSelf());
            clientHandler.send(new MessageEnvelope(new MakeTurnRequest()));
            return;
        }
        logger.info("requested turn from " + player.getUuidSelf() + " is " + isValid);
        logger.info("Turn is: " + turn.toString());
        //set lastPlayedCardInGame
        Card card = turn.getCard();
        List<Toeggel> toeggelList = turn.getToeggelList();
        game.setLastPlayedCard(card);
        //send lastPlayedCard to players
        GetLastCardPlayedResponse getLastCardPlayedResponse = new GetLastCardPlayedResponse();
        getLastCardPlayedResponse.setCard(card);
        lobby.broadcastToLobbyMembers(new MessageEnvelope(getLastCardPlayedResponse));
        //remove card from hand
        boolean removed = player.getCardsInHand().remove(card);
        if (!removed) {
            logger.error("didn't remove card from hand of player " + player.getUuidSelf());
        }
        // An empty hand marks the player as out of cards for the rest of the round.
        if (player.getCardsInHand().size() < 1) {
            player.setHasCards(false);
        }

        //set positions of toeggel -> first position to 0, then new position that is valid to avoid collisions
        for (Toeggel toeggel : toeggelList) {
            int id = toeggel.getToeggelID();
            game.getToeggelList().get(id).setCurrentPosition(0);
        }
        for (Toeggel toeggel : toeggelList) {
            int id = toeggel.getToeggelID();
            game.getToeggelList().get(id).setCurrentPosition(toeggel.getMoveToPosition());

            // Any other toeggel standing on the target field is sent back to 0, and the moving
            // player's highscore rises by 1 for each such hit.
            for (Toeggel toeggelInGame : game.getToeggelList()) {
                if (toeggelInGame.getCurrentPosition() == toeggel.getMoveToPosition() && toeggelInGame.getToeggelID() != id) {
                    toeggelInGame.setCurrentPosition(0);
                    updateHighscore(player);
                }
            }
        }
        player.setHasTurn(false);

        //aufpassen
        for (int i = 0; i < 4; i++) {
            if (game.getGameState() != GameState.Finished) {
                checkPlayerFinished(game.getIdToPLayerMap().get(game.getPlayerIDList().get(i)));
            }
        }

        //prepare update to clients with toeggel postion
        sendUpdate();

        // Every move ends by sending the new board and hands and then prompting the next player.
        startNewTurn();
    }

    /**
     * Increments this client's entry in its highscore map (for example 3 becomes 4) and sends the
     * new value only to that client.
     */
    private void updateHighscore(Player player) {
        ClientHandler clientHandler = lobby.getIdToClientHandlerMap().get(player.getUuidSelf());
        Map<String, Integer> map = clientHandler.getHighscoreList();
        int value = map.get(clientHandler.getUUId()) + 1;
        map.replace(clientHandler.getUUId(), value);
        logger.debug(clientHandler.getUUId() + " has now high score: " + map.get(clientHandler.getUUId()));
        GetHighscoreResponse getHighscoreResponse = new GetHighscoreResponse();
        getHighscoreResponse.setHighscore(value);
        clientHandler.send(new MessageEnvelope(getHighscoreResponse));
    }

    /**
     * Sets the client's highscore to 0 and sends it to that client. It is called after every
     * accepted cheat move.
     */
    private void resetHighscore(Player player) {
        ClientHandler clientHandler = lobby.getIdToClientHandlerMap().get(player.getUuidSelf());
        Map<String, Integer> map = clientHandler.getHighscoreList();
        map.replace(clientHandler.getUUId(), 0);
        logger.debug("cheater bechömed eis ufs dach");
        GetHighscoreResponse getHighscoreResponse = new GetHighscoreResponse();
        getHighscoreResponse.setHighscore(0);
        clientHandler.send(new MessageEnvelope(getHighscoreResponse));
    }

    private void checkPlayerFinished(Player player) {
        boolean foundToeggelNotInSafePlace = false;
        // Scans the four consecutive toeggel IDs starting at ownedToeggel; for example, 4 covers
        // IDs 4 to 7. A position below 100 counts as outside the safe home area.
        for (int i = player.getOwnedToeggel(); i < player.getOwnedToeggel() + 4; i++) {
            if (game.getToeggelList().get(i).getCurrentPosition() < 100) {
                foundToeggelNotInSafePlace = true;
            }
        }
        Player teammate = game.getIdToPLayerMap().get(player.getUuidTeammate());
        // The first time all four are home, the player is marked finished and takes over the
        // teammate's toeggel, home field and starting field. The player is also sent the
        // teammate's index as its new player number, so it goes on moving the teammate's pieces.
        if (foundToeggelNotInSafePlace == false && player.isFinished() == false) {
            logger.info("player " + player.getUuidSelf() + " has no Toeggel outside of home");
            player.setFinished(true);

            player.setOwnedToeggel(teammate.getOwnedToeggel());
            player.setHomeField(teammate.getHomeField());
            player.setStartingField(teammate.getStartingField());
            YourPlayerNumberMessage yourPlayerNumberMessage = new YourPlayerNumberMessage();
            yourPlayerNumberMessage.setPlayerNumber(game.getPlayerIDList().indexOf(player.getUuidTeammate()));
            lobby.getIdToClientHandlerMap().get(player.getUuidSelf()).send(new MessageEnvelope(yourPlayerNumberMessage));
        }

        if (teammate.isFinished() && player.isFinished()) {
            // The team is chosen from the block of four toeggel IDs the player now owns. For
            // example, ownedToeggel 8 gives 8/4 = 2, and blocks 0 and 2 map to team 1.
            if (player.getOwnedToeggel() / 4 == 0 || player.getOwnedToeggel() / 4 == 2) {
                lobby.endGame(1); // 1 = Mannschaft1 hat gewundn
            } else {
                lobby.endGame(2); // 2 = Mannschaft 2 hat gewonnen
            }
        }
    }

    /**
     * sets toeggelposition according to cheating turn, still checks for correctness of message format
     */
    public void cheatSetToeggel(Player player, Turn turn) {
        logger.debug("let the cheating start");
        Card cheatCard = turn.getCard();
        // A cheat move is accepted only if it plays a card the player holds and lists exactly one
        // entry per game toeggel.
        if (player.getCardsInHand().contains(turn.getCard()) && cheatCard != null && turn.getToeggelList().size() == game.getToeggelList().size()) {
            // Entry i must carry the same ID as the game's toeggel at index i. Any mismatch
            // prompts the player again and changes nothing.
            for (int i = 0; i < game.getToeggelList().size(); i++) {
                Toeggel toeggel = game.getToeggelList().get(i);
                int id = toeggel.getToeggelID();
                int cheatToeggelID = turn.getToeggelList().get(i).getToeggelID();
                if (id != cheatToeggelID) {
                    ClientHandler clientHandler = lobby.getIdToClientHandlerMap().get(player.getUuidSelf());
                    clientHandler.send(new MessageEnvelope(new MakeTurnRequest()));
                    logger.warn("All Toeggel in cheat message need to be listed from 1 - 15");
                    return;
                }
            }

            Card card = turn.getCard();
            game.setLastPlayedCard(card);
            GetLastCardPlayedResponse getLastCardPlayedResponse = new GetLastCardPlayedResponse();
            getLastCardPlayedResponse.setCard(card);
            lobby.broadcastToLobbyMembers(new MessageEnvelope(getLastCardPlayedResponse));
            //remove card from hand
            boolean removed = player.getCardsInHand().remove(card);
            if (!removed) {
                logger.error("didn't remove card from hand of player " + player.getUuidSelf());
            }


            // Every toeggel is first placed directly at the moveToPosition given at the same
            // index.
            for (int i = 0; i < game.getToeggelList().size(); i++) {
                Toeggel toeggel = game.getToeggelList().get(i);

                Toeggel cheatToeggel = turn.getToeggelList().get(i);
                toeggel.setCurrentPosition(cheatToeggel.getMoveToPosition());
            }

            logger.info("Turn is: " + turn.toString());
            // The placement is then applied again by ID, and any other toeggel on the target field
            // goes to 0. These hits do not raise the highscore.
            for (Toeggel toeggel : turn.getToeggelList()) {
                int id = toeggel.getToeggelID();
                game.getToeggelList().get(id).setCurrentPosition(toeggel.getMoveToPosition());

                for (Toeggel toeggelInGame : game.getToeggelList()) {
                    if (toeggelInGame.getCurrentPosition() == toeggel.getMoveToPosition() && toeggelInGame.getToeggelID() != id) {
                        toeggelInGame.setCurrentPosition(0);
                    }
                }
            }

            resetHighscore(player);
            player.setHasTurn(false);
            // Only the cheating player is checked for finishing here, not all four players.
            checkPlayerFinished(player);

            //prepare update to clients with toeggel postion
            sendUpdate();
            startNewTurn();
        } else {
            // A malformed cheat move or one with a card not in hand is rejected by prompting the
            // same player again.
            ClientHandler clientHandler = lobby.getIdToClientHandlerMap().get(player.getUuidSelf());
            clientHandler.send(new MessageEnvelope(new MakeTurnRequest()));
            logger.warn("Cheat message has not the right format: " + turn.toString());
        }
    }

}
