package game;

import commons.HasConstants;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class validates a turn and all of its moves. This will return true if a turn is valid and false if it isn't.
 */
public class TurnValidator implements HasConstants {

    private Game game;
    /**
     * Each call to validateTurn replaces turn and player, so one instance checks one turn at a
     * time.
     */
    private Turn turn;
    private Player player;
    private final Logger logger = Logger.getLogger(this.getClass().toString());

    public TurnValidator(Game game){
        this.game = game;
    }

    /**
     * Runs the checks in order and stops at the first one that fails, logging it as a warning. The
     * turn must carry at least one toeggel, since several checks read get(0).
     */
    public boolean validateTurn(String playerID, Turn turn){
        // set model data
        this.turn = turn;
        this.player = game.getIdToPLayerMap().get(playerID);

        // validate all card requirements
        if (!validateCard()){
            return false;
        }

        // validate toeggel are in correct position and can make move
        if (!validateToeggelPositionAndBelonging()){
            return false;
        }

        // validate that multiple toeggel are only moved with either seven or jack
        if (!validateMultipleToeggelWithoutSevenOrJack()){
            return false;
        }

        // a toeggel at home can only be taken out of it
        if (turn.getToeggelList().get(0).getCurrentPosition() == 0){
            // Position 0 means home. Returning here skips the distance, path and goal checks for a
            // move out of home.
            return validateExitHome();
        }

        // validate the move distance for the played card
        if (!validateMoveDistance()){
            return false;
        }

        // validate that the path is not blocked by a toeggel on its owner's start field
        if (!validateNoBlockedPathOverStart()){
            return false;
        }

        // validate that way to goal is not blocked by an own Toeggel
        if (!validateWayNotBlockedInGoalArea()){
            return false;
        }
        return true;
    }

    /*
     * validate that player did send back card that currently is in his hand
     */
    private boolean validateCard() {
        // The card must be in the player's hand as the game holds it.
        if (!player.getCardsInHand().contains(turn.getCard())) {
            logger.warn("Player doens't have: "+turn.getCard().toString()+" in his hand");
            return false;
        }
        return true;
    }

    /*
     *  validate Toeggel are in correct position
     */
    private boolean validateToeggelPositionAndBelonging(){
        // A player owns the four consecutive toeggel IDs starting at getOwnedToeggel().
        int toeggelOwnedMin = player.getOwnedToeggel();
        int toeggelOwnedMax = toeggelOwnedMin + 3;
        // needs to loop through all toeggel
        for (Toeggel toeggel: turn.getToeggelList()) {
            int toeggelID = toeggel.getToeggelID();

            // only toggel owned by player are allowed to be moved else player is cheating not unless Jack
            if(toeggelID < toeggelOwnedMin || toeggelID > toeggelOwnedMax){
                // A jack may name another player's toeggel, so ownership is not required here. The
                // jack rule checks that the first one is the player's own.
                if (turn.getCard().getNumber() != 12){
                    logger.warn("Player doesn't own Toeggel: "+ toeggel.getToeggelID());
                    return false;
                }
            }

            // toggel in game must be at position send in turn else player is lying
            Toeggel originalToeggel = game.getToeggelList().get(toeggelID); // get original toeggel to compare
            // The ID indexes the game's own list, and the turn's position must match the game's,
            // so a turn cannot claim a toeggel sits elsewhere.
            if (originalToeggel.getCurrentPosition() != toeggel.getCurrentPosition()){
                logger.warn("Toeggel: "+toeggelID+" is at position "+originalToeggel.getCurrentPosition()+" not at "+toeggel.getCurrentPosition());
                return false;
            }

            // check if toeggel are moved to out of bounds positions
            boolean toeggelMoveToOutOfBounds = (toeggel.getMoveToPosition() < 1)
                    || (toeggel.getMoveToPosition() > 64 && toeggel.getMoveToPosition() < player.getHomeField())
                    || (toeggel.getMoveToPosition() > player.getHomeField()+3);
            // Valid targets are board fields 1 to 64 and the four goal fields from the player's
            // home field upwards. Anything between 64 and the home field is rejected.
            if (toeggelMoveToOutOfBounds){
                logger.warn("Toeggel: "+toeggelID+" cannot be moved to: "+toeggel.getMoveToPosition());
                return false;
            }
        }
        return true;
    }

    /*
     * validate that multiple toeggel are only moved with either Jack or Seven
     */
    private boolean validateMultipleToeggelWithoutSevenOrJack() {
        // Only a seven or a jack may carry more than one toeggel. The jack rule later requires
        // exactly two.
        if(!((turn.getCard().getNumber() == 7) || turn.getCard().getNumber() == 12)) {
            if (turn.getToeggelList().size() > 1) {
                logger.warn("Turn contains multiple Toeggel without a seven or Jack being played");
                return false;
            }
        }
        return true;
    }

    /*
     * validates if for the played card the move distance is valid
     * all move distance validation will be handled in in depths methods
     */
    private boolean validateMoveDistance(){
        switch (turn.getCard().getNumber()){
            case 11:
                return validateAceMoveDistance();
            case 7:
                return validateSevenMoveDistance();
            case 4:
                return validateFourMoveDistance();
            case 12:
                return validateJackMoveDistance();
            default:
                return validateDefaultMoveDistance();
        }
    }

    /*
     * A seven moves its toeggel by one to seven fields in all, either on the board, into or inside the goal area.
     */
    private boolean validateSevenMoveDistance(){
        int totalDistance = 0;
        for (Toeggel movedToeggel : turn.getToeggelList()) {
            int from = movedToeggel.getCurrentPosition();
            int to = movedToeggel.getMoveToPosition();
            // Distance per toeggel: a goal target counts from the board field plus 100, a board
            // target wraps at 64. From 60 to 163 gives 163-160 = 3, from 62 to 3 gives
            // (3-62+64)%64 = 5. Staying on the same field gives 0 and is rejected, as is a toeggel
            // at home (position 0).
            int distance = to > 100 ? to - (from > 100 ? from : from + 100) : (to - from + 64) % 64;
            if (from < 1 || distance < 1) {
                logger.warn("cannot move Toeggel " + movedToeggel.getToeggelID() + " from position " + from + " to " + to + " with a seven");
                return false;
            }
            totalDistance += distance;
        }
        if (totalDistance > 7) {
            logger.warn("the Toeggel of a seven cannot move more than seven fields in all");
            return false;
        }
        // Only the first toeggel is checked against the field tables below. Any others are bound
        // only by their own distance and the total of seven above.
        Toeggel toeggel = turn.getToeggelList().get(0);
        int currentPosition = toeggel.getCurrentPosition();
        int desiredPosition = toeggel.getMoveToPosition();

        if (desiredPosition > 100 && currentPosition < 100){
            int startingField = player.getStartingField();
            if (startingField == 1){
                // the player starting at field 1 can only enter the goal area from the last fields of the board
                if (currentPosition < 58){
                    logger.warn("cannot move to goal area from position "+currentPosition);
                    return false;
                }
            }else {
                if (currentPosition >= startingField){
                    logger.warn("cannot move to goal are from position "+currentPosition);
                    return false;
                }
            }
            // Goal targets are numbered as the board field reached plus 100, so from 60 one to
            // seven steps give 161 to 167.
            List<Integer> possibleMoves = Arrays.asList(currentPosition+101, currentPosition+102, currentPosition+103, currentPosition+104, currentPosition+105, currentPosition+106, currentPosition+107);
            if (!possibleMoves.contains(desiredPosition)){
                logger.warn("cannot move from position"+currentPosition+" to "+desiredPosition+" with the card 7");
                return false;
            }
            return true;

        }

        // moving past field 64 continues at field 1
        if (currentPosition > desiredPosition){
            // A target below the current field is a wrap past 64 and is accepted only from 58 to
            // 64, each table listing the seven fields after the current one. From a lower field
            // the target is missing from the list at the end, so such a move fails.
            if (currentPosition == 58){
                boolean validmove =
                        desiredPosition == 59 || desiredPosition == 60 ||
                                desiredPosition == 61 || desiredPosition == 62 ||
                                desiredPosition == 63 || desiredPosition == 64 ||
                                desiredPosition == 1;
                if (!validmove){
                    logger.warn("cannot move from position "+currentPosition+" to position "+desiredPosition+ " with a seven");
                    return false;
                }
                return true;
            }else if (currentPosition == 59){
                boolean validmove =
                        desiredPosition == 60 || desiredPosition == 61 ||
                                desiredPosition == 62 || desiredPosition == 63 ||
                                desiredPosition == 64 || desiredPosition == 1 ||
                                desiredPosition == 2;
                if (!validmove){
                    logger.warn("cannot move from position "+currentPosition+" to position "+desiredPosition+ " with a seven");
                    return false;
                }
                return true;
            }else if (currentPosition == 60){
                boolean validmove =
                        desiredPosition == 61 || desiredPosition == 62 ||
                                desiredPosition == 63 || desiredPosition == 64 ||
                                desiredPosition == 1 || desiredPosition == 2 ||
                                desiredPosition == 3;
                if (!validmove){
                    logger.warn("cannot move from position "+currentPosition+" to position "+desiredPosition+ " with a seven");
                    return false;
                }
                return true;
            }else if (currentPosition == 61){
                boolean validmove =
                        desiredPosition == 62 || desiredPosition == 63 ||
                                desiredPosition == 64 || desiredPosition == 1 ||
                                desiredPosition == 2 || desiredPosition == 3 ||
                                desiredPosition == 4;
                if (!validmove){
                    logger.warn("cannot move from position "+currentPosition+" to position "+desiredPosition+ " with a seven");
                    return false;
                }
                return true;
            }else if (currentPosition == 62){
                boolean validmove =
                        desiredPosition == 63 || desiredPosition == 64 ||
                                desiredPosition == 1 || desiredPosition == 2 ||
                                desiredPosition == 3 || desiredPosition == 4 ||
                                desiredPosition == 5;
                if (!validmove){
                    logger.warn("cannot move from position "+currentPosition+" to position "+desiredPosition+ " with a seven");
                    return false;
                }
                return true;
            }else if (currentPosition == 63){
                boolean validmove =
                        desiredPosition == 64 || desiredPosition == 1 ||
                                desiredPosition == 2 || desiredPosition == 3 ||
                                desiredPosition == 4 || desiredPosition == 5 ||
                                desiredPosition == 6;
                if (!validmove){
                    logger.warn("cannot move from position "+currentPosition+" to position "+desiredPosition+ " with a seven");
                    return false;
                }
                return true;
            }else if (currentPosition == 64){
                boolean validmove =
                        desiredPosition == 1 || desiredPosition == 2 ||
                                desiredPosition == 3 || desiredPosition == 4 ||
                                desiredPosition == 5 || desiredPosition == 6 ||
                                desiredPosition == 7;
                if (!validmove){
                    logger.warn("cannot move from position "+currentPosition+" to position "+desiredPosition+ " with a seven");
                    return false;
                }
                return true;
            }
        }

        List<Integer> possibleMoves = Arrays.asList(currentPosition+1, currentPosition+2, currentPosition+3, currentPosition+4, currentPosition+5, currentPosition+6, currentPosition+7);
        if (!possibleMoves.contains(desiredPosition)){
            logger.warn("cannot move from position "+currentPosition+" to position "+desiredPosition+" with a seven");
            return false;
        }
        return true;
    }

    /*
     * A four moves the first toeggel four fields forwards or backwards, or forwards into the goal area.
     */
    private boolean validateFourMoveDistance(){
        Toeggel toeggel = turn.getToeggelList().get(0);
        int currentPosition = toeggel.getCurrentPosition();
        int desiredPosition = toeggel.getMoveToPosition();
        // A four never moves a toeggel inside the goal area.
        if (currentPosition > 64){
            logger.warn("Cannot move in goal space with a 4");
            return false;
        }else if (currentPosition == 1){
            // Fields 1 to 4 move backwards across 64, so 1 goes back to 61. They have no goal
            // target.
            if (!(desiredPosition == 5 || desiredPosition == 61)){
                logger.warn("Cannot move from position 1 to "+desiredPosition+" with the card 4");
                return false;
            }
        }else if (currentPosition == 2){
            if (!(desiredPosition == 6 || desiredPosition == 62)){
                logger.warn("Cannot move from position 2 to "+desiredPosition+" with the card 4");
                return false;
            }
        }else if (currentPosition == 3){
            if (!(desiredPosition == 7 || desiredPosition == 63) ){
                logger.warn("Cannot move from position 3 to "+desiredPosition+" with the card 4");
                return false;
            }
        }else if (currentPosition == 4){
            if ( !(desiredPosition == 8 || desiredPosition == 64) ){
                logger.warn("Cannot move from position 4 to "+desiredPosition+" with the card 4");
                return false;
            }
        }else if (currentPosition == 64){
            // Fields 61 to 64 move forwards across 64 onto 1 to 4, or into the goal at the field
            // plus 104, so 64 accepts 60, 4 or 168.
            if ( !(desiredPosition == 60 || desiredPosition == 4 || desiredPosition == 168) ){
                logger.warn("Cannot move from position 64 to "+desiredPosition+" with the card 4");
                return false;
            }
        }else if (currentPosition == 63){
            if ( !(desiredPosition == 59 || desiredPosition == 3 || desiredPosition == 167) ){
                logger.warn("Cannot move from position 63 to "+desiredPosition+" with the card 4");
                return false;
            }
        }else if (currentPosition == 62){
            if ( !(desiredPosition == 58 || desiredPosition == 2 || desiredPosition == 166) ){
                logger.warn("Cannot move from position 62 to "+desiredPosition+" with the card 4");
                return false;
            }
        }else if (currentPosition == 61){
            if ( !(desiredPosition == 57 || desiredPosition == 1 || desiredPosition == 165) ){
                logger.warn("Cannot move from position 61 to "+desiredPosition+" with the card 4");
                return false;
            }
        }else{
            // positions around the start of the board are handled above
            List<Integer> handledCases = Arrays.asList(1,2,3,4,61,62,63,64);
            // Example: from 20 a four accepts 24, 16 or 124.
            if(!(handledCases.contains(currentPosition))){
                // check if move within range 4 before or after current Position, or 4 fields into the goal area
                if (!(desiredPosition == currentPosition+4 || desiredPosition == currentPosition-4 || desiredPosition == currentPosition+104)){
                    logger.warn("Cannot move from position "+currentPosition+" to position "+desiredPosition+ " with the card 4");
                    return false;
                }
            }
        }
        return true;
    }

    /*
     * An ace moves the first toeggel by one field or by its card number.
     */
    private boolean validateAceMoveDistance(){
        Toeggel toeggel = turn.getToeggelList().get(0);
        // One step over start: from 64 the target is 65-64 = 1. One step into the goal: from 60
        // the target is 161.
        int toeggelPosAfterMove = toeggel.getCurrentPosition()+1;

        // validate first that Toeggel is moved by one field
        boolean invalidMoveDistanceDefault = toeggelPosAfterMove != toeggel.getMoveToPosition();

        // validate second that Toeggel is moved by one field going over start
        boolean invalidMoveDistanceOverStart = toeggelPosAfterMove-64 != toeggel.getMoveToPosition();

        // validate third that Toeggel is moved by one field into HOME
        boolean invalidMoveDistanceToGoHome = toeggelPosAfterMove+100 != toeggel.getMoveToPosition();

        if (invalidMoveDistanceDefault && invalidMoveDistanceOverStart && invalidMoveDistanceToGoHome){
            // When no one-step target matches, the default rule is tried with the card number 11.
            // From 10 it accepts 21, or 121 into the goal.
            if (!validateDefaultMoveDistance()){
                logger.warn("Toeggel is not moved to a valid position, can only move 1 or 11 fields ");
                return false;
            }
        }
        return true;
    }

    /*
     * A jack swaps an own toeggel with another toeggel, both must be on the board and away from their start fields.
     */
    private boolean validateJackMoveDistance() {

        if (turn.getToeggelList().size() != 2) {
            logger.warn("Toeggellist is of size " + turn.getToeggelList().size() + " instead of 2");
            return false;
        }
        Toeggel toeggelOwned = turn.getToeggelList().get(0);
        Toeggel toeggelToSwap = turn.getToeggelList().get(1);

        if (!(toeggelOwned.getToeggelID() >= player.getOwnedToeggel() && toeggelOwned.getToeggelID() <= player.getOwnedToeggel() + 3)) {
            logger.warn("First Toeggel in Toeggellist must be in range: " + player.getOwnedToeggel() + " - " + (player.getOwnedToeggel() + 3) + ", but is: " + toeggelOwned.getToeggelID());
            return false;
        }

        boolean toeggelOwnedIsAtStart = toeggelOwned.getCurrentPosition() == player.getStartingField();
        int startingFieldToeggelToSwapOwner = 0;
        // IDs come in blocks of four per player, with starting fields 1, 17, 33 and 49. An ID
        // outside 0 to 15 keeps 0.
        switch (toeggelToSwap.getToeggelID()) {
            case 0:
            case 1:
            case 2:
            case 3:
                startingFieldToeggelToSwapOwner = 1;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                startingFieldToeggelToSwapOwner = 17;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                startingFieldToeggelToSwapOwner = 33;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                startingFieldToeggelToSwapOwner = 49;
                break;
        }
        boolean toeggelToSwapIsAtStart = toeggelToSwap.getCurrentPosition() == startingFieldToeggelToSwapOwner;
        if (toeggelOwnedIsAtStart || toeggelToSwapIsAtStart) {
            logger.warn("Both Toeggel need to be away from Start to be swapped by Jack");
            return false;
        }
        // Positions above 64 lie in the goal area.
        boolean eitherToeggelIsHome = toeggelOwned.getCurrentPosition() > 64 || toeggelToSwap.getCurrentPosition() > 64;
        if (eitherToeggelIsHome) {
            logger.warn("Both Toeggel need to be away from Home to be swapped by Jack");
            return false;
        }
        // Example: own toeggel at 10, other at 30. The own one must move to 30 and the other one
        // to 10.
        boolean moveToIsWrong = (toeggelOwned.getCurrentPosition() != toeggelToSwap.getMoveToPosition()) || (toeggelOwned.getMoveToPosition() != toeggelToSwap.getCurrentPosition());

        // both toeggel must move to each other's current position
        if (moveToIsWrong) {
            logger.warn("MoveToPosition of both must be the others current Position to swap");
            return false;
        }

        return true;
    }

    /*
     * Validate for all kind of moves that each Toeggel is moved by the card's number of allowed fields.
     */
    private boolean validateDefaultMoveDistance(){
        Toeggel toeggel = turn.getToeggelList().get(0);
        Card card = turn.getCard();
        // Example with a 5 from 62: the target may be 67, 67-64 = 3 after the wrap, or 167 into
        // the goal. Matching any one of these is enough.
        int toeggelPosAfterMove = card.getNumber()+toeggel.getCurrentPosition();

        // validate first that Toeggel is moved by card number fields
        boolean invalidMoveDistanceDefault = toeggelPosAfterMove != toeggel.getMoveToPosition();

        // validate second that Toeggel is moved by card number going over start
        boolean invalidMoveDistanceOverStart = toeggelPosAfterMove-64 != toeggel.getMoveToPosition();

        // validate third that Toeggel is moved by card number into HOME
        boolean invalidMoveDistanceToGoHome = toeggelPosAfterMove+100 != toeggel.getMoveToPosition();

        if (invalidMoveDistanceDefault && invalidMoveDistanceOverStart && invalidMoveDistanceToGoHome) {
            logger.warn("Toeggel is not moved to a valid position, can only move " + card.getNumber() + " number of fields");
            return false;
        }
        return true;
    }

    /*
     * Validate getting out of home.
     * Validate that the card can take a Toeggel out of home
     * Validate that Toeggel is moved to the starting field
     * Validate that no own Toeggel is already on the starting field
     */
    private boolean validateExitHome(){
        Toeggel toeggel = turn.getToeggelList().get(0);
        Card card = turn.getCard();
        // Only cards 11, 14 and 15 take a toeggel out of home. Only the first toeggel of the turn
        // is checked.
        boolean getOutFromHomeCard = (card.getNumber() == 11 || card.getNumber() == 14 || card.getNumber() == 15);
        if (!getOutFromHomeCard){
            logger.warn("Toeggel is home and cannot be taken out by "+ card.getNumber());
            return false;
        }
        if (!(toeggel.getMoveToPosition() == player.getStartingField())){
            logger.warn("Toeggel should be moved to Starting field: " + player.getStartingField() +" and not to " + toeggel.getMoveToPosition());
            return false;
        }
        // Uses the game's positions, not the turn's. Any own toeggel already on the starting field
        // blocks the exit.
        for (int i = player.getOwnedToeggel(); i < player.getOwnedToeggel()+4; i ++){
            Toeggel playerToeggel = game.getToeggelList().get(i);
            if (playerToeggel.getCurrentPosition() == player.getStartingField()){
                logger.warn(" Toeggel "+ playerToeggel.getToeggelID() +" is already on starting field");
                return false;
            }
        }
        return true;
    }

    /**
     * Validate For path without blocked start field.
     */
    private boolean validateNoBlockedPathOverStart() {
        // A four may move backwards, so it has its own path check.
        if (turn.getCard().getNumber() == 4){
            return validateNoBlockedPathOverStartForFour();
        }
        if (turn.getCard().getNumber() == 12){
            return true; // a swap does not move along the path
        }
        for (Toeggel toeggel : turn.getToeggelList()) {
            // Targets above 100 are goal moves and are not checked against starting fields.
            if (toeggel.getMoveToPosition() > 100) {
                continue;
            }

            // Validate for player 0
            boolean goesOverStart0 = (toeggel.getCurrentPosition() > toeggel.getMoveToPosition())
                    && ((toeggel.getCurrentPosition() - toeggel.getMoveToPosition() > 4));

            // Passing field 1 shows up as a target below the current field. A drop of four or less
            // does not count, while 61 to 3 is a drop of 58.
            if (goesOverStart0) {
                for (int i = 0; i < 4; i++) {
                    if (game.getToeggelList().get(i).getCurrentPosition() == 1) {
                        logger.warn("Player 0 toeggel is blocking the way at 1");
                        return false;
                    }
                }
            }

            // Validate for player 1
            boolean goesOverStart1 = (toeggel.getCurrentPosition() < 17 && toeggel.getMoveToPosition() >= 17);
            // A target equal to 17 counts too, so landing on an occupied starting field is refused
            // as well. Only a toeggel of that field's owner blocks it.
            if (goesOverStart1) {
                for (int i = 4; i < 8; i++) {
                    if (game.getToeggelList().get(i).getCurrentPosition() == 17) {
                        logger.warn("Player 1 toeggel is blocking the way at 17");
                        return false;
                    }
                }
            }

            // Validate for player 2
            boolean goesOverStart2 = (toeggel.getCurrentPosition() < 33 && toeggel.getMoveToPosition() >= 33);
            if (goesOverStart2) {
                for (int i = 8; i < 12; i++) {
                    if (game.getToeggelList().get(i).getCurrentPosition() == 33) {
                        logger.warn("Player 2 toeggel is blocking the way at 33");
                        return false;
                    }
                }
            }

            // Validate for player 3
            boolean goesOverStart3 = ((toeggel.getCurrentPosition() < 49) && toeggel.getMoveToPosition() >= 49);
            if (goesOverStart3) {
                for (int i = 12; i < 16; i++) {
                    if (game.getToeggelList().get(i).getCurrentPosition() == 49) {
                        logger.warn("Player 3 toeggel is blocking the way at 49");
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * Validate For path without blocked start field for move with four.
     */
    private boolean validateNoBlockedPathOverStartForFour() {
        Toeggel toeggel = turn.getToeggelList().get(0);
        int currentPosition = toeggel.getCurrentPosition();
        int desiredPosition = toeggel.getMoveToPosition();
        // Forward either adds four or wraps past 64, for example 62 to 2 is 62-60.
        boolean forward = desiredPosition == currentPosition+4 || desiredPosition == currentPosition-60;
        // The path is the four fields passed in the move's direction, including the landing field.
        // From 15 forwards it is 16 to 19, from 19 backwards it is 15 to 18.
        List<Integer> possibleMovePaths = Arrays.asList(currentPosition-4, currentPosition-3, currentPosition-2, currentPosition-1, currentPosition+1, currentPosition+2, currentPosition+3, currentPosition+4).subList(forward ? 4 : 0, forward ? 8 : 4);
        // Goal moves return before any start field is checked.
        if (desiredPosition > 100) {
            return true;
        }

        // A forward path past 64 keeps counting upwards, so 65 stands for field 1. From 63 the
        // path is 64 to 67.
        if (possibleMovePaths.contains(1) || possibleMovePaths.contains(65) ){
            for (int i = 0; i < 4; i++) {
                if (game.getToeggelList().get(i).getCurrentPosition() == 1) {
                    logger.warn("Player 0 toeggel is blocking the way at 1");
                    return false;
                }
            }
        }
        if (possibleMovePaths.contains(17)){
            for (int i = 4; i < 8; i++) {
                if (game.getToeggelList().get(i).getCurrentPosition() == 17) {
                    logger.warn("Player 1 toeggel is blocking the way at 17");
                    return false;
                }
            }
        }
        if (possibleMovePaths.contains(33)){
            for (int i = 8; i < 12; i++) {
                if (game.getToeggelList().get(i).getCurrentPosition() == 33) {
                    logger.warn("Player 2 toeggel is blocking the way at 33");
                    return false;
                }
            }
        }
        if (possibleMovePaths.contains(49)){
            for (int i = 12; i < 16; i++) {
                if (game.getToeggelList().get(i).getCurrentPosition() == 49) {
                    logger.warn("Player 3 toeggel is blocking the way at 49");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Validates that a Toeggel moved into the goal area does not skip over an own Toeggel already in the goal area.
     */
    private boolean validateWayNotBlockedInGoalArea() {

        // Any target above 64 makes the turn a goal move.
        boolean moveToGoal = false;
        for (Toeggel toeggel: turn.getToeggelList()) {
            if (toeggel.getMoveToPosition() > 64) {
                moveToGoal = true;
            }
        }
        if(!moveToGoal) {
            return true;
        }
        // Validate Way not Blocked
        for (Toeggel toeggel: turn.getToeggelList()) {
            for (int i = player.getOwnedToeggel(); i < player.getOwnedToeggel()+4; i ++) {
                Toeggel ownedToeggel = game.getToeggelList().get(i);
                // An own toeggel in the goal blocks when it stands after the moved toeggel's field
                // and up to its target. Moving from 60 to 163 is refused with an own one at 162 or
                // 163. A board target is never above 64, so such toeggel are never blocked here.
                boolean toeggelInTheWayAtGoal = ((ownedToeggel.getCurrentPosition() > 64) && (ownedToeggel.getCurrentPosition() <= toeggel.getMoveToPosition()) && (ownedToeggel.getCurrentPosition() > toeggel.getCurrentPosition()));
                if (toeggelInTheWayAtGoal) {
                    logger.warn("Toeggel " + toeggel.getToeggelID() + " cannot skip over Toeggel " + ownedToeggel.getToeggelID() + " in goal area");
                    return false;
                }
            }
        }
        return true;
    }

}
