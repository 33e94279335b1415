/*
 * Uses the same three-field layout as the lobby message, sender|:|receiver|:|message, under its
 * own type code. getMessageToString() omits the receiver.
 */
package types.chat;

import commons.HasConstants;

import org.apache.log4j.Logger;

import types.Messagable;

public class ChatWhisperMessage extends ChatMessage implements Messagable, HasConstants {

    private final Logger logger = Logger.getLogger(getClass().toString());

    @Override
    public String getIdentificator() {
        return "MWSP";
    }

    @Override
    public String toString() {
        return sender+"|:|"+receiver+"|:|"+message;
    }

    @Override
    public void from(String expression){
        String[] tokens=expression.split("\\|:\\|");
        // A wrong token count only logs a warning; the object keeps whatever sender, receiver and
        // text it had before.
        if (tokens.length!=3) {
            logger.warn("invalid message: "+expression);
            return;
        }

        this.sender=tokens[0];
        this.receiver = tokens[1];
        this.message=tokens[2];
    }

    public String getMessageToString() {
        return sender + " : " + message;
    }
}
