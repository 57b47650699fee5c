package app.crop

/** A point in view pixels. */
data class CropPoint(val x: Float, val y: Float)
