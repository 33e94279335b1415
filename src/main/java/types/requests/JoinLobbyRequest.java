/*
 * Request naming a lobby to join, sent as "id|:|lobbyID". The id comes from a random UUID at
 * construction, and lobbyID is set through setLobbyID() or from().
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class JoinLobbyRequest extends Correlatable implements Messagable, HasConstants {

    private String lobbyID;

    public JoinLobbyRequest(){
        setId(UUID.randomUUID().toString());
    }

    public String getLobbyID() {
        return lobbyID;
    }

    public void setLobbyID(String lobbyID) {
        this.lobbyID = lobbyID;
    }

    @Override
    public String getIdentificator() {
        return "CJLT";
    }

    @Override
    public String toString() {
        return getId()+"|:|"+lobbyID;
    }

    @Override
    public void from(String expression) {
        String[] tokens=expression.split("\\|:\\|");
        // An empty lobby id disappears in the split, so "abc|:|" gives one token and is rejected,
        // like any count other than two.
        if (tokens.length!=2){
            logger.warn("invalid message: "+expression);
            return;
        }
        setId(tokens[0]);
        lobbyID=tokens[1];
    }
}
