/*
 * Wraps a selection handler as a function that forwards each received item unchanged, without
 * logging.
 */
package app.templates2

import app.model2.DetailedMediaItem

internal class TemplateSelectCallback(private val callback: (DetailedMediaItem) -> Unit) : (DetailedMediaItem) -> Unit {
    fun onTemplateClicked(item: DetailedMediaItem) {
        callback(item)
    }

    override fun invoke(p1: DetailedMediaItem) {
        onTemplateClicked(p1)
    }
}
