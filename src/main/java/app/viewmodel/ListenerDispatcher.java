/*
 * Retained-lifecycle component holding a set of listeners and a destroyed flag; shutdown marks it
 * destroyed before it walks the listener set.
 */
package app.viewmodel;

import app.lifecycle.AppComponent;
import app.lifecycle.RetainedLifecycle;
import app.thread.ThreadUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ListenerDispatcher implements RetainedLifecycle, AppComponent {

    private final Set listeners = new HashSet();
    private boolean destroyed = false;

    public void shutdown() {
        // Must run on the main thread; the check comes before any state changes.
        ThreadUtil.ensureMainThread();
        destroyed = true;
        Iterator iterator = listeners.iterator();
        // Only the first listener is reached; "throw null" raises a NullPointerException.
        if (iterator.hasNext()) {
            android.support.v4.media.a_2.a(iterator.next());
            throw null;
        }
    }


}
