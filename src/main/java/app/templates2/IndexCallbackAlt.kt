/*
 * Adapts an index handler to a function type, passing each index straight through.
 */
package app.templates2

internal class IndexCallbackAlt(private val callback: (Int) -> Unit) : (Int) -> Unit {
    fun dispatchIndex(index: Int) {
        callback(index)
    }

    override fun invoke(p1: Int) {
        dispatchIndex(p1)
    }
}
