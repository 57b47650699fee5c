/*
 * Maps a position to the transformed list item at that index.
 */
package app.templates

internal class ListItemLookup<T, R>(
    private val transform: (T) -> R,
    private val items: List<T>,
) : (Int) -> R {
    override operator fun invoke(i: Int): R = transform.invoke(items[i])
}
