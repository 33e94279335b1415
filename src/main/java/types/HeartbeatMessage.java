/*
 * Carries a timestamp under "HTBT", written and parsed in the pattern "yyyy-MM-dd HH:mm:ss". The
 * date defaults to the moment of creation, and the string constructor parses one instead.
 */
package types;

import commons.HasConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class HeartbeatMessage implements Messagable, HasConstants {

    private final Logger logger = Logger.getLogger(getClass().toString());
    /**
     * The pattern has second precision, so milliseconds are lost in a round trip.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Date date = new Date();

    public HeartbeatMessage(String expression) {
       this.from(expression);
    }

    public HeartbeatMessage() {}

    @Override
    public String getIdentificator() {
        return "HTBT";
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public void from(String expression) {
        try {
            // If parsing fails, the error is logged and date keeps its previous value, which is
            // the creation time for a new instance.
            date = format.parse(expression);
        } catch (ParseException e) {
            logger.error(e);
        }
    }

    @Override
    public String toString() {
        return format.format(date);
    }
}
