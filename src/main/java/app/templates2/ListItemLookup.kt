package app.templates2

class ListItemLookup(
    private val items: List<*>,
) : (Int) -> Any? {

    // Reads the item at the index but reports no content type.
    override fun invoke(index: Int): Any? {
        // The result is discarded, but an out-of-range index still throws here.
        items[index]
        return null
    }
}
