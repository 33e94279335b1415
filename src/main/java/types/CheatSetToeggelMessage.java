package types;

import commons.HasConstants;

import game.Turn;

/**
 * Carries a single Turn under the identificator GCST. The wire text is whatever Turn.toString
 * writes and Turn.parseTurn reads back.
 */
public class CheatSetToeggelMessage implements Messagable, HasConstants {

    private Turn turn;

    /**
     * return the players turn.
     * @return returns players turn.
     */
    public Turn getTurn() {
        return turn;
    }

    /**
     * sets the turn.
     * @param turn turn.
     */
    public void setTurn(Turn turn) {
        this.turn = turn;
    }

    @Override
    public String getIdentificator() {
        return "GCST";
    }

    @Override
    public String toString() {
        return turn.toString();
    }

    @Override
    public void from(String string) {
        turn = Turn.parseTurn(string);
    }
}
