/*
 * Holds one colour palette as an immutable record: classification strings, a hue as Float, a
 * background colour, five text-role colours and five sticker colour codes.
 */
package app.design.master

/**
 * Only subType may be null.
 */
data class ColorPaletteMaster(
    val paletteId: Int,
    val type: String,
    val subType: String?,
    val baseColorCategory: String,
    val colorType: String,
    val hueDegrees: Float,

    val backgroundColor: String,
    val headingTextColor: String,
    val subHeadingTextColor: String,
    val normalTextColor: String,
    val accentTextColor: String,
    val superTextColor: String,

    val primaryStickerColorCode: String,
    val secondaryStickerColorCode: String,
    val tertiaryStickerColorCode: String,
    val fourthStickerColorCode: String,
    val fifthStickerColorCode: String
)
