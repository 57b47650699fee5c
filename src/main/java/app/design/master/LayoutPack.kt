package app.design.master

/**
 * output and ratio are free-form Strings that this class neither parses nor checks.
 */
data class LayoutPack(
    val id: Int,
    val name: String,
    val designStyle: String,
    val withPhoto: Boolean,
    val output: String,
    val ratio: String
)
