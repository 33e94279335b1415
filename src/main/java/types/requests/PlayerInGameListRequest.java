/*
 * Request with no payload; the id is generated as a random UUID on construction, returned as-is by
 * toString(), and replaced by from().
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class PlayerInGameListRequest extends Correlatable implements Messagable, HasConstants {

    public PlayerInGameListRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "GPLT";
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
