/*
 * Maps a position to the callback's result for the item there.
 */
package app.templates2

class IndexedListMapper(
    private val callback: (Any?) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return callback(items[index])
    }
}
