package app.crop

object CropDefaults {
    /** Crop styles as stored in an image slot's CROP_STYLE; the rectangle is the default. */
    object CropShape {
        const val RECT = 0

        fun defaultShape(): Int = RECT
    }
}
