/*
 * Tests Game directly, without network: a game of four player ids is started, and dealt cards go
 * to a sender that does nothing. The tests check the card counts of each round, the teammate
 * pairing and card swap, and when a round counts as finished.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GameTest {

    private static Game startedGame() {
        Game game = new Game(List.of("p0", "p1", "p2", "p3"));
        game.start();
        // The sender takes the dealt cards, so distributeCards has somewhere to hand them without
        // any client.
        game.setDistributedCardsSender(cards -> { });
        return game;
    }

    @Test
    void roundsDealSixFiveFourThreeTwoThenSixDistinctCards() {
        Game game = startedGame();
        // Rounds deal 6, 5, 4, 3 and 2 cards; the sixth pass checks that the cycle starts again at
        // 6.
        for (int expected : new int[] {6, 5, 4, 3, 2, 6}) {
            game.refillCardDeck();
            game.distributeCards();
            // Holds all cards of one deal: 4 * 6 = 24 distinct cards means no card went to two
            // hands.
            Set<Card> dealt = new HashSet<>();
            for (List<Card> hand : game.getCardsOfAllPlayers().values()) {
                assertEquals(expected, hand.size());
                dealt.addAll(hand);
                hand.stream().forEach(card -> assertTrue(card.getNumber() >= 2 && card.getNumber() <= 15, card.toString()));
                // Emptied so the next deal starts from empty hands, as at the end of a round.
                hand.clear();
            }
            assertEquals(4 * expected, dealt.size());
        }
    }

    @Test
    void playersAcrossAreTeammatesAndSwappedCardsGoToThem() {
        Game game = startedGame();
        assertEquals("p2", game.getIdToPLayerMap().get("p0").getUuidTeammate());
        assertEquals("p3", game.getIdToPLayerMap().get("p1").getUuidTeammate());
        game.refillCardDeck();
        game.distributeCards();
        Map<String, Card> swap = Map.of("p0", game.getIdToPLayerMap().get("p0").getCardsInHand().get(0),
                "p1", game.getIdToPLayerMap().get("p1").getCardsInHand().get(0),
                "p2", game.getIdToPLayerMap().get("p2").getCardsInHand().get(0),
                "p3", game.getIdToPLayerMap().get("p3").getCardsInHand().get(0));
        game.swapCards(swap);
        for (String playerID : List.of("p0", "p1", "p2", "p3")) {
            Player player = game.getIdToPLayerMap().get(playerID);
            assertFalse(player.getCardsInHand().contains(swap.get(playerID)));
            assertTrue(game.getIdToPLayerMap().get(player.getUuidTeammate()).getCardsInHand().contains(swap.get(playerID)));
            // Each player gives one card and gets one from the teammate, so the hand stays at six.
            assertEquals(6, player.getCardsInHand().size());
        }
    }

    @Test
    void roundIsFinishedWhenNoHandHasCards() {
        Game game = startedGame();
        game.refillCardDeck();
        game.distributeCards();
        List<Player> players = new ArrayList<>(game.getIdToPLayerMap().values());
        for (int i = 0; i < 3; i++) {
            players.get(i).getCardsInHand().clear();
        }
        // One hand that still holds cards is enough to keep the round running.
        assertFalse(game.roundFinished());
        players.get(3).getCardsInHand().clear();
        assertTrue(game.roundFinished());
    }
}
