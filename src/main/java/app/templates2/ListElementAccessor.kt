/*
 * Reads and discards the item at a position, and always returns null.
 */
package app.templates2

class ListElementAccessor(private val items: List<Any>) : Function1<Int, Void?> {
    override fun invoke(index: Int): Void? {
        items[index]
        return null as Void?
    }
}
