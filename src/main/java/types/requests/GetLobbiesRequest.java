/*
 * Request made only of an id: serializing and parsing both map the id to itself, and the id starts
 * as a random UUID string.
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class GetLobbiesRequest extends Correlatable implements Messagable, HasConstants{

    public GetLobbiesRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "CGLT";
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
