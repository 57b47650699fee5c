/*
 * Forwards each DetailedMediaItem unchanged to the wrapped callback and adds no logging or checks.
 */
package app.templates2

import app.model2.DetailedMediaItem

internal class TemplateModelCallbackAdapter(
    private val callback: (DetailedMediaItem) -> Unit,
) : (DetailedMediaItem) -> Unit {

    override fun invoke(it: DetailedMediaItem) {
        callback.invoke(it)
    }
}
