/*
 * Response carrying scores keyed by a string, serialized as "id|:|key,score;key,score".
 * formattedToStringList() turns the map into "score name" lines, highest score first, taking names
 * from a caller-supplied map keyed like this one. formattedToString() then joins such a list with
 * newlines.
 */
package types.responses;

import commons.HasConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import types.Messagable;
import types.requests.Correlatable;

public class GetHighscoreListResponse extends Correlatable implements Messagable, HasConstants {

    /**
     * Entry order in toString() follows HashMap iteration order, which is unspecified.
     */
    private Map<String, Integer> highscoreList = new HashMap<String, Integer>();

    public GetHighscoreListResponse(){
    }

    public Map<String, Integer> getHighscoreList(){
        return highscoreList;
    }
    public void setHighscoreList(Map<String, Integer> highscoreList){
        this.highscoreList=highscoreList;
    }

    @Override
    public String getIdentificator() {
        return "CHLS";
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, Integer> entry : highscoreList.entrySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(";");
            }
            stringBuilder.append(entry.getKey() + "," + entry.getValue());
        }
        return getId() + "|:|" + stringBuilder.toString();
    }

    @Override
    public void from(String s) {
        // Limit -1 keeps an empty score part, so a list with no entries still parses.
        String[] tokens=s.split("\\|:\\|", -1);
        if (tokens.length!=2){
            logger.warn("invalid message: "+s);
            return;
        }
        setId(tokens[0]);
        s=tokens[1];
        // The map is cleared only after the header check passes, so a rejected message keeps the
        // previous scores.
        highscoreList.clear();

        String[] tokens2=s.isEmpty() ? new String[0] : s.split(";");

        for (String token : tokens2) {
            String[] entry=token.split(",");
            // An entry without a comma or with a non-numeric score throws instead of being logged;
            // a repeated key keeps the later score.
            int highscore= Integer.parseInt(entry[1]);
            highscoreList.put(entry[0], highscore);
        }
    }

    /**
     * The parameter shadows the field of the same name, so this formats whatever list is passed
     * in.
     */
    public String formattedToString(List<String> highscoreList) {
        StringBuilder stringBuilder=new StringBuilder();
        for (int j = 0; j < highscoreList.size(); j++) {
            if (stringBuilder.length() > 0){
                stringBuilder.append("\n");
            }
            stringBuilder.append(highscoreList.get(j));
        }
        return stringBuilder.toString();
    }

    public List<String> formattedToStringList(Map<String, String> map){
        List<String> highscoreList = new ArrayList<String>();

        // Collecting distinct scores first lets tied players each appear once instead of once per
        // tie. For example, {a:300, b:100, c:300} gives [300, 100], sorted to [100, 300], and the
        // result is "300 a", "300 c", "100 b", with the order inside a tie following the map.
        List<Integer> highscoreNumbersList = new ArrayList<Integer>();

        //collect every distinct highscore value e.g. [200, 100, 300]
        for(Map.Entry<String, Integer> entry : this.highscoreList.entrySet()){
            if(highscoreNumbersList.contains(entry.getValue())) continue;

            highscoreNumbersList.add(entry.getValue());
        }

        //sort highscore list (=LOWEST highscore will be first) e.g. [100, 200, 300]
        Collections.sort(highscoreNumbersList);

        //loop list for highest number: go from end to start -> e.g. [300, 200, 100]
        for(int i = highscoreNumbersList.size()-1; i >= 0; i--){
            // remove(i) from the end shrinks the list while i counts down, so each score is taken
            // once, largest first.
            int highscoreNumber = highscoreNumbersList.remove(i);

            // compare with current map, iterates over entire map many times
            for(Map.Entry<String, Integer> entry : this.highscoreList.entrySet()){
                // The Integer value is unboxed for the comparison with an int, so scores are
                // compared by value.
                if(entry.getValue() == highscoreNumber){
                    String uuid = entry.getKey(); //get uuid
                    String nickname = map.get(uuid); //look up the nickname for the uuid

                    //fall back to the uuid if no nickname is known
                    if(nickname == null)
                        nickname = uuid;

                    highscoreList.add(Integer.toString(highscoreNumber) + " " + nickname);
                }
            }
        }

        return highscoreList;
    }
}
