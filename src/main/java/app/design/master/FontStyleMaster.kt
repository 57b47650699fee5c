/*
 * Pairs a design style with font file names and integer sizes for five text roles, heading through
 * super.
 */
package app.design.master

/**
 * Only styleName may be null.
 */
data class FontStyleMaster(
    val fontStyleId: Int,
    val designStyle: String,
    val styleName: String?,

    val headingFontFileName: String,
    val headingFontSize: Int,

    val subHeadingFontFileName: String,
    val subHeadingFontSize: Int,

    val normalFontFileName: String,
    val normalFontSize: Int,

    val accentFontFileName: String,
    val accentFontSize: Int,

    val superFontFileName: String,
    val superFontSize: Int
)
