/*
 * Renders one editable template field as an item of a lazy list: an outlined text field with its
 * label, followed by a 16 dp spacer. The text lives in a per-item remembered state seeded from the
 * field's value, and TextChangeListener writes each edit into it and forwards the text with the
 * index to onChange. Focus gains report the index through onFocus. The keyboard's action button
 * either moves on to the next field or hides the keyboard, depending on whether the item is last.
 */
package app.templates2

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
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.model2.TemplateFieldInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the lists and callbacks shared by every item, while invoke handles one index; items and
 * focusRequesters are both read at that index, so each must have more than index entries or the
 * lookup throws.
 */
class FieldItemContent(
    private val items: List<TemplateFieldInfo>,
    private val fieldList: List<*>,
    private val focusRequesters: List<FocusRequester>,
    private val onFocus: (Int) -> Unit,
    private val controller: SoftwareKeyboardController?,
    private val onChange: (Int, String) -> Unit,
    private val coroutineScope: CoroutineScope,
) {

    /**
     * Called per list position; itemScope is passed in but not used by the body.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val field = items[index]
        // Last is judged against fieldList's size, not items'; with 3 entries in fieldList, only
        // index 2 gets Done and hides the keyboard.
        val isLastField = index == fieldList.size - 1

        // Remembered without keys, so the state is made on the item's first composition and kept
        // across recompositions; a null field value starts as empty text, and later changes to
        // field.value are not picked up while the item stays composed.
        val value = remember { mutableStateOf(TextFieldValue(text = field.value ?: "")) }
        val textValue = value.value

        val shape = RoundedCornerShape(10.dp)

        val colors = TextFieldDefaults.outlinedTextFieldColors(
            backgroundColor = MaterialTheme.colorScheme.primaryContainer,
            cursorColor = MaterialTheme.colorScheme.primary,
            errorCursorColor = MaterialTheme.colorScheme.primary,
            focusedBorderColor = MaterialTheme.colorScheme.primary,
            focusedLabelColor = MaterialTheme.colorScheme.onSecondary,
            unfocusedLabelColor = MaterialTheme.colorScheme.onSecondary,
        )

        // Keyed on onFocus and index, so the listener is rebuilt only when either one changes.
        val focusListener = remember(onFocus, index) { FocusChangeListener(onFocus, index) }

        val modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequesters[index])
            .onFocusChanged(focusListener)

        // Chooses which action button the keyboard shows, and KeyboardActions below routes each
        // button.
        val keyboardOptions = KeyboardOptions.Default.copy(
            imeAction = if (isLastField) ImeAction.Done else ImeAction.Next,
        )

        val hideKeyboardAction = remember(controller) { HideKeyboardAction(controller) }
        // Built anew on every composition, capturing the current remembered state and index.
        val doneKeyboardAction = KeyboardDoneAction(
            isLastField = isLastField,
            coroutineScope = coroutineScope,
            controller = controller,
            state = value,
            onNext = onFocus,
            index = index,
        )

        // Done hides the keyboard; Next hands the action scope to KeyboardDoneAction, which, for a
        // non-last field, moves the cursor to the end and passes index + 1 to onFocus.
        val actions = KeyboardActions(
            onDone = { hideKeyboardAction.hideKeyboard(this) },
            onNext = { doneKeyboardAction.onKeyboardDone(this) },
        )

        // The state is the same remembered object for this item, so only onChange and index need
        // to be keys.
        val textChangeListener = remember(onChange, index) {
            TextChangeListener(value, onChange, index)
        }

        OutlinedTextField(
            value = textValue,
            onValueChange = textChangeListener,
            modifier = modifier,
            label = {
                FieldLabelContent(field).renderLabel()
            },
            keyboardOptions = keyboardOptions,
            keyboardActions = actions,
            shape = shape,
            colors = colors,
        )

        // Emitted inside the item, so every field is followed by a gap, the last one included.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
