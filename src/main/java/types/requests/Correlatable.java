package types.requests;

import org.apache.log4j.Logger;

/**
 * base of requests and responses, a response carries the id of its request
 */
public abstract class Correlatable {
    protected final Logger logger = Logger.getLogger(getClass().toString());
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
