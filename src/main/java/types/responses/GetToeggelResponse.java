/*
 * Response listing Toeggel objects, serialized as each one's toString() joined by ";" after
 * "id|:|". from() parses the same body as comma-separated triples of integers.
 */
package types.responses;

import commons.HasConstants;

import game.Toeggel;

import java.util.ArrayList;
import java.util.List;

import types.Messagable;
import types.requests.Correlatable;

public class GetToeggelResponse extends Correlatable implements Messagable, HasConstants{
    private List<Toeggel> list = new ArrayList<>();
    public GetToeggelResponse(){

    }

    public List<Toeggel> getList() {
        return list;
    }

    public void setList(List<Toeggel> list) {
        this.list = list;
    }

    @Override
    public String getIdentificator() {
        return "GTRS";
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Toeggel toeggel : list) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(";");
            }
            stringBuilder.append(toeggel.toString());
        }
        return getId() + "|:|" + stringBuilder.toString();
    }

    @Override
    public void from(String s) {
        // The list is cleared before validation, so a rejected message leaves an empty list but
        // keeps the previous id.
        list.clear();
        // Limit -1 keeps an empty list part, so "abc|:|" parses as no entries.
        String[] tokens = s.split("\\|:\\|", -1);
        if (tokens.length != 2) {
            logger.warn("invalid message: "+ s);
            return;
        }
        setId(tokens[0]);
        // Avoids splitting "", which would give one empty entry and fail parseInt.
        tokens = tokens[1].isEmpty() ? new String[0] : tokens[1].split(";");
        for (String token : tokens) {
            String[] entry = token.split(",");
            // Each entry is read as id, current position and target position; for example, "2,5,9"
            // becomes new Toeggel(2, 5, 9). Fewer than three numbers throws.
            int toeggelID = Integer.parseInt(entry[0]);
            int currentPosition =Integer.parseInt(entry[1]);
            int moveToPosition =Integer.parseInt(entry[2]);
            Toeggel toeggel=new Toeggel(toeggelID,currentPosition,moveToPosition);
            list.add(toeggel);
        }
    }

    /**
     * Unlike toString(), this uses newlines, omits the id, and returns "" for an empty list.
     */
    public String formattedTOString() {
        StringBuilder stringBuilder=new StringBuilder();
        for(Toeggel t: list){
            if (stringBuilder.length() > 0){
                stringBuilder.append("\n");
            }
            stringBuilder.append(t.toString());
        }
        return stringBuilder.toString();
    }
}
