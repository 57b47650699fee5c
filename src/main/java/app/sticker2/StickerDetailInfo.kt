/*
 * Holds one sticker's descriptive fields as plain strings and integer ids, covering categories,
 * theme, style, five sticker slots and colors.
 */
package app.sticker2

/**
 * Data-class equality compares every property, including isChecked, which defaults to false when
 * omitted.
 */
data class StickerDetailInfo(
    val id: Int,
    val type: String,
    val mainCategory: String,
    val subCategory: String,
    val subSubCategory: String,
    val gender: String,
    val theme: String,
    val subTheme: String,
    val designStyle: String,
    val colorType: String,
    val fontStyleId: Int,
    val primarySticker: String,
    val secondarySticker: String,
    val tertiarySticker: String,
    val fourthSticker: String,
    val fifthSticker: String,
    val frameColor: String,
    val background: String,
    val backgroundColor: String,
    val headingTextColor: String,
    val subHeadingTextColor: String,
    val normalTextColor: String,
    val accentTextColor: String,
    val superTextColor: String,
    val layoutId: Int,
    val colorPaletteId: Int,
    val isChecked: Boolean = false
)
