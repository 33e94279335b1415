/*
 * Request that is only a correlation id: it is created with a random UUID, written out as that id
 * alone, and replaced wholesale by from().
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class MakeTurnRequest extends Correlatable implements Messagable, HasConstants{

    public MakeTurnRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "GMTT";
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
