/*
 * Response confirming a lobby by id, serialized as "id|:|lobbyID" and parsed by from(), which
 * needs exactly two fields.
 */
package types.responses;

import commons.HasConstants;

import types.Messagable;
import types.requests.Correlatable;

public class JoinLobbyResponse extends Correlatable implements Messagable, HasConstants {
    private String lobbyID;

    public JoinLobbyResponse(){
    }

    public String getLobbyID(){
        return lobbyID;
    }
    public void setLobbyID(String lobbyID){
        this.lobbyID=lobbyID;
    }

    @Override
    public String getIdentificator() {
        return "CJLS";
    }

    @Override
    public String toString() {
        return getId()+"|:|"+lobbyID;
    }

    @Override
    public void from(String s) {
        // With no split limit, a trailing empty lobby id is dropped, so the message is rejected
        // and the old values stay.
        String[] tokens = s.split("\\|:\\|");
        if (tokens.length!=2) {
            logger.warn("invalid message: "+s);
            return;
        }
        setId(tokens[0]);
        lobbyID = tokens[1];
    }
}
