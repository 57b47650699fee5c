/*
 * Ties a ScopeJob to a Lifecycle: start registers this observer, complete unregisters it, and a
 * destroy event cancels the scope.
 */
package app.lifecycle;

import coroutine.ScopeJob;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class ScopeLifecycleObserver implements ManagedLifecycleObserver {
    private final Lifecycle lifecycle;
    private final ScopeJob scope;

    public ScopeLifecycleObserver(Lifecycle lifecycle, ScopeJob scope) {
        this.lifecycle = lifecycle;
        this.scope = scope;
    }

    public void cancelScope() {
        ScopeJob.Defaults.cancel(this.scope, null, 1, null);
    }

    @Override
    public void complete() {
        this.lifecycle.removeObserver(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // The scope is cancelled only if the observer is still registered, that is, after start
        // and before complete.
        cancelScope();
    }

    @Override
    public void start() {
        this.lifecycle.addObserver(this);
    }
}
