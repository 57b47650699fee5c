/*
 * Returns the mapper's result for the element of items at the given index; an out-of-range index
 * throws.
 */
package app.templates2

import app.functions.OneArgFunction

class IndexedItemMapper(
    private val mapper: OneArgFunction,
    private val items: List<Any?>,
) : OneArgFunction {

    override fun invoke(p1: Any?): Any? = invoke((p1 as Number).toInt())

    fun invoke(index: Int): Any? = mapper(items[index])
}
