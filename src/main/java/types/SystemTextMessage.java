/*
 * Payload carrying one text, identified as "CSTM". toString writes the text unchanged and from
 * reads it back unchanged, so the two round-trip.
 */
package types;

import commons.HasConstants;

public class SystemTextMessage implements Messagable, HasConstants {

    private String message;

    public SystemTextMessage() {
    }

    public SystemTextMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getIdentificator() {
        return "CSTM";
    }

    @Override
    public String toString() {
        return message;
    }

    /**
     * Any expression is accepted as the message, including an empty one.
     */
    @Override
    public void from(String expression) {
        message = expression;
    }
}
