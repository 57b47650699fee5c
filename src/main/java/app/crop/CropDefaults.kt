package app.crop

object CropDefaults {
    /** Crop styles as stored in an image slot's CROP_STYLE (1, the rectangle, is what the importer stores); the rectangle is the default. */
    object CropShape {
        const val RECT = 1

        fun defaultShape(): Int = RECT
    }
}
