/*
 * Response naming one teammate by id as "id|:|teammateID"; from() requires exactly two parts and
 * otherwise logs and keeps the old values.
 */
package types.responses;

import commons.HasConstants;

import types.Messagable;
import types.requests.Correlatable;

public class GetTeammateResponse extends Correlatable implements Messagable, HasConstants{
    private String teammateID;

    public GetTeammateResponse(){
    }

    public String getTeammateID() {
        return teammateID;
    }

    public void setTeammateID(String teammateID) {
        this.teammateID = teammateID;
    }

    @Override
    public String getIdentificator() {
        return "GGTS";
    }

    @Override
    public String toString() {
        // An unset teammateID is written as the text "null" by string concatenation.
        return getId()+"|:|"+teammateID;
    }

    @Override
    public void from(String s) {
        String[] tokens=s.split("\\|:\\|");
        if (tokens.length!=2){
            logger.warn("invalid message: "+s);
            return;
        }
        setId(tokens[0]);
        teammateID=tokens[1];
    }
}
