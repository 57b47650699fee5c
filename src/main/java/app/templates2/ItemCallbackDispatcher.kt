/*
 * Casts its argument to DetailedMediaItem and forwards it to the callback; any other type, or
 * null, makes the cast throw.
 */
package app.templates2

import app.functions.OneArgFunction
import app.model2.DetailedMediaItem

internal class ItemCallbackDispatcher(
    private val callback: OneArgFunction,
) : OneArgFunction {

    override fun invoke(p1: Any?): Any {
        dispatchItem(p1 as DetailedMediaItem)
        return Unit
    }

    fun dispatchItem(item: DetailedMediaItem) {
        callback(item)
    }
}
