/*
 * Carries the lobbies and their players as one text line. toString writes the request id, then
 * "|:|", then the lobbies joined by ";", each lobby written as its id followed by ",player" for
 * each player. from parses such a line back into the id and the map, replacing what the map held.
 * formattedToString lists any map passed to it, one lobby per line.
 */
package types.responses;

import commons.HasConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import types.Messagable;
import types.requests.Correlatable;

public class GetLobbiesResponse extends Correlatable implements Messagable, HasConstants {

    /**
     * Maps each lobby id to its player strings; it is a HashMap, so toString writes the lobbies in
     * no fixed order.
     */
    private Map<String, List<String>> lobbyIDToPlayerListMap = new HashMap<>();

    public GetLobbiesResponse() {
    }

    public Map<String, List<String>> getLobbyIDToPlayerListMap() {
        return lobbyIDToPlayerListMap;
    }

    public void setLobbyIDToPlayerListMap(Map<String, List<String>> lobbyIDToPlayerListMap) {
        this.lobbyIDToPlayerListMap = lobbyIDToPlayerListMap;
    }

    @Override
    public String getIdentificator() {
        return "CGLS";
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : lobbyIDToPlayerListMap.entrySet()) {
            // The ";" goes only between lobbies; e.g. {a=[x, y], b=[]} gives "a,x,y;b" if the map
            // iterates a first.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(";");
            }
            stringBuilder.append(entry.getKey());
            for (String player : entry.getValue()) {
                stringBuilder.append("," + player);
            }
        }
        // With id 7 and the map above, the result is "7|:|a,x,y;b".
        return getId() + "|:|" + stringBuilder.toString();
    }

    @Override
    public void from(String s) {
        // Limit -1 keeps a trailing empty token, so "7|:|" splits into the two tokens "7" and ""
        // instead of one token that would be rejected.
        String[] tokens = s.split("\\|:\\|", -1);
        // Any other token count drops the message with a warning and leaves both the id and the
        // map unchanged.
        if (tokens.length != 2) {
            logger.warn("invalid message: " + s);
            return;
        }
        setId(tokens[0]);
        lobbyIDToPlayerListMap.clear();

        // An empty lobby part means no lobbies; splitting "" on ";" would give one lobby with an
        // empty id.
        for (String token : tokens[1].isEmpty() ? new String[0] : tokens[1].split(";")) {
            // The first field is the lobby id and the rest are its players, so "b" alone becomes
            // lobby b with an empty list.
            String[] entry = token.split(",");
            List<String> playerList = new ArrayList<>();
            for (int i = 1; i < entry.length; i++) {
                playerList.add(entry[i]);
            }
            lobbyIDToPlayerListMap.put(entry[0], playerList);
        }
    }

    /**
     * Reads the map passed in, not the field; each lobby starts with a newline, e.g. "\na: x, y".
     */
    public String formattedToString(Map<String, List<String>> lobbyIDToPlayerListMap) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : lobbyIDToPlayerListMap.entrySet()) {
            stringBuilder.append("\n" + entry.getKey() + ": " + String.join(", ", entry.getValue()));
        }
        return stringBuilder.toString();
    }
}
