/*
 * Chat message with only a sender and a text, written by toString() as "sender|:|message" and read
 * back by from(); the receiver is set to "" by the two-argument constructor but is never written
 * out.
 */
package types.chat;

import commons.HasConstants;

import org.apache.log4j.Logger;

import types.Messagable;

public class ChatBroadcastMessage extends ChatMessage implements Messagable, HasConstants {
    private final Logger logger = Logger.getLogger(getClass().toString());

    public ChatBroadcastMessage(String sender, String message) {
        this.sender = sender;
        this.message = message;

        this.receiver = "";
    }

    public ChatBroadcastMessage(String expr){
        from(expr);
    }

    public ChatBroadcastMessage(){
    }

    @Override
    public String getIdentificator() {
        return "MBRC";
    }

    @Override
    public String toString() {
        return sender + "|:|" + message;
    }

    @Override
    public void from(String expression) {
        String[] tokens = expression.split("\\|:\\|");
        // The pattern escapes the pipes, so the split is on the literal "|:|". A text that itself
        // contains "|:|" yields three tokens, so the input is only logged and the fields keep
        // their old values.
        if (tokens.length != 2) {
            logger.warn("invalid message: "+expression);
            return;
        }

        this.sender = tokens[0];
        this.message = tokens[1];
    }

    public String getMessageToString() {
        return sender + " : " + message;
    }
}
