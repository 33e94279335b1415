/*
 * Response mapping player UUIDs to nicknames, serialized as "id|:|uuid,nick;uuid,nick" and
 * refilled from that form by from(). formattedToString() renders the map as "uuid: nick" lines
 * without the id.
 */
package types.responses;

import commons.HasConstants;

import java.util.HashMap;
import java.util.Map;

import types.Messagable;
import types.requests.Correlatable;

public class GetPlayerInfoResponse extends Correlatable implements Messagable, HasConstants {

    /**
     * from() clears and refills the map currently held, which after setPlayerUUIDNicknameMap() is
     * the caller's own map object.
     */
    private Map<String,String> playerUUIDNicknameMap = new HashMap<String, String>();

    public GetPlayerInfoResponse(){
    }

    public void setPlayerUUIDNicknameMap(Map<String, String>playerUUIDNicknameMap){
        this.playerUUIDNicknameMap=playerUUIDNicknameMap;
    }
    public Map<String,String> getPlayerUUIDNicknameMap(){
        return playerUUIDNicknameMap;
    }
    @Override
    public String getIdentificator() {
        return "CPIS";
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Keys and nicknames must not contain ",", ";" or "|:|", since from() splits on them;
        // entries appear in HashMap order.
        for (Map.Entry<String, String> entry : playerUUIDNicknameMap.entrySet()){
            if (stringBuilder.length() > 0) {
                stringBuilder.append(";");
            }
            stringBuilder.append(entry.getKey() + "," + entry.getValue());
        }
        return getId() + "|:|" + stringBuilder.toString();
    }

    @Override
    public void from(String s) {
        String[] tokens=s.split("\\|:\\|", -1);
        if (tokens.length!=2){
            logger.warn("invalid message: "+s);
            return;
        }
        setId(tokens[0]);
        s=tokens[1];
        // Clearing happens after the header check, so a rejected message keeps the previous
        // entries.
        playerUUIDNicknameMap.clear();

        // An empty body means no players; splitting "" would otherwise give one empty entry.
        String[] tokens2=s.isEmpty() ? new String[0] : s.split(";");

        for (String token : tokens2) {
            String[] entry=token.split(",");
            // An entry without a comma makes entry[1] throw; a repeated uuid keeps the later
            // nickname.
            playerUUIDNicknameMap.put(entry[0], entry[1]);
        }
    }

    public String formattedToString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : playerUUIDNicknameMap.entrySet()) {
            if (stringBuilder.length() > 0){
                stringBuilder.append("\n");
            }
            stringBuilder.append(entry.getKey() + ": " + entry.getValue());
        }
        return stringBuilder.toString();
    }
}
