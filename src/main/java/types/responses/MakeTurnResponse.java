/*
 * Carries a game Turn with a correlation id as the text "id|:|turn" under the tag "GMTS". toString
 * builds that text, and from parses it back, leaving the turn part to Turn.parseTurn.
 */
package types.responses;

import commons.HasConstants;

import game.Turn;

import java.util.UUID;

import types.Messagable;
import types.requests.Correlatable;

public class MakeTurnResponse extends Correlatable implements Messagable, HasConstants {

    private Turn turn;

    public MakeTurnResponse() {
        // Each new instance starts with a random UUID id, which from later replaces with the id it
        // parses from the message.
        setId(UUID.randomUUID().toString());
    }

    public Turn getTurn() {
        return turn;
    }

    public void setTurn(Turn turn) {
        this.turn = turn;
    }

    @Override
    public String getIdentificator() {
        return "GMTS";
    }

    @Override
    public String toString() {
        return getId() + "|:|" + turn.toString();
    }

    @Override
    public void from(String s) {
        String[] tokens = s.split("\\|:\\|");
        if (tokens.length != 2) {
            logger.warn("invalid message: " + s);
            return;
        }
        setId(tokens[0]);
        turn = Turn.parseTurn(tokens[1]);
        if (turn == null)
            logger.warn("something went wrong in parseTurn");
    }
}
