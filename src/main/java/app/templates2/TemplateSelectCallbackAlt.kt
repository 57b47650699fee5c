/*
 * Adapts a selection handler to a function type; each call passes the item straight to the
 * handler.
 */
package app.templates2

import app.model2.DetailedMediaItem

internal class TemplateSelectCallbackAlt(private val callback: (DetailedMediaItem) -> Unit) : (DetailedMediaItem) -> Unit {
    fun onTemplateClicked(item: DetailedMediaItem) {
        callback(item)
    }

    override fun invoke(p1: DetailedMediaItem) {
        onTemplateClicked(p1)
    }
}
