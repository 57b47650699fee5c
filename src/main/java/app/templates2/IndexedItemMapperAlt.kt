/*
 * Behaves like IndexedItemMapper: it applies mapper to the element of items at the index, which
 * must be a Number.
 */
package app.templates2

import app.functions.OneArgFunction

class IndexedItemMapperAlt(
    private val mapper: OneArgFunction,
    private val items: List<Any?>,
) : OneArgFunction {

    override fun invoke(p1: Any?): Any? = invoke((p1 as Number).toInt())

    fun invoke(index: Int): Any? = mapper(items[index])
}
