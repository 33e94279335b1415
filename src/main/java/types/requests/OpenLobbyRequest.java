/*
 * Request with an empty body: its text form is the id alone, and from() sets the id to the entire
 * expression with no splitting.
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class OpenLobbyRequest extends Correlatable implements Messagable, HasConstants {

    public OpenLobbyRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "COLT";
    }

    @Override
    public String toString() {
        return getId();
    }

    @Override
    public void from(String expression) {
        setId(expression);
    }
}
