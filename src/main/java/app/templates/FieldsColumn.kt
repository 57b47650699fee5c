/*
 * Renders an empty column as a lazy-list item, with its height taken from the shared
 * keyboard-height state plus a fixed margin, so it serves as bottom spacing.
 */
package app.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FieldsColumn(
    private val keyboardHeight: MutableState<Int>
) {
    @Composable
    fun LazyItemScope.Content() {
        // The height is whatever readKeyboardHeight returns for keyboardHeight plus 50 dp, so a
        // zero reading still leaves a 50 dp gap.
        Column(
            // Empty column as tall as the keyboard plus 50 dp
            Modifier
                .height(readKeyboardHeight(keyboardHeight) + 50.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {}
    }
}
