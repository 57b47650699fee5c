/*
 * Reverses a mutable list in place with Collections.reverse and returns nothing.
 */
package app.util

import java.util.Collections

abstract class CollectionUtils {
    companion object {
        @JvmStatic
        fun <T> MutableList<T>.reverseList() {
            Collections.reverse(this)
        }
    }
}
