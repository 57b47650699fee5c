/*
 * Renders one string item of a lazy list as a ReplaceImageButton that reports the item and its
 * index when clicked; the enabled flag is shared by every item.
 */
package app.templates2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class StringItemContent(
    private val items: List<String>,
    private val onClick: (String, Int) -> Unit,
    private val enabled: Boolean,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]

        // Keyed on onClick, item and index, so the click action is rebuilt only when one of them
        // changes.
        val clickAction = remember(onClick, item, index) {
            ItemClickAction(onClick, item, index)
        }

        ReplaceImageButton(
            text = item,
            onClick = clickAction,
            enabled = enabled,
        )
    }
}
