/*
 * Returns the card a player got after a swap, sent as "id|:|card" under the tag "GSCS". from turns
 * the card text back into a Card through Card.parseString.
 */
package types.responses;

import commons.HasConstants;

import game.Card;

import types.Messagable;
import types.requests.Correlatable;

/**
 * Card swap response type.
 */
public class SwapCardResponse extends Correlatable implements Messagable, HasConstants {

    /**
     * The card that player has got after a swap.
     */
    private Card card;

    public SwapCardResponse() {
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    @Override
    public String getIdentificator() {
        return "GSCS";
    }

    @Override
    public String toString() {
        return getId() + "|:|" + card.toString();
    }

    @Override
    public void from(String s) {
        String[] tokens = s.split("\\|:\\|");
        // Any message without exactly two parts is logged and leaves id and card unchanged.
        if (tokens.length != 2) {
            logger.warn("invalid message: " + s);
            return;
        }

        setId(tokens[0]);
        card = Card.parseString(tokens[1]);
    }
}
