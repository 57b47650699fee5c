/*
 * Wraps an index handler as a function that forwards each index unchanged.
 */
package app.templates2

internal class IndexCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    fun dispatchIndex(index: Int) {
        callback(index)
    }

    override fun invoke(p1: Int) {
        dispatchIndex(p1)
    }
}
