/*
 * Accepts prepared requests with a callback and delivers selection results to a listener.
 */
package app.request;

import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;

public interface Dispatcher {

    void enqueue(PreparedRequest req, OneArgFunction callback);

    void deliver(SelectionResult result, TwoArgFunction listener);
}
