/*
 * Request with no body; the only value sent is the correlation id, generated randomly on
 * construction so that a later object with the same id can be paired with it.
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class GetHighscoreListRequest extends Correlatable implements Messagable, HasConstants {

    public GetHighscoreListRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "CHLT";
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
