/*
 * Maps a position in the templates list to the callback's result for that template. Out-of-range
 * positions throw.
 */
package app.templates2

import com.torrolin.videoinvitationmaker.kotlincompose.network.TrendingTemplates

class IndexedTemplateMapper(
    private val callback: (TrendingTemplates) -> Any?,
    private val templates: List<TrendingTemplates>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return callback(templates[index])
    }
}
