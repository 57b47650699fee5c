package app.templates2

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Detaches the observer when the effect leaves composition, so lifecycle events stop reaching
     * it.
     */
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
