/*
 * Binds a DetailedMediaItem to a callback, so invoking it with no arguments passes that stored
 * item on.
 */
package app.templates2

import app.model2.DetailedMediaItem

internal class ModelClickAction(
    private val callback: (DetailedMediaItem) -> Unit,
    private val templateDataModel: DetailedMediaItem,
) : () -> Unit {

    override fun invoke() {
        callback.invoke(templateDataModel)
    }
}
