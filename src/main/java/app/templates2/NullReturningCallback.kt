/*
 * A shared function object that accepts any item and always yields null.
 */
package app.templates2

object NullReturningCallback : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
