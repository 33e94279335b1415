/*
 * Request with no fields besides its id, which starts as a random UUID and is overwritten verbatim
 * by from() on the receiving side.
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class GetTeammateRequest extends Correlatable implements Messagable, HasConstants {

    public GetTeammateRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "GGTT";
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
