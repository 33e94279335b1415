/*
 * The four suits; refillCardDeck makes one card per suit for every rank.
 */
package game;

public enum CardColor {
    Hearts, Diamonds, Spades, Clubs
}
