package game;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * stores information about a turn and is used to exchange turn information
 * between Lobby and Player
 */
public class Turn {
    private Card card;
    /**
     * 4 is only the initial capacity, not a limit.
     */
    private List<Toeggel> toeggelList = new ArrayList<>(4);
    private boolean giveUp;

    private static final Logger logger = Logger.getLogger(Turn.class);

    public Turn(Card card, List<Toeggel> toeggelList, boolean giveUp) {
        this.card = card;
        this.toeggelList = toeggelList;
        this.giveUp = giveUp;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public List<Toeggel> getToeggelList() {
        return toeggelList;
    }

    public void setToeggelList(List<Toeggel> toeggelList) {
        this.toeggelList = toeggelList;
    }

    public boolean isGiveUp() {
        return giveUp;
    }

    public void setGiveUp(boolean giveUp) {
        this.giveUp = giveUp;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for(Toeggel toeggel : toeggelList) {
            if(stringBuilder.length() > 0)
                stringBuilder.append(";");
           stringBuilder.append(toeggel.toString());
        }
        // Format is card:toeggel;toeggel:giveUp and matches parseTurn. A null card throws here.
        return card.toString() + ":" + stringBuilder.toString() + ":"  + giveUp;
    }


    /**
     * reads out card, toeggel and give up flag. saves the elements accordingly
     * @param turnString from client
     * @return the parsed Turn or null if the format is wrong
     */
    public static Turn parseTurn(String turnString) {
        // split drops trailing empty parts, so "X:a:" yields two parts and is rejected. "X::true"
        // yields three parts.
        String[] stringArray = turnString.split(":");
        if(stringArray.length != 3) {
         logger.warn("invalid message: " + turnString);
         return null; //todo use exception
        }
        if (stringArray[1] == null) {
            return null;
        }
        Card card = Card.parseString(stringArray[0]);
        // Anything other than "true", ignoring case, reads as false.
        boolean giveUp = Boolean.parseBoolean(stringArray[2]);
        List<Toeggel> toeggelList = new ArrayList<>(4);
        // An empty middle part gives an empty toeggel list, as in a give-up. Splitting "" would
        // instead yield one empty entry.
        String[] list = stringArray[1].isEmpty() ? new String[0] : stringArray[1].split(";");
        for(String toeggelString : list) {
            // An entry with the wrong field count is added as null.
            toeggelList.add(Toeggel.parseToeggel(toeggelString));
        }
        Turn turn = new Turn(card, toeggelList, giveUp);
        return turn;
    }
}
