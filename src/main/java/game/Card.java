package game;

import java.util.Objects;

/**
 * playing card with its number and colour, written as "number,Colour" e.g. "4,Hearts"
 */
public class Card {
    private int number;
    private CardColor cardColor;

    public Card(int number, CardColor cardColor) {
        this.number = number;
        this.cardColor = cardColor;
    }

    public int getNumber() {
        return number;
    }

    public CardColor getCardColor() {
        return cardColor;
    }

    @Override
    public String toString() {
        return number + "," + cardColor;
    }

    /**
     * creates a Card from its String form "number,Colour"
     * @param cardString number and colour separated by a comma
     * @return the parsed Card or null if the format or the colour is wrong
     */
    public static Card parseString(String cardString) {
        String[] stringArray = cardString.split(",");
        if (stringArray.length != 2) {
            return null;
        }
        try {
            return new Card(Integer.parseInt(stringArray[0].trim()), CardColor.valueOf(stringArray[1].trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Card)) return false;
        Card card = (Card) o;
        return number == card.number && cardColor == card.cardColor;
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, cardColor);
    }
}
