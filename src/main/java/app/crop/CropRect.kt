package app.crop

/** A crop as its centre (x, y), width and height, each a fraction of the image, and a rotation. */
data class CropRect(val x: Float, val y: Float, val width: Float, val height: Float, val rotation: Float)
