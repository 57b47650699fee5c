package app.templates

internal class ListIndexLambda(
    private val list: List<*>
) : (Int) -> Any? {
    // Reads the item at the index, but the result is always null
    override operator fun invoke(p1: Int): Any? {
        // Throws IndexOutOfBoundsException when the index is out of range.
        list[p1]
        return null
    }
}
