/*
 * Keyboard action that hides the software keyboard through the given controller; invoke and
 * hideKeyboard do the same.
 */
package app.templates2

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController

class HideKeyboardAction(
    private val controller: SoftwareKeyboardController?,
) : (KeyboardActionScope) -> Unit {

    fun hideKeyboard(keyboardScope: KeyboardActionScope) {
        // A null controller makes this do nothing; the action scope is ignored.
        controller?.hide()
    }

    override fun invoke(keyboardScope: KeyboardActionScope) {
        hideKeyboard(keyboardScope)
    }
}
