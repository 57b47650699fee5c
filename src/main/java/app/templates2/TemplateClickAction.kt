/*
 * Binds one template to a click handler as a no-argument action that passes that template on.
 */
package app.templates2

import app.model2.DetailedMediaItem

internal class TemplateClickAction(private val callback: (DetailedMediaItem) -> Unit, private val template: DetailedMediaItem) : () -> Unit {
    fun onTemplateSelected() {
        callback(template)
    }

    override fun invoke() {
        onTemplateSelected()
    }
}
