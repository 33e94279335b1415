/*
 * Request consisting of its correlation id only, randomly generated on construction and passed
 * through unchanged by toString() and from().
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class SwapCardRequest extends Correlatable implements Messagable, HasConstants {

    public SwapCardRequest(){
        setId(UUID.randomUUID().toString());
    }

    @Override
    public String getIdentificator() {
        return "GSCT";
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
