/*
 * Holds the per-player state that LobbyGameHandler reads and changes: the player's own and
 * teammate IDs, the turn, card and finished flags, the hand, and the board layout values. The
 * layout values are replaced by the teammate's once this player finishes.
 */
package game;

import java.util.ArrayList;
import java.util.List;

public class Player {

    private String uuidSelf;
    private String uuidTeammate;
    private boolean hasTurn;
    /**
     * hasCards is false until it is set, and a player marked false is skipped when turns are
     * handed out.
     */
    private boolean hasCards;
    /**
     * The getter returns this live list, so a caller's remove or clear changes the player's hand
     * directly.
     */
    private List<Card> cardsInHand = new ArrayList<>();
    
    /**
     * LobbyGameHandler treats this value and the next three IDs as the player's four toeggel.
     */
    private int ownedToeggel; // first Toeggel number that the player owns
    private int startingField;	
    private int homeField; // first field of homearea
    /**
     * Becomes true once all four owned toeggel are at position 100 or higher. It is then checked
     * so that the teammate takeover happens only once.
     */
    private boolean isFinished = false;




    public Player(String uuidSelf) {
        this.uuidSelf = uuidSelf;
    }

    public void setUuidSelf (String uuidSelf)
    {
    	this.uuidSelf = uuidSelf;
    }
    
    public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public int getHomeField() {
		return homeField;
	}

	public void setHomeField(int homeField) {
		this.homeField = homeField;
	}
    
    public boolean isHasTurn() {
		return hasTurn;
	}

	public int getOwnedToeggel() 
	{	
    	return ownedToeggel;
    }
    
    public void setOwnedToeggel(int ownedToeggel) 
    {
    	this.ownedToeggel = ownedToeggel;
    }
    
    public int getStartingField() 
    {
    	return startingField;
    }
    
    public void setStartingField(int startingField) 
    {
    	this.startingField = startingField;
    }

    
	public void setHasTurn(boolean hasTurn) {
		this.hasTurn = hasTurn;
	}

	public boolean isHasCards() {
        return this.hasCards;
    }

    public void setHasCards(boolean hasCards) {
        this.hasCards = hasCards;
    }

    public String getUuidTeammate() {
        return uuidTeammate;
    }

    public void setUuidTeammate(String uuidTeammate) {
        this.uuidTeammate = uuidTeammate;
    }

    public String getUuidSelf() {
        return uuidSelf;
    }

    public List<Card> getCardsInHand() {
        return cardsInHand;
    }

    public void setCardsInHand(List<Card> cardsInHand) {
        this.cardsInHand = cardsInHand;
    }
}
