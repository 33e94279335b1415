/*
 * Carries the winner of a finished game as an int, written as its decimal string under the "GGFM"
 * identificator and read back with Integer.parseInt.
 */
package types;

import commons.HasConstants;

public class GameFinishedMessage implements Messagable, HasConstants {
    private int winner;

    /**
     * Gets the winner.
     * @return winner.
     */
    public int getWinner() {
        return winner;
    }

    /**
    * Sets the winner.
    * @param winner winner.
    */
    public void setWinner(int winner) {
        this.winner = winner;
    }

    @Override
    public String getIdentificator() {
        return "GGFM";
    }

    @Override
    public String toString() {
        return "" + winner;
    }

    @Override
    public void from(String expression) {
        // Text that is not a decimal integer makes parseInt throw NumberFormatException, which is
        // not caught here.
        winner = Integer.parseInt(expression);
    }
}
