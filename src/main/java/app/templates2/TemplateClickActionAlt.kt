/*
 * Stores a template with its click handler; invoking this no-argument action hands the stored
 * template over.
 */
package app.templates2

import app.model2.DetailedMediaItem

internal class TemplateClickActionAlt(private val callback: (DetailedMediaItem) -> Unit, private val template: DetailedMediaItem) : () -> Unit {
    fun onTemplateSelected() {
        callback(template)
    }

    override fun invoke() {
        onTemplateSelected()
    }
}
