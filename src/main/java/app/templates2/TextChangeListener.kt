/*
 * Change handler for one text field: stores the full new value in the field's state, then reports
 * the index and plain text to onChange.
 */
package app.templates2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class TextChangeListener(
    private val state: MutableState<TextFieldValue>,
    private val onChange: (Int, String) -> Unit,
    private val index: Int,
) : (TextFieldValue) -> Unit {

    fun onValueChange(newValue: TextFieldValue) {
        // The whole TextFieldValue is kept, selection included, while onChange only receives the
        // text.
        state.value = newValue
        onChange(index, newValue.text)
    }

    override fun invoke(newValue: TextFieldValue) {
        onValueChange(newValue)
    }
}
