/*
 * Request holding only a correlation id, which is set to a random UUID when built and copied
 * verbatim from the incoming text by from().
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class GetLastCardPlayedRequest extends Correlatable implements Messagable, HasConstants {

    public GetLastCardPlayedRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "GCPT";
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
