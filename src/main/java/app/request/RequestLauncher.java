package app.request;

import app.functions.OneArgFunction;

public abstract class RequestLauncher {
    /**
     * Builds a request from the given value and hands it to the dispatcher together with the callback.
     *
     * @param requestDispatcher the dispatcher that receives the request
     * @param sessionId         the value the request is built from
     * @param callback          the function passed to the dispatcher with the request
     */
    public static final void startRequest(Dispatcher requestDispatcher, long sessionId, OneArgFunction callback) {
        // A new builder per call, so each enqueued request is built only from this sessionId.
        PreparedRequest request = new RequestBuilder(sessionId).build();
        requestDispatcher.enqueue(request, callback);
    }
}
