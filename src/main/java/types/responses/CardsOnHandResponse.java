/*
 * Response listing the cards in a hand. toString() joins each Card's toString() with ";" after
 * "id|:|", and from() reads each card as a number, a comma and a CardColor constant name.
 */
package types.responses;

import commons.HasConstants;

import game.Card;
import game.CardColor;

import java.util.ArrayList;
import java.util.List;

import types.Messagable;
import types.requests.Correlatable;

public class CardsOnHandResponse extends Correlatable implements Messagable, HasConstants{
    private List<Card> list = new ArrayList<>();

    public CardsOnHandResponse(){
    }

    public List<Card> getList() {
        return list;
    }

    public void setList(List<Card> list) {
        this.list = list;
    }
    @Override
    public String getIdentificator() {
        return "GCHS";
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Card card : list) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(";");
            }
            stringBuilder.append(card.toString());
        }
        return getId() + "|:|" + stringBuilder.toString();
    }

    @Override
    public void from(String s) {
        // The list is cleared before validation, so a rejected message leaves an empty hand but
        // the old id.
        list.clear();

        // Limit -1 keeps the trailing empty field, so an empty hand such as "abc|:|" still gives
        // two tokens.
        String[] tokens = s.split("\\|:\\|", -1);
        if (tokens.length != 2) {
            logger.warn("invalid message: " + s);
            return;
        }

        setId(tokens[0]);
        // An empty card part is special-cased because splitting "" returns one empty token, which
        // would fail number parsing.
        tokens = tokens[1].isEmpty() ? new String[0] : tokens[1].split(";");

        for (String token : tokens) {
            String[] entry = token.split(",");
            // A malformed card, such as "x,RED" or an unknown color name, throws from parseInt or
            // valueOf instead of being logged.
            int number = Integer.parseInt(entry[0]);
            CardColor color = CardColor.valueOf(entry[1]);
            Card card = new Card(number, color);
            list.add(card);
        }
    }
    public String formattedTOString() {
        // An empty hand returns "" at once; otherwise the cards are listed one per line without
        // the id.
        if(this.list.size()<1) return "";

        StringBuilder stringBuilder=new StringBuilder();
        for (Card c:list){
            if (stringBuilder.length() >0){
                stringBuilder.append("\n");
            }
            stringBuilder.append(c.toString());
        }
        return stringBuilder.toString();
    }
}
