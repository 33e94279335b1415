/*
 * Plays whole games end to end: one server is started for the class, and each test opens its own
 * game of four shell clients named from a prefix plus the seat index. Tests type protocol commands
 * into the clients and wait for the server's text replies. They then check both the clients' view
 * (hand, lobby id) and the server's state, reached through MasterLobby or the peers' server-side
 * lookups. Most tests first complete the swap phase with swapAll, since turns begin only after
 * every player has requested a swap.
 */
package client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.Card;
import game.CardColor;
import game.GameState;
import game.Toeggel;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import server.MasterLobby;

/**
 * the game jobs through four shell clients against the real server
 */
class ShellGameTest {
    private static int port;

    @BeforeAll
    static void startServer() throws Exception {
        port = Peer.startServer();
    }

    /**
     * Lists positions by Toeggel index, the same layout as the arrays given to cheat, so
     * assertArrayEquals compares them field by field.
     */
    private static int[] positions(List<Toeggel> toeggelList) {
        return toeggelList.stream().mapToInt(Toeggel::getCurrentPosition).toArray();
    }

    @Test
    void fourthPlayerStartsTheGame() {
        Peer[] peers = Peer.startGame(port, "Start");
        for (int i = 0; i < 4; i++) {
            peers[i].await("The Game has started!");
            peers[i].await("You are Player number " + i);
            // Teammates sit across the table: seat 1 pairs with (1 + 2) % 4 = 3, and seat 3 with 5
            // % 4 = 1.
            peers[i].await("Your Teammate is: Start" + (i + 2) % 4);
            assertEquals(6, peers[i].client.getCardsOnHand().size());
        }
    }

    @Test
    void swappedCardsGoToTheTeammate() {
        Peer[] peers = Peer.startGame(port, "Swap");
        // The server refuses an unknown colour as a format error, before it looks at the hand.
        peers[0].type("/GSCS 4,Purple");
        peers[0].await("Your Card is of invalid format");
        // Steps through Hearts numbers until it finds one that is not in the hand; six cards
        // cannot cover every number, so the loop ends.
        Card missing = new Card(2, CardColor.Hearts);
        for (int number = 2; peers[0].client.getCardsOnHand().contains(missing); number++) {
            missing = new Card(number, CardColor.Hearts);
        }
        peers[0].type("/GSCS " + missing);
        peers[0].await("You don't have the card");

        // swapped[i] is the card seat i offered, checked later against the hand of seat (i + 2) %
        // 4.
        Card[] swapped = new Card[4];
        for (int i = 0; i < 4; i++) {
            swapped[i] = peers[i].client.getCardsOnHand().get(0);
            peers[i].type("/GSCS " + swapped[i]);
            peers[i].await("Requested " + swapped[i] + " for swap");
            // Once player 0 has requested a card, a second request is refused while the others
            // still have to choose.
            if (i == 0) {
                peers[0].type("/GSCS " + peers[0].client.getCardsOnHand().get(1));
                peers[0].await("Not your Turn");
            }
        }
        // The first turn goes to player 0, and only after all four requests.
        peers[0].await("It's your turn!");
        for (Peer peer : peers) {
            // Waits until each client has received its new hand, so the checks below see the cards
            // after the swap.
            peer.waitForHand();
        }
        for (int i = 0; i < 4; i++) {
            assertTrue(peers[(i + 2) % 4].client.getCardsOnHand().contains(swapped[i]));
            assertFalse(peers[i].client.getCardsOnHand().contains(swapped[i]));
        }
    }

    @Test
    void turnIsValidatedMovedAndHitsSendHomeAndScore() {
        Peer[] peers = Peer.startGame(port, "Turn");
        Peer.swapAll(peers, 0);
        // Player 1 owns Toeggel 4 and player 2 owns Toeggel 8, so Toeggel 8 is placed exactly one
        // move of this card's distance ahead of Toeggel 4 for player 1 to hit it.
        int distance = peers[1].distance();
        int[] positions = new int[16];
        positions[4] = 2;
        positions[8] = 2 + distance;
        // The cheat also ends player 0's turn, which is why the next line waits for player 1.
        peers[0].type(peers[0].cheat(positions));
        peers[1].await("It's your turn!");
        peers[0].type("/GMTS " + peers[0].client.getCardsOnHand().get(0) + " 0,0,1 false");
        peers[0].await("Not your Turn");
        peers[1].waitForHand();

        Card card = peers[1].moveCard();
        // "x" is not a number, so the card itself cannot be read.
        peers[1].type("/GMTS x,Hearts 4,2,5 false");
        peers[1].await("invalid card given");
        // A Toeggel needs three values, id, from and to; only two are given here.
        peers[1].type("/GMTS " + card + " 4,2 false");
        peers[1].await("invalid toeggel given");
        // The card is well formed but not in the hand.
        peers[1].type("/GMTS 99,Hearts 4,2,5 false");
        peers[1].await("you don't have this card");
        // the server refuses a Toeggel that is not where the turn says and asks again
        peers[1].type("/GMTS " + card + " 4,3," + (3 + distance) + " false");
        peers[1].await("It's your turn!");

        peers[1].type(peers[1].turn(4, 2));
        // Hitting the opponent's Toeggel raises player 1's highscore from 0 to 1.
        peers[1].await("Your current highscore is 1");
        for (Peer peer : peers) {
            peer.await(card + "has been played in the last Turn");
        }
        peers[2].await("It's your turn!");
        // The hitting Toeggel now stands at 2 + distance and the hit one is back at 0.
        assertEquals(2 + distance, peers[0].serverGame().getToeggelList().get(4).getCurrentPosition());
        assertEquals(0, peers[0].serverGame().getToeggelList().get(8).getCurrentPosition());
    }

    @Test
    void layingDownSkipsThePlayerForTheRound() {
        Peer[] peers = Peer.startGame(port, "Lay");
        Peer.swapAll(peers, 0);
        int[] positions = new int[16];
        // Toeggel 12 belongs to player 3, who thus has a Toeggel on the board to move while the
        // others lay down.
        positions[12] = 20;
        peers[0].type(peers[0].cheat(positions));
        peers[1].await("It's your turn!");
        peers[1].layDown();
        peers[2].await("It's your turn!");
        peers[2].layDown();
        peers[3].await("It's your turn!");
        peers[3].waitForHand();
        peers[3].type(peers[3].turn(12, 20));
        // After player 3's move the turn passes to player 0, and after 0 lays down it comes
        // straight back to 3, skipping players 1 and 2.
        peers[0].await("It's your turn!");
        peers[0].layDown();
        peers[3].await("It's your turn!");
        // Laying down leaves the player with an empty hand on the server.
        assertTrue(peers[1].serverPlayer().getCardsInHand().isEmpty());
        // The assertion expects no further turn message for players 1 and 2 after they laid down.
        assertFalse(peers[1].saw("It's your turn!") || peers[2].saw("It's your turn!"));
    }

    @Test
    void newRoundDealsFiveCardsAndTheNextPlayerStarts() {
        Peer[] peers = Peer.startGame(port, "Round");
        Peer.swapAll(peers, 0);
        peers[0].layDown();
        for (int i = 1; i < 4; i++) {
            peers[i].await("It's your turn!");
            peers[i].layDown();
        }
        // All four laid down, so the round is over; the next round starts with a swap phase and
        // five cards each.
        for (Peer peer : peers) {
            peer.await("choose a card to swap");
            peer.waitForHand();
            assertEquals(5, peer.client.getCardsOnHand().size());
        }
        // The second round is started by a different player, so its swap phase is completed with 1
        // instead of 0.
        Peer.swapAll(peers, 1);
    }

    @Test
    void gameInformationIsShown() {
        Peer[] peers = Peer.startGame(port, "Info");
        Peer.swapAll(peers, 0);
        peers[0].clear();
        // Lists the hand one card per line.
        peers[0].type("/GCHT");
        peers[0].await(peers[0].client.getCardsOnHand().get(0) + "\n" + peers[0].client.getCardsOnHand().get(1));
        peers[0].type("/GTRT");
        // Each Toeggel is listed with its id followed by zeros, since none has left home yet.
        peers[0].await("0,0,0\n1,0,0\n2,0,0");
        peers[0].type("/GGTT");
        peers[0].await("Your Teammate is: Info2");
        peers[0].type("/GPLT");
        peers[0].await("Players in the Game: [Info0, Info1, Info2, Info3]");

        // The test expects the cheat that follows to be announced to the others as a turn played
        // with this card.
        Card card = peers[0].firstCard();
        peers[0].type(peers[0].cheat(new int[16]));
        peers[1].await(card + "has been played in the last Turn");
        // Asking for the last played card repeats the same announcement.
        peers[1].type("/GCPT");
        peers[1].await(card + "has been played in the last Turn");
    }

    @Test
    void cheatSetsEveryToeggelAndResetsTheHighscore() {
        Peer[] peers = Peer.startGame(port, "Cheat");
        Peer.swapAll(peers, 0);
        String uuid = peers[0].client.getUuid();
        // Puts a highscore of 5 straight into the server's list, so the reset to 0 by the cheat
        // can be seen.
        MasterLobby.get().getLobby(peers[0].client.getLobbyID()).getIdToClientHandlerMap().get(uuid).getHighscoreList().put(uuid, 5);
        int[] positions = {1, 0, 0, 0, 20, 0, 0, 0, 40, 0, 0, 0, 60, 0, 0, 0};
        peers[0].type(peers[0].cheat(positions));
        peers[0].await("Your current highscore is 0");
        peers[1].await("It's your turn!");
        assertArrayEquals(positions, positions(peers[0].serverGame().getToeggelList()));
    }

    @Test
    void gameEndsWhenATeamHasAllToeggelHome() {
        Peer[] peers = Peer.startGame(port, "End");
        Peer.swapAll(peers, 0);
        // Toeggel 0-3 stand on player 0's home fields 165-168, Toeggel 8-11 on 133-136, and player
        // 1's Toeggel 4 on 20 so player 1 has a move.
        int[] positions = {165, 166, 167, 168, 20, 0, 0, 0, 133, 134, 135, 136, 0, 0, 0, 0};
        peers[0].type(peers[0].cheat(positions));
        // player 0 has all Toeggel home and plays on with the teammate's
        peers[0].await("You are Player number 2");
        // Having taken over the teammate's Toeggel, player 0 now owns eight.
        assertEquals(8, peers[0].serverPlayer().getOwnedToeggel());
        peers[1].await("It's your turn!");
        peers[1].waitForHand();
        peers[1].type(peers[1].turn(4, 20));
        // The end of the game is announced to all four players after player 1's turn.
        for (Peer peer : peers) {
            peer.await("Game has Finished");
        }
        assertEquals(GameState.Finished, peers[0].serverGame().getGameState());
    }

    @Test
    void fullLobbyRefusesAndLeavingEndsTheGame() throws Exception {
        Peer[] peers = Peer.startGame(port, "Full");
        // A fifth client with its own name tries to join the full lobby.
        Peer fifth = Peer.connect(port, "Full4")[0];
        fifth.type("/CJLT " + peers[0].client.getLobbyID());
        // The refusal sends nothing to await, so the test sleeps before it checks that no lobby
        // was joined.
        Thread.sleep(1000);
        assertNull(fifth.client.getLobbyID());
        assertEquals(4, MasterLobby.get().getLobby(peers[0].client.getLobbyID()).getClientHandlerList().size());

        // When one player leaves, the running game ends for the rest.
        peers[3].type("/CELT");
        peers[3].await("you have left the lobby");
        peers[0].await("Game has Finished");
        assertEquals(GameState.Finished, peers[0].serverGame().getGameState());
    }
}
