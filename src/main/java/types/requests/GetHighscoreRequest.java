/*
 * Request with an empty body whose wire text equals its id; from() accepts any string as the id,
 * including one containing "|:|".
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class GetHighscoreRequest extends Correlatable implements Messagable, HasConstants {

    public GetHighscoreRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "CHST";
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
