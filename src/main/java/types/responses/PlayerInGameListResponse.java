/*
 * Lists the ids of the players now in a game under the tag "GPLS". toString joins the ids with ";"
 * after the correlation id and "|:|", and from rebuilds the list from that text.
 */
package types.responses;

import commons.HasConstants;

import java.util.ArrayList;
import java.util.List;

import types.Messagable;
import types.requests.Correlatable;

/**
 * Class which represents a response containing all players that are in a game at the moment
 */
public class PlayerInGameListResponse extends Correlatable implements Messagable, HasConstants {

    List<String> playerIDList = new ArrayList<>(4);

    public List<String> getPlayerIDList() {
        return playerIDList;
    }

    public void setPlayerIDList(List<String> playerIDList) {
        this.playerIDList = playerIDList;
    }

    public PlayerInGameListResponse() {
    }

    @Override
    public String getIdentificator() {
        return "GPLS";
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for(String playerID : playerIDList) {
            // The separator goes before every id except the first, so ["a","b"] with id "x" gives
            // "x|:|a;b", and an empty list gives "x|:|".
            if(stringBuilder.length() > 0)
                stringBuilder.append(";");

            stringBuilder.append(playerID);
        }
        return getId() + "|:|" + stringBuilder.toString();
    }

    @Override
    public void from(String s) {
        // The list is cleared first, so a rejected message still leaves it empty. This also
        // empties any list passed to setPlayerIDList, because that reference is kept rather than
        // copied.
        playerIDList.clear();
        String[] tokens = s.split("\\|:\\|", -1);
        if(tokens.length != 2){
            logger.warn("invalid message: " + s);
            return;
        }

        setId(tokens[0]);

        // The -1 limit keeps "x|:|" at two tokens. Its empty tail is mapped to no ids, because
        // "".split(";") would add one blank id.
        tokens = tokens[1].isEmpty() ? new String[0] : tokens[1].split(";");
        for (String playerID : tokens) {
            playerIDList.add(playerID);
        }
    }
}
