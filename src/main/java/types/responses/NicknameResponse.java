/*
 * Answers a nickname change request with the correlation id, the nickname and whether it was
 * modified. toString writes these as "id|:|nickname|:|modified" under the tag "CNKS", and from
 * reads them back in the same order.
 */
package types.responses;

import commons.HasConstants;

import types.Messagable;
import types.requests.Correlatable;

/**
 * Type for client-sided modification request response
 * for new Nickname repesentation.
 */
public class NicknameResponse extends Correlatable implements Messagable, HasConstants {
    private String nickname;
    private boolean modified;

    public NicknameResponse() {}

    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public boolean isModified() { return modified; }
    public void setModified(boolean modified) { this.modified = modified; }

    @Override
    public String getIdentificator() {
        return "CNKS";
    }

    @Override
    public String toString() {
        return getId() + "|:|" + nickname + "|:|" + modified;
    }

    @Override
    public void from(String expression) {
        String[] tokens = expression.split("\\|:\\|");
        // A message with more or fewer than three parts is logged and leaves every field
        // unchanged.
        if (tokens.length != 3) {
            logger.warn("invalid message: " + expression);
            return;
        }
        setId(tokens[0]);
        this.nickname = tokens[1];
        // Boolean.valueOf gives true only for "true" in any letter case, so a third token such as
        // "yes" sets modified to false.
        this.modified = Boolean.valueOf(tokens[2]);
    }
}
