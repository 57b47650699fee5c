/*
 * When a field gains focus, launches a coroutine that logs the stored position and then animates
 * the scroll state to that pixel offset.
 */
package app.templates

import android.util.Log

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FocusScrollHandler(
    private val scope: CoroutineScope,
    private val focusedFieldPosition: MutableState<Int>,
    private val scrollState: ScrollState
) : (FocusState) -> Unit {
    override operator fun invoke(p1: FocusState) = onFocusChanged(p1)

    fun onFocusChanged(focusState: FocusState) {
        // Losing focus does nothing, and the position is read when the coroutine runs rather than
        // at the moment focus changes.
        if (focusState.isFocused) {
            scope.launch {
                Log.i("focusedFieldPosition", focusedFieldPosition.value.toString())
                scrollState.animateScrollTo(focusedFieldPosition.value)
            }
        }
    }
}
