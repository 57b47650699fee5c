package app.crop

/** The side or corner of the crop frame a touch grabbed. */
enum class CropperEdge {
    LEFT_EDGE,
    TOP_EDGE,
    RIGHT_EDGE,
    BOTTOM_EDGE,
    LEFT_TOP_CORNER,
    RIGHT_TOP_CORNER,
    LEFT_BOTTOM_CORNER,
    RIGHT_BOTTOM_CORNER
}
