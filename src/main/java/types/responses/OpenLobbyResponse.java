/*
 * Reports the id of a newly created lobby under the tag "COLS". toString writes it as
 * "id|:|lobbyID", and from parses that text back.
 */
package types.responses;

import commons.HasConstants;

import types.Messagable;
import types.requests.Correlatable;

public class OpenLobbyResponse extends Correlatable implements Messagable, HasConstants {

    /**
     * The id of created lobby.
     */
    private String lobbyID;

    public String getLobbyID() {
        return lobbyID;
    }

    public void setLobbyID(String lobbyID) {
        this.lobbyID = lobbyID;
    }

    @Override
    public String getIdentificator() {
        return "COLS";
    }

    @Override
    public String toString() {
        return getId() + "|:|" + lobbyID;
    }

    @Override
    public void from(String s) {
        String[] tokens = s.split("\\|:\\|");
        // split drops trailing empty strings, so "x|:|" with an empty lobby id gives one token and
        // is rejected here, and id and lobbyID keep their values.
        if (tokens.length != 2) {
            logger.warn("invalid message: " + s);
        } else {
            setId(tokens[0]);
            lobbyID = tokens[1];
        }
    }
}
