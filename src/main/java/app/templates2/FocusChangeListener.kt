package app.templates2

import androidx.compose.ui.focus.FocusState

/**
 * Adapts onFocus into a focus-change callback for one list position, reporting its index only when
 * focus is gained; losing focus reports nothing.
 */
class FocusChangeListener(
    private val onFocus: (Int) -> Unit,
    private val index: Int,
) : (FocusState) -> Unit {

    fun onFocusChanged(focusState: FocusState) {
        if (focusState.isFocused) {
            onFocus(index)
        }
    }

    override fun invoke(focusState: FocusState) {
        onFocusChanged(focusState)
    }
}
