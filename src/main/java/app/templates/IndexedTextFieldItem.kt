/*
 * Builds one row of a lazy form: an outlined text field bound to fields[index], followed by a 16dp
 * gap. The row keeps a remembered position value and hands it to a position tracker, a
 * focus-change handler and the IME next-action handler, so all three share it. Typed text goes to
 * onValueChange along with the row index. The IME button reads Done on the last field of allFields
 * and Next on every other field.
 */
package app.templates

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.model2.AiFieldDataRow
import kotlinx.coroutines.CoroutineScope

/** Lazy-list row: one outlined text field with dynamic label, followed by a spacer. */
internal class IndexedTextFieldItem(
    private val fields: List<AiFieldDataRow>,
    private val allFields: List<AiFieldDataRow>,
    private val focusRequesters: List<FocusRequester>,
    private val keyboardController: SoftwareKeyboardController?,
    private val onValueChange: (Int, String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val scrollState: ScrollState,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Both fields and focusRequesters are read with the same index, so each list needs an
        // entry for every row position, or the row throws.
        val field = fields[index]
        // Remembered without keys, so the value starts at 0 and survives recomposition of this
        // row.
        val fieldPosition = remember { mutableStateOf(0) }
        // Checked against allFields rather than fields, so Done appears only when index equals the
        // last index of allFields.
        val isLastField = index == allFields.lastIndex
        // A null user value is shown as an empty field.
        val currentValue = field.userValue ?: ""
        val fieldShape = RoundedCornerShape(10.dp)
        val colorScheme = MaterialTheme.colorScheme
        val fieldColors = TextFieldDefaults.outlinedTextFieldColors(
            backgroundColor = colorScheme.primaryContainer,
            cursorColor = colorScheme.primary,
            errorCursorColor = colorScheme.primary,
            focusedBorderColor = colorScheme.primary,
            focusedLabelColor = colorScheme.onSecondary,
            unfocusedLabelColor = colorScheme.onSecondary,
        )
        val fieldModifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequesters[index])
            .onFocusChanged(FocusScrollHandler(coroutineScope, fieldPosition, scrollState))
        // Remembered once per row, so the same tracker, which holds the shared position state, is
        // reused across recompositions.
        val positionTracker = remember { FieldPositionTracker(fieldPosition) }
        val fieldModifierWithMeasure = fieldModifier.onGloballyPositioned(positionTracker)
        val textFieldKeyboard = KeyboardOptions.Default.copy(
            imeAction = if (isLastField) ImeAction.Done else ImeAction.Next,
        )

        // The change listener and the done action are remembered by their inputs, so they stay
        // stable across recompositions. The next-action and focus handlers are rebuilt on every
        // composition.
        OutlinedTextField(
            value = currentValue,
            onValueChange = remember(onValueChange, index) {
                FieldTextChangeListener(onValueChange, index)
            },
            modifier = fieldModifierWithMeasure,
            label = { FieldLabel(field).Content() },
            trailingIcon = { FieldTrailingIcon() },
            keyboardOptions = textFieldKeyboard,
            keyboardActions = KeyboardActions(
                onDone = remember(keyboardController) { KeyboardDoneAction(keyboardController) },
                onNext = ImeActionHandler(
                    coroutineScope,
                    isLastField,
                    focusRequesters,
                    index,
                    fieldPosition,
                    scrollState,
                ),
            ),
            shape = fieldShape,
            colors = fieldColors,
        )
        Spacer(Modifier.height(16.dp))
    }
}
