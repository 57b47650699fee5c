/*
 * Lifecycle observer with explicit start and complete hooks, where prepare does nothing by
 * default.
 */
package app.lifecycle;

import androidx.lifecycle.DefaultLifecycleObserver;

public interface ManagedLifecycleObserver extends DefaultLifecycleObserver {
    default void prepare() {
    }

    void complete();

    void start();
}
