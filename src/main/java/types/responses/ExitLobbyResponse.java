/*
 * Response naming the lobby that was left, written as "id|:|lobbyLeft"; the id is not generated
 * here and comes from setId() or from().
 */
package types.responses;

import commons.HasConstants;

import types.Messagable;
import types.requests.Correlatable;

public class ExitLobbyResponse extends Correlatable implements Messagable, HasConstants {
    private String lobbyLeft;

    public ExitLobbyResponse(){
    }

    public String getLobbyLeft(){
        return lobbyLeft;
    }
    public void setLobbyLeft(String lobbyID){
        this.lobbyLeft=lobbyID;
    }

    @Override
    public String getIdentificator() {
        return "CELS";
    }

    @Override
    public String toString() {
        return getId()+"|:|"+lobbyLeft;
    }

    @Override
    public void from(String s) {
        String[] tokens=s.split("\\|:\\|");
        // Without a split limit an empty lobby field is dropped, so "abc|:|" is only logged, like
        // any other count but two.
        if (tokens.length!=2){
            logger.warn("Invalid Message: "+s);
            return;
        }
        setId(tokens[0]);
        lobbyLeft=tokens[1];
    }
}
