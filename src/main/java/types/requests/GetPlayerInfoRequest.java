/*
 * Request whose whole content is the correlation id; toString() and from() pass that id through
 * unchanged, and the constructor seeds it with a random UUID.
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class GetPlayerInfoRequest extends Correlatable implements Messagable, HasConstants{

    public GetPlayerInfoRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "CPIT";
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
