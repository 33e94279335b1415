/*
 * Response carrying a single Card as "id|:|card", written with Card.toString() and read with
 * Card.parseString().
 */
package types.responses;

import commons.HasConstants;

import game.Card;

import types.Messagable;
import types.requests.Correlatable;

public class GetLastCardPlayedResponse extends Correlatable implements Messagable, HasConstants {

    private Card card;

    public GetLastCardPlayedResponse(){

    }

    public Card getCard(){
        return card;
    }
    public void setCard(Card card){
        this.card=card;
    }
    @Override
    public String getIdentificator() {
        return "GCPS";
    }

    @Override
    public String toString() {
        // Dereferences card, so setCard() or a successful from() must come first.
        return getId()+"|:|"+card.toString();
    }

    @Override
    public void from(String s) {
        String[] tokens=s.split("\\|:\\|");
        // Any count other than two is only logged, and the previous id and card are kept.
        if (tokens.length!=2){
            logger.warn("invalid message: "+s);
            return;
        }
        setId(tokens[0]);
        card =Card.parseString(tokens[1]);
    }
}
