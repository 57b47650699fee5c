/*
 * Forwards each Int to the wrapped callback unchanged and adds no other behavior.
 */
package app.templates2

internal class IntCallbackAdapter(
    private val callback: (Int) -> Unit,
) : (Int) -> Unit {

    override fun invoke(it: Int) {
        callback.invoke(it)
    }
}
