/*
 * Names a layout pack with its style, photo flag, output and ratio.
 */
package app.design.master

data class LayoutPack(
    val layoutPackId: Int,
    val name: String,
    val designStyle: String,
    val isWithPhoto: Boolean,
    val output: String,
    val ratio: String
)
