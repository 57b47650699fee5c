/*
 * Forwards an untyped argument to the callback as an Int index after a Number cast, and returns
 * Unit.
 */
package app.templates2

import app.functions.OneArgFunction

internal class IndexCallbackDispatcher(
    private val callback: OneArgFunction,
) : OneArgFunction {

    override fun invoke(p1: Any?): Any {
        dispatchIndex((p1 as Number).toInt())
        return Unit
    }

    fun dispatchIndex(index: Int) {
        callback(index)
    }
}
