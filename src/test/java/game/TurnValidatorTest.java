/*
 * Checks TurnValidator.validateTurn against a freshly started Game for each test. Toeggel are
 * placed by setting their positions directly, and each check builds a turn from a card added to
 * the player's hand and from moves written as "id,from,to". The ring has fields 1-64, so moves
 * past 64 wrap to 1, and a player's home fields are entered from the field just before that
 * player's start. Placements made earlier in a test stay in place for the checks after them.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * the rules of a turn: player 0 owns Toeggel 0-3, starts at 1 and goes home to 165-168;
 * player 1 owns 4-7, starts at 17, home 117-120
 */
class TurnValidatorTest {
    private Game game;
    private TurnValidator turnValidator;

    @BeforeEach
    void setUp() {
        game = new Game(List.of("p0", "p1", "p2", "p3"));
        game.start();
        turnValidator = new TurnValidator(game);
    }

    /**
     * Sets a position without any rule check, so the test can build any board.
     */
    private void at(int toeggelID, int position) {
        game.getToeggelList().get(toeggelID).setCurrentPosition(position);
    }

    /** a turn of the player with the card, which is put on the hand, moving Toeggel given as "id,from,to" */
    private boolean valid(String playerID, int number, String... moves) {
        Card card = new Card(number, CardColor.Clubs);
        // The card is put on the hand first, so the rule that a card must be owned holds for every
        // turn built here.
        game.getIdToPLayerMap().get(playerID).getCardsInHand().add(card);
        List<Toeggel> toeggelList = new ArrayList<>();
        for (String move : moves) {
            toeggelList.add(Toeggel.parseToeggel(move));
        }
        return turnValidator.validateTurn(playerID, new Turn(card, toeggelList, false));
    }

    @Test
    void leavingHomeNeedsAceKingOrFifteenToTheFreeStartField() {
        assertTrue(valid("p0", 11, "0,0,1"));
        assertTrue(valid("p0", 14, "0,0,1"));
        // Player 1 leaves home onto its own start field 17.
        assertTrue(valid("p1", 15, "4,0,17"));
        assertFalse(valid("p0", 5, "0,0,1"));
        // Leaving home must land on the start field 1.
        assertFalse(valid("p0", 11, "0,0,2"));
        at(1, 1);
        // Toeggel 1 already occupies start field 1, so Toeggel 0 cannot come out.
        assertFalse(valid("p0", 11, "0,0,1"));
    }

    @Test
    void cardsMoveTheirNumberOverFieldSixtyFourAndIntoHome() {
        at(0, 10);
        assertTrue(valid("p0", 5, "0,10,15"));
        assertFalse(valid("p0", 5, "0,10,16"));
        at(0, 62);
        // 62 plus 5 wraps past 64: 63, 64, 1, 2, 3.
        assertTrue(valid("p0", 5, "0,62,3"));
        at(4, 14);
        // Player 1 turns into home after field 16: 15, 16, 117, 118, 119.
        assertTrue(valid("p1", 5, "4,14,119"));
    }

    @Test
    void aceMovesOneOrElevenFields() {
        at(0, 10);
        assertTrue(valid("p0", 11, "0,10,11"));
        assertTrue(valid("p0", 11, "0,10,21"));
        assertFalse(valid("p0", 11, "0,10,12"));
    }

    @Test
    void fourMovesFourBackwardsOrForwardsAndIntoHome() {
        at(0, 10);
        assertTrue(valid("p0", 4, "0,10,6"));
        assertTrue(valid("p0", 4, "0,10,14"));
        // From 10 only 6 or 14 are allowed; 13 is just three fields.
        assertFalse(valid("p0", 4, "0,10,13"));
        at(0, 2);
        // Four backwards wraps: 1, 64, 63, 62.
        assertTrue(valid("p0", 4, "0,2,62"));
        at(4, 14);
        assertTrue(valid("p1", 4, "4,14,118"));
        at(0, 62);
        // Four forwards enters home: 63, 64, 165, 166.
        assertTrue(valid("p0", 4, "0,62,166"));
    }

    @Test
    void sevenMovesUpToSevenFieldsAndIsSplitOverSeveralToeggel() {
        at(0, 10);
        at(1, 30);
        // Six fields are allowed, since seven is the highest, not the exact, count.
        assertTrue(valid("p0", 7, "0,10,16"));
        assertFalse(valid("p0", 7, "0,10,18"));
        // The seven is split as 3 + 4 = 7 over two Toeggel.
        assertTrue(valid("p0", 7, "0,10,13", "1,30,34"));
        // 3 + 2 makes 5, but only a seven may be split.
        assertFalse(valid("p0", 5, "0,10,13", "1,30,32"));
        // 3 + 10 = 13 is more than seven.
        assertFalse(valid("p0", 7, "0,10,13", "1,30,40"));
        // A part of a split seven cannot go backwards.
        assertFalse(valid("p0", 7, "0,10,13", "1,30,26"));
        at(0, 62);
        assertTrue(valid("p0", 7, "0,62,3"));
        at(0, 60);
        // 60 to 165 is 61, 62, 63, 64, 165, five fields; from 50 it would be fifteen.
        assertTrue(valid("p0", 7, "0,60,165"));
        at(0, 50);
        assertFalse(valid("p0", 7, "0,50,165"));
    }

    @Test
    void jackSwapsAnOwnToeggelWithAnotherAwayFromStartAndHome() {
        at(0, 10);
        at(4, 20);
        assertTrue(valid("p0", 12, "0,10,20", "4,20,10"));
        // The other Toeggel must land exactly where the own one came from.
        assertFalse(valid("p0", 12, "0,10,20", "4,20,11"));
        assertFalse(valid("p0", 12, "0,10,20"));
        at(4, 17);
        // Toeggel 4 stands on its own start field 17 and cannot be swapped.
        assertFalse(valid("p0", 12, "0,10,17", "4,17,10"));
        at(4, 20);
        at(0, 1);
        // The own Toeggel on its start field 1 cannot be swapped either.
        assertFalse(valid("p0", 12, "0,1,20", "4,20,1"));
    }

    @Test
    void turnMustUseOwnCardOwnToeggelTrueFieldsAndTheBoard() {
        at(0, 10);
        at(4, 20);
        // The card is not added to the hand.
        Turn turnWithoutCard = new Turn(new Card(5, CardColor.Hearts), List.of(Toeggel.parseToeggel("0,10,15")), false);
        assertFalse(turnValidator.validateTurn("p0", turnWithoutCard));
        // Toeggel 4 belongs to player 1.
        assertFalse(valid("p0", 5, "4,20,25"));
        // The move starts from 11, but Toeggel 0 stands on 10.
        assertFalse(valid("p0", 5, "0,11,16"));
        at(0, 60);
        // 60 + 10 gives 70, which is not a field, and 173 lies past home field 168.
        assertFalse(valid("p0", 10, "0,60,70"));
        assertFalse(valid("p0", 13, "0,60,173"));
    }

    @Test
    void toeggelOnItsOwnStartFieldBlocksThePath() {
        at(0, 14);
        at(4, 18);
        // Toeggel 4 on 18 is not on its start field, so passing it is allowed.
        assertTrue(valid("p0", 5, "0,14,19"));
        at(4, 17);
        assertFalse(valid("p0", 5, "0,14,19"));
        at(0, 15);
        // From 15, four forward passes 17, where Toeggel 4 still stands.
        assertFalse(valid("p0", 4, "0,15,19"));
        at(12, 60);
        // 60 plus 8 wraps to 4: 61, 62, 63, 64, 1, 2, 3, 4.
        assertTrue(valid("p3", 8, "12,60,4"));
        at(0, 1);
        // Toeggel 0 now waits on its start field 1 and blocks that path.
        assertFalse(valid("p3", 8, "12,60,4"));
        at(1, 2);
        assertTrue(valid("p0", 4, "1,2,6"));
        // Backwards from 2 the path crosses field 1 where Toeggel 0 stands, so only the forward
        // move is valid.
        assertFalse(valid("p0", 4, "1,2,62"));
    }

    @Test
    void toeggelCannotSkipOverAnOwnToeggelInTheGoalArea() {
        at(0, 62);
        at(1, 166);
        // Reaching 167 would pass the own Toeggel on 166; stopping at 165 does not.
        assertFalse(valid("p0", 5, "0,62,167"));
        assertTrue(valid("p0", 3, "0,62,165"));
    }
}
