package app.templates2

import app.model2.DetailedMediaItem

// Content type of the item at the given index; always null.
class ItemKeyLookup(private val list: List<DetailedMediaItem>) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // Still throws for an index outside the list, and the element is discarded.
        list[p1]
        return null
    }
}
