/*
 * Handles the keyboard action for one field. On the last field it hides the keyboard. Otherwise it
 * launches a coroutine that moves the cursor to the end of the text and passes index + 1 to
 * onNext.
 */
package app.templates2

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class KeyboardDoneAction(
    private val isLastField: Boolean,
    private val coroutineScope: CoroutineScope,
    private val controller: SoftwareKeyboardController?,
    private val state: MutableState<TextFieldValue>,
    private val onNext: (Int) -> Unit,
    private val index: Int,
) : (KeyboardActionScope) -> Unit {

    fun onKeyboardDone(keyboardScope: KeyboardActionScope) {
        if (isLastField) {
            controller?.hide()
        } else {
            coroutineScope.launch {
                // A collapsed selection at the text length puts the cursor after the last
                // character, so "abc" gives TextRange(3).
                state.value = state.value.copy(selection = TextRange(state.value.text.length))
                // Runs after the selection update, inside the launched coroutine rather than
                // directly in the action callback.
                onNext(index + 1)
            }
        }
    }

    override fun invoke(keyboardScope: KeyboardActionScope) {
        onKeyboardDone(keyboardScope)
    }
}
