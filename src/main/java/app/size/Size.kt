/*
 * Holds a width and height; ORIGINAL sets both axes to DimensionOriginal.
 */
package app.size

data class Size internal constructor(
    val width: Dimension,
    val height : Dimension
) {
    companion object {
        @JvmField
        val ORIGINAL = Size(Dimension.DimensionOriginal, Dimension.DimensionOriginal)
    }
}
