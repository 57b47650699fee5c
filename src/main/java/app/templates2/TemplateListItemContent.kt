package app.templates2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.torrolin.videoinvitationmaker.kotlincompose.network.TrendingTemplates

// Item content for LazyListScope.items over the trending templates. Only templates
// with an id and a thumbnail path get a card.
class TemplateListItemContent(
    private val templates: List<TrendingTemplates>,
    private val state: State<Any?>,
    private val onTemplateId: (Any?) -> Any?
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Renders one row by position; index must be a valid position in templates, or the list lookup
     * throws.
     */
    @Composable
    private fun itemContent(
        scope: LazyItemScope,
        index: Int
    ) {
        val template = templates[index]
        // Templates with id -1 or an empty thumbnail path emit nothing, so their slot stays in the
        // list but draws empty.
        if (template.TEMPLATE_ID != -1 && template.THUMB_SERVER_PATH.isNotEmpty()) {
            // Keyed on onTemplateId, so the adapter is rebuilt only when a different callback
            // instance arrives.
            val callback = remember(onTemplateId) { TemplateIdCallbackAdapter(onTemplateId) }
            TrendingTemplateCard(template, state, callback)
        }
    }

    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) = itemContent(p1, p2)
}
