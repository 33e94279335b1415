/*
 * Wraps one Messagable for the wire as its identificator, "|:|", and the payload's own text.
 * Parsing splits at the first "|:|" and has MessageFactory build the payload from the
 * identificator and the remaining text.
 */
package types;

import commons.HasConstants;
import commons.MessageFactory;

import org.apache.log4j.Logger;

public class MessageEnvelope implements HasConstants {
    private final Logger logger = Logger.getLogger(getClass().toString());
    private Messagable payload;

    public MessageEnvelope(String expression) {
        from(expression);
    }

    public MessageEnvelope(Messagable payload) {
        this.payload = payload;
    }

    /**
     * get the payload.
     * @param <T> payload type.
     * @return Messagable.
     * @throws IllegalStateException .
     */
    public <T extends Messagable> T getPayload() throws IllegalStateException {
        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result, not here, and the result is null after a failed parse.
        return (T) payload;
    }

    @Override
    public String toString() {
        if (payload == null) {
            return "";
        }
        return payload.getIdentificator() + "|:|" + payload.toString();
    }

    /**
     * parses the identification and expression into the payload.
     * @param expression expression.
     */
    public void from(String expression) {
        // Only the first separator counts, so the payload may contain "|:|" itself. For example,
        // "GGHS|:|abc|:|p1;p2" gives the identificator "GGHS" and the payload "abc|:|p1;p2".
        int pos = expression.indexOf("|:|");

        if (pos < 0) {
            // Without a separator the payload stays null, and toString then returns an empty
            // string.
            logger.warn("invalid message :[" + expression + "]");
        } else {
            String identification = expression.substring(0, pos);
            String payloadExpression = expression
                    .substring(pos + "|:|".length());
            payload = MessageFactory.getMessagableInstance(identification,
                    payloadExpression);
        }

    }
}
