/*
 * Payload carrying one player number, identified as "GPNM". toString writes it as a decimal string
 * and from parses it back.
 */
package types;

import commons.HasConstants;

public class YourPlayerNumberMessage implements Messagable, HasConstants {

    private int playerNumber;

    public int getPlayerNumber() {
        return playerNumber;
    }

    public void setPlayerNumber(int playerNumber) {
        this.playerNumber = playerNumber;
    }

    @Override
    public String getIdentificator() {
        return "GPNM";
    }

    @Override
    public String toString() {
        return "" + playerNumber;
    }

    @Override
    public void from(String expression) {
        // Non-numeric text throws NumberFormatException and leaves playerNumber unchanged.
        playerNumber = Integer.parseInt(expression);
    }
}
