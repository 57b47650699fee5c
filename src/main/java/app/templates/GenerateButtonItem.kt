/*
 * Draws the generate button as a lazy-list item and checks that every field has a value before
 * anything runs. If a field is missing a value, it shows a snackbar. Otherwise it hides the
 * software keyboard and calls the supplied callback.
 */
package app.templates

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.dialog2.SearchComponents
import app.model2.AiFieldDataRow
import app.resources2.StringRes

internal class GenerateButtonItem(
    private val fields: List<AiFieldDataRow>,
    private val scope: CoroutineScope,
    private val controller: SoftwareKeyboardController?,
    private val onGenerateClicked: () -> Unit,
    private val snackbarHostState: SnackbarHostState
) {
    @Composable
    fun LazyItemScope.Content() {
        SearchComponents.actionButton(
            text = stringResource(StringRes.generate),
            onClick = {
                validateAndGenerate(fields, scope, controller, onGenerateClicked, snackbarHostState)
            },
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 10.dp),
            minHeight = 40.dp
        )
    }

    /**
     * The check and the action run in the click handler, so they see the field values as they are
     * at click time.
     */
    private fun validateAndGenerate(
        fields: List<AiFieldDataRow>,
        scope: CoroutineScope,
        controller: SoftwareKeyboardController?,
        onGenerateClicked: () -> Unit,
        snackbarHostState: SnackbarHostState
    ) {
        // isNullOrEmpty lets whitespace through, so a value of " " counts as filled while null or
        // "" does not, and an empty field list passes the check.
        val hasEmptyField = fields.any { it.userValue.isNullOrEmpty() }

        if (hasEmptyField) {
            // showSnackbar suspends until the message is dismissed, so it runs in a coroutine and
            // does not block the click handler.
            scope.launch {
                // Show snackbar message
                snackbarHostState.showSnackbar("Please fill out all required fields")
            }
        } else {
            // Perform the actual generation
            controller?.hide()
            // The keyboard is hidden first, and a null controller just skips that step before
            // generation is triggered.
            onGenerateClicked()
        }
    }
}
