/*
 * Adapts a one-argument callback into a no-argument one by binding a fixed DetailedMediaItem,
 * returning Unit after each call.
 */
package app.templates2

import app.functions.NoArgFunction
import app.functions.OneArgFunction
import app.model2.DetailedMediaItem

internal class ActionCallbackDispatcher(
    private val callback: OneArgFunction,
    private val model: DetailedMediaItem,
) : NoArgFunction {

    override fun invoke(): Any {
        runCallback()
        return Unit
    }

    fun runCallback() {
        callback(model)
    }
}
