/*
 * Describes one sticker pack: classification, theme and style strings, five sticker slot names,
 * colours, and Int ids for a font style, layout and colour palette.
 */
package app.design.master

/**
 * Those ids are plain Ints; nothing here checks that a matching record exists, and no field may be
 * null.
 */
data class StickerPack(
    // Pack identity
    val stickerPackId: Int,
    val type: String,
    val mainCategory: String,
    val subCategory: String,
    val subSubCategory: String,

    // Semantic meaning
    val gender: String,
    val theme: String,
    val subTheme: String,

    // Design & style
    val designStyle: String,
    val colorType: String,
    val fontStyleId: Int,

    // Sticker slot names
    val primarySticker: String,
    val secondarySticker: String,
    val tertiarySticker: String,
    val fourthSticker: String,
    val fifthSticker: String,

    // Colors
    val frameColor: String,
    val background: String,
    val backgroundColor: String,
    val headingTextColor: String,
    val subHeadingTextColor: String,
    val normalTextColor: String,
    val accentTextColor: String,
    val superTextColor: String,

    // Links
    val layoutId: Int,
    val colorPaletteId: Int
)
