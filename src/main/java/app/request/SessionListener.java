/*
 * Supplies a request context and receives result events and values, with tryAccept reporting
 * acceptance as a boolean.
 */
package app.request;

import app.context.RequestContext;
import app.events.ResultEvent;

public interface SessionListener {

    RequestContext getContext();

    void onResult(ResultEvent result);

    void accept(Object value);

    boolean tryAccept(Object first, Object second);

}
