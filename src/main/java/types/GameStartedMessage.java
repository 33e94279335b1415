/*
 * Announces a started game with its list of player IDs, serialized as a correlation id, "|:|",
 * then the IDs joined by ";", which from splits apart again. For example, id "abc" with players
 * "p1" and "p2" becomes "abc|:|p1;p2".
 */
package types;

import commons.HasConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

import types.requests.Correlatable;

public class GameStartedMessage extends Correlatable implements Messagable, HasConstants {
    private final Logger logger = Logger.getLogger(getClass().toString());
    private List<String> playerIDList = new ArrayList<>(4);


    public GameStartedMessage() {
        // Each new instance gets a random UUID as its correlation id; from replaces it with the id
        // read from the text.
        setId(UUID.randomUUID().toString());
    }

    /**
     * return the playerIDList.
     * @return playerIDList.
     */
    public List<String> getPlayerIDList() {
        return playerIDList;
    }

    /**
     * sets the playerIDList.
     * @param playerIDList playerIDList.
     */
    public void setPlayerIDList(List<String> playerIDList) {
        this.playerIDList = playerIDList;
    }


    @Override
    public String getIdentificator() {
        return "GGHS";
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String playerID : playerIDList) {
            // A semicolon is added only before the second and later IDs, so the joined string has
            // none at either end.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(";");
            }
            stringBuilder.append(playerID);
        }

        return getId() + "|:|" + stringBuilder.toString();

    }

    @Override
    public void from(String expression) {
        // The list is cleared before validation, so malformed input leaves an empty list while
        // keeping the old id.
        playerIDList.clear();

        String tokens[] = expression.split("\\|:\\|");

        // A game with no players serializes as "abc|:|"; split drops the trailing empty string and
        // gives one token, so such a message is rejected here.
        if (tokens.length != 2) {
            logger.warn("invalid message: " + expression);
            return;
        }

        setId(tokens[0]);

        tokens = tokens[1].split(";");
        for (String playerID : tokens) {
            playerIDList.add(playerID);
        }
    }
}
