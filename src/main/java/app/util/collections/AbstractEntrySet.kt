/*
 * Base for map entry-set views: contains is final and delegates to containsEntry, which subclasses
 * must supply along with remove.
 */
package app.util.collections

internal abstract class AbstractEntrySet<K, V> : AbstractMutableSet<Map.Entry<K, V>>() {
    final override operator fun contains(element: Map.Entry<K, V>): Boolean = containsEntry(element)
    abstract fun containsEntry(element: Map.Entry<K, V>): Boolean
    abstract override fun remove(element: Map.Entry<K, V>): Boolean
}
