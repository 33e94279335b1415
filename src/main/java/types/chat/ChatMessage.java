/*
 * Abstract holder of a chat text with its sender and receiver as plain mutable strings, none of
 * them checked. The fields are protected, so subclasses can use them without the accessors.
 */
package types.chat;

/**
 * base of the chat messages
 */
public abstract class ChatMessage {
    protected String sender;
    protected String receiver;
    protected String message;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
