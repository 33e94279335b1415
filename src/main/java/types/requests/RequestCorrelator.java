/*
 * Stores outgoing requests keyed by id so that an incoming object with the same id can be paired
 * with its request. Both methods are synchronized on the instance.
 */
package types.requests;

import java.util.HashMap;
import java.util.Map;

public class RequestCorrelator {
    private Map<String, Correlatable> responseToRequestMap = new HashMap<String, Correlatable>();

    public RequestCorrelator(){
    }

    public synchronized Correlatable getRequest(Correlatable correlatable){
        Correlatable c=responseToRequestMap.get(correlatable.getId());

        if (c == null) {
            return null;
        }

        // Removing the entry on a hit means each stored request is returned only once; a second
        // lookup with the same id gets null.
        responseToRequestMap.remove(correlatable.getId());
        return c;
    }

    public synchronized void putRequest(Correlatable correlatable){
        // Putting a second request with an existing id replaces the first.
        responseToRequestMap.put(correlatable.getId(), correlatable);
    }
}
