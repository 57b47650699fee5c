/*
 * A one-argument function that ignores its input and returns null.
 */
package app.templates2

object NoOpVoidCallback : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
