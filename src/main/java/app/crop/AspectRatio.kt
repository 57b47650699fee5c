package app.crop

/** A crop ratio; a widthRatio of -1f means free crop. */
data class AspectRatio(val defaultPref: Int, val widthRatio: Float, val heightRatio: Float, val kind: Int)

object RatioSource {
    const val DEFAULT = 0
}

object RatioKind {
    const val DEFAULT = 0
}
