package app.size

/**
 * A [Producer] that resolves to a fixed [Size].
 */
class FixedSizeResolver(private val size: Size) : Producer {
    override suspend fun produce(): Size {
       return size
    }

    /**
     * Equal by wrapped size, consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is FixedSizeResolver && size == other.size
    }

    override fun hashCode(): Int = size.hashCode()
}
