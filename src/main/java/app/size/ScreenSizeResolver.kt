package app.size

import android.content.Context

/**
 * A [Producer] that resolves to a square [Size] whose sides equal the larger screen dimension.
 */
class ScreenSizeResolver(private val context: Context) : Producer {

    override suspend fun produce(): Size {


        val displayMetrics = context.resources.displayMetrics

        // Uses the larger side so the square covers the screen in either orientation, e.g.
        // 1080x2400 gives 2400x2400.
        val size = maxOf(displayMetrics.widthPixels,displayMetrics.heightPixels)
        val dimension =  DimensionFactory.create(size)

        return Size(dimension,dimension)

    }

    /**
     * Resolvers built on the same Context are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ScreenSizeResolver && context == other.context
    }

    override fun hashCode(): Int = context.hashCode()

}
