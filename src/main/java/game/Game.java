/*
 * Holds the state of one four-player game: players with their pieces and fields, the card deck,
 * the turn index and the last card played. The constructor lays out the players and sixteen
 * pieces, and start pairs the partners. refillCardDeck builds the deck, and distributeCards deals
 * from it and passes every hand to the sender set by setDistributedCardsSender, which must be set
 * first. swapCards moves cards between partners, and roundFinished reports when all hands are
 * empty.
 */
package game;

import commons.HasConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

public class Game implements HasConstants{
    private Map<String, Player> idToPLayerMap = new HashMap<>();
    private List<String> playerIDList;
    private List<Toeggel> toeggelList = new ArrayList<>();
    private List<Card> cardDeck = new ArrayList<>(56);
    private Card lastPlayedCard;
    /**
     * Hand size for the next deal; it cycles 6, 5, 4, 3, 2 and back to 6.
     */
    private int cardsToBeGiven = 6;
    /**
     * Index into playerIDList of the player whose turn it is.
     */
    private int playerTurn = 0;
    private int playerToStartRound = 0;
    private Consumer<Map<String,List<Card>>> distributedCardsSender;
    private GameState gameState = GameState.Starting;

    private final Logger logger = Logger.getLogger(this.getClass().toString());

    public Game() {
    }

    /**
     * Players get pieces and fields in list order. For four players the owned-piece bases are 0,
     * 4, 8 and 12, and the starting fields are 1, 17, 33 and 49. The home fields are 165, 117, 133
     * and 149, because only the player on starting field 1 takes the fixed 165.
     */
    public Game(List<String> playerIDList) {
        this.playerIDList = playerIDList;
        int ownedToeggel = 0;
        int startingField = 1;
        for (String playerID:playerIDList) {
            Player player = new Player(playerID);
            player.setOwnedToeggel(ownedToeggel);
            player.setStartingField(startingField);
            if(startingField > 1){
                player.setHomeField(startingField + 100);
            }else{
                player.setHomeField(165);
            }
            idToPLayerMap.put(playerID, player);
            // Each player owns four consecutive pieces from this base; Lobby divides the base by 4
            // to get the player number.
            ownedToeggel+=4;
            startingField+=16;
        }

        for(int i = 0; i < 16 ; i++){
            toeggelList.add(new Toeggel(i));
        }
    }

    public List<String> getPlayerIDList() {
        return playerIDList;
    }

    public Card getLastPlayedCard() {
        return lastPlayedCard;
    }

    public void setLastPlayedCard(Card lastPlayedCard) {
        this.lastPlayedCard = lastPlayedCard;
    }

    public List<Toeggel> getToeggelList() {
        return toeggelList;
    }

    public void setToeggelList(List<Toeggel> toeggelList) {
        this.toeggelList = toeggelList;
    }

    public int getPlayerTurn() {
        return playerTurn;
    }

    public void setPlayerTurn(int playerTurn) {
        this.playerTurn = playerTurn;
    }

    public int getPlayerToStartRound() {
        return playerToStartRound;
    }

    public void setPlayerToStartRound(int playerToStartRound) {
        this.playerToStartRound = playerToStartRound;
    }

    public GameState getGameState() {
        return gameState;
    }

    public void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    public void setDistributedCardsSender(Consumer<Map<String,List<Card>>> distributedCardsSender) {
        this.distributedCardsSender = distributedCardsSender;
    }

    public Map<String, Player> getIdToPLayerMap() {
        return idToPLayerMap;
    }

    /**
     * Partners sit opposite each other: positions 0 and 2, and 1 and 3. There must be at least
     * four IDs in playerIDList, or get throws IndexOutOfBoundsException.
     */
    public void setTeammates() {
        idToPLayerMap.get(playerIDList.get(0)).setUuidTeammate(playerIDList.get(2));
        idToPLayerMap.get(playerIDList.get(1)).setUuidTeammate(playerIDList.get(3));
        idToPLayerMap.get(playerIDList.get(2)).setUuidTeammate(playerIDList.get(0));
        idToPLayerMap.get(playerIDList.get(3)).setUuidTeammate(playerIDList.get(1));
    }

    public void start(){
        setTeammates();
        logger.info("game has started");
    }

    /**
     * Ranks 2 to 15 in each of the four suits give 14 × 4 = 56 cards, matching the list's initial
     * capacity.
     */
    public void refillCardDeck(){
        cardDeck.clear();
        CardColor[] colors = CardColor.values();
        for(int i = 2; i < 16; i++){
            for(CardColor color:colors){
                cardDeck.add(new Card(i, color));
            }
        }
    }

    /**
     * Deals round-robin, one random card per player per pass. With four players and six cards
     * each, that takes 24 of the 56 cards. nextInt throws if the deck runs out, and a null sender
     * throws NullPointerException.
     */
    public void distributeCards(){
        Random random = new Random();
        for (int i = 0; i < cardsToBeGiven; i++) {
            for(String playerID : playerIDList){
                int pos = random.nextInt(cardDeck.size());
                idToPLayerMap.get(playerID).getCardsInHand().add(cardDeck.get(pos));
                cardDeck.remove(pos);
            }
        }
        // After a deal of 2 the next deal goes back to 6; otherwise it shrinks by one.
        if(cardsToBeGiven==2){
            cardsToBeGiven = 6;
        }else{
            cardsToBeGiven--;
        }
        distributedCardsSender.accept(getCardsOfAllPlayers());
    }

    public void resetHasCards(){
        for(Map.Entry<String, Player> entry : idToPLayerMap.entrySet()){
            entry.getValue().setHasCards(true);
        }
    }

    /**
     * True only when every player's hand is empty; the first hand holding any card ends the check.
     */
    public boolean roundFinished(){
        for(Map.Entry<String, Player> entry : idToPLayerMap.entrySet()){
            if(entry.getValue().getCardsInHand().size() > 0){
                return false;
            }
        }
        logger.debug("round finished");
        return true;
    }

    /**
     * Each key gives one card to its teammate, and the result maps the receiving player to the
     * card received. When all four players swap, partners exchange cards and the result has four
     * entries.
     */
    public Map<String,Card> swapCards(Map<String,Card> initialMap){
        Map<String,Card> resultMap = new HashMap<>();
        for(Map.Entry<String,Card> entry : initialMap.entrySet()){
            Player player = idToPLayerMap.get(entry.getKey());
            Card card = entry.getValue();
            Player teammate = idToPLayerMap.get(player.getUuidTeammate());
            player.getCardsInHand().remove(card);
            teammate.getCardsInHand().add(card);
            resultMap.put(teammate.getUuidSelf(),card);
        }
        return resultMap;
    }

    public Map<String,List<Card>> getCardsOfAllPlayers(){
        Map<String,List<Card>> map = new HashMap<>();
        for(String playerID:playerIDList){
            map.put(playerID,idToPLayerMap.get(playerID).getCardsInHand());
        }
        return  map;
    }

    /**
     * Looks the player up by list position, so playerTurn must lie between 0 and the player count
     * minus one.
     */
    public String getPlayerOnTurnID() {
        return playerIDList.get(playerTurn);
    }

    /**
     * Demo run with four string IDs: it deals and prints a first hand, then each player passes its
     * first card to its partner.
     */
    public static void main(String[] args) {
        List<String> list = new ArrayList<>();
        list.add("0");
        list.add("1");
        list.add("2");
        list.add("3");
        Game game = new Game(list);
        game.start();
        game.setDistributedCardsSender(cards -> System.out.println("dealt hands: " + cards));
        game.refillCardDeck();
        game.distributeCards();
        Map<String, Card> map = new HashMap<>();
        map.put("0",game.getIdToPLayerMap().get("0").getCardsInHand().get(0));
        map.put("1",game.getIdToPLayerMap().get("1").getCardsInHand().get(0));
        map.put("2",game.getIdToPLayerMap().get("2").getCardsInHand().get(0));
        map.put("3",game.getIdToPLayerMap().get("3").getCardsInHand().get(0));
        game.swapCards(map);
    }


}
