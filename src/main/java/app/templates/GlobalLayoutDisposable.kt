/*
 * Unregisters a global-layout listener from the view's tree observer when the enclosing effect is
 * disposed.
 */
package app.templates

import android.view.View
import android.view.ViewTreeObserver

import androidx.compose.runtime.DisposableEffectResult

internal class GlobalLayoutDisposable(
    private val view: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : DisposableEffectResult {
    override fun dispose() {
        // Removal only works if this is the same listener instance that was registered.
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
