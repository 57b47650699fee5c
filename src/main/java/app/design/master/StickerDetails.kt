package app.design.master

/**
 * A sticker's tags, size, crop and colours, all kept as plain Strings.
 */
data class StickerDetails(
    val id: Int,
    val stickerName: String,
    val tags: String,
    val width: String,
    val height: String,
    val cropX: String,
    val cropY: String,
    val cropW: String,
    val cropH: String,
    val baseColor: String,
    val headingTextColor: String,
    val subHeadingTextColor: String,
    val normalTextColor: String,
    val accentTextColor: String,
    val superTextColor: String
)
