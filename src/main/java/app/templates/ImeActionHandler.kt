/*
 * Handles the keyboard action on a field. On every field except the last, it moves focus to the
 * next field. On every field, it scrolls to 500 pixels past the stored focus position.
 */
package app.templates

import android.util.Log

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.file.CrashLogger

internal class ImeActionHandler(
    private val scope: CoroutineScope,
    private val isLastField: Boolean,
    private val focusRequesters: List<FocusRequester>,
    private val fieldIndex: Int,
    private val focusedFieldPosition: MutableState<Int>,
    private val scrollState: ScrollState
) : (KeyboardActionScope) -> Unit {
    override operator fun invoke(p1: KeyboardActionScope) = onKeyboardAction(p1)

    fun onKeyboardAction(keyboardScope: KeyboardActionScope) {
        // The two coroutines are launched separately, so the scroll does not wait for the focus
        // request to finish.
        if (!isLastField) {
            scope.launch {
                try {
                    // With fieldIndex 2, focus goes to requester 3. If that index is out of range
                    // or the request throws, the exception is logged and the scroll still runs.
                    focusRequesters[fieldIndex + 1].requestFocus()
                } catch (e: Exception) {
                    CrashLogger.logException(e, "Exception")
                }
            }
        }
        scope.launch {
            Log.i("focusedFieldPosition", focusedFieldPosition.value.toString())
            // With a stored position of 800, the scroll target is 1300.
            scrollState.animateScrollTo(focusedFieldPosition.value + 500)
        }
    }
}
