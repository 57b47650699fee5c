package app.templates2

import app.model2.DetailedMediaItem

// Content type of the item at the given index; always null.
class ItemKeyLookupAlt(private val list: List<DetailedMediaItem>) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // Throws for an out-of-range index even though the element is unused.
        list[p1]
        return null
    }
}
