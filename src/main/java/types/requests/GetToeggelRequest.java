/*
 * Request with no payload: the wire text is just the id, so from() takes the entire input as the
 * id without any validation.
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class GetToeggelRequest extends Correlatable implements Messagable, HasConstants{

    public GetToeggelRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "GTRT";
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
