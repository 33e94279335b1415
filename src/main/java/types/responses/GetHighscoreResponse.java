/*
 * Response holding one integer score, sent as "id|:|score" and parsed back by from().
 */
package types.responses;

import commons.HasConstants;

import types.Messagable;
import types.requests.Correlatable;

public class GetHighscoreResponse extends Correlatable implements Messagable, HasConstants {

    private int highscore;

    public GetHighscoreResponse(){
    }

    public int getHighscore(){
        return highscore;
    }
    public void setHighscore(int highscore){
        this.highscore=highscore;
    }
    @Override
    public String getIdentificator() {
        return "CHSS";
    }

    @Override
    public String toString() {
        return getId()+"|:|"+Integer.toString(highscore);
    }

    @Override
    public void from(String s) {
        String[] tokens=s.split("\\|:\\|");
        if (tokens.length!=2){
            logger.warn("invalid message: "+s);
            return;
        }
        setId(tokens[0]);
        // A non-numeric score throws NumberFormatException after the id has already been replaced.
        highscore= Integer.parseInt(tokens[1]);
    }
}
