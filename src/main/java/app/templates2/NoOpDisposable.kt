/*
 * Disposal result for effects with nothing to clean up; dispose does nothing.
 */
package app.templates2

import androidx.compose.runtime.DisposableEffectResult

class NoOpDisposable : DisposableEffectResult {

    override fun dispose() = Unit
}
