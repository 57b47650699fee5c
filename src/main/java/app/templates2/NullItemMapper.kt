/*
 * A singleton mapper that ignores its argument and always returns null.
 */
package app.templates2

import app.functions.OneArgFunction

object NullItemMapper : OneArgFunction {

    override fun invoke(p1: Any?): Nothing? = null
}
