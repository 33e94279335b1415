package types;

import commons.HasConstants;

/**
 * The client's UUID is sent as the raw payload text, with no parsing or checks. A null uuid is
 * written as the text "null".
 */
public class SendUUIDMessage implements Messagable, HasConstants {

    private String clientuuid;


    /**
     * Sets the unique uuid of the client.
     * @param clientuuid uuid of the client.
     */
    public void setClientuuid(String clientuuid) {
        this.clientuuid = clientuuid;
    }

    /**
     * gets the unique uuid of the client.
     * @return uuid of client.
     */
    public String getClientuuid() {
        return clientuuid;
    }

    @Override
    public String getIdentificator() {
        return "CSID";
    }

    @Override
    public String toString() {
        return clientuuid;
    }

    @Override
    public void from(String expression) {
        clientuuid = expression;
    }
}
