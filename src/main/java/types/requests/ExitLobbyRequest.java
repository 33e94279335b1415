/*
 * Request carrying nothing but its id: toString() returns the id, and from() stores the whole
 * input as the id, without splitting or checks.
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class ExitLobbyRequest extends Correlatable implements Messagable, HasConstants{

    public ExitLobbyRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "CELT";
    }

    @Override
    public String toString() {
        return getId();
    }

    @Override
    public void from(String s) {
        setId(s);
    }
}
