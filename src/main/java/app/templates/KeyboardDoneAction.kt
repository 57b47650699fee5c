/*
 * Hides the software keyboard when the keyboard's action key is pressed.
 */
package app.templates

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class KeyboardDoneAction(
    private val controller: SoftwareKeyboardController?
) : (KeyboardActionScope) -> Unit {
    override operator fun invoke(p1: KeyboardActionScope) = onAction(p1)

    fun onAction(keyboardScope: KeyboardActionScope) {
        // A null controller makes this a no-op, and the action scope is not consulted.
        controller?.hide()
    }
}
