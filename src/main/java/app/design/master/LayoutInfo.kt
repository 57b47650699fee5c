/*
 * Describes where one item sits within a layout pack: centre point, size, angle, flip flags and
 * opacity.
 */
package app.design.master

data class LayoutInfo(
    val layoutInfoId: Int,
    val layoutPackId: Int,
    val contentType: String,
    val align: String,
    val centerX: Float,
    val centerY: Float,
    val width: Float,
    val height: Float,
    val angle: Float,
    val isFlipHorizontal: Boolean,
    val isFlipVertical: Boolean,
    val opacity: Float
)
