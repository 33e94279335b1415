/*
 * Request with no payload whose serialized form is only its correlation id; a new instance gets a
 * random UUID, and from() replaces it with the incoming string unchanged.
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class CardsOnHandRequest extends Correlatable implements Messagable, HasConstants{

    public CardsOnHandRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "GCHT";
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
