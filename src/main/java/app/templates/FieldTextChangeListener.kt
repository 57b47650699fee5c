/*
 * Binds a field index to one shared (index, text) change callback, so each field gets its own
 * String handler.
 */
package app.templates

internal class FieldTextChangeListener(
    private val onChange: (Int, String) -> Unit,
    private val index: Int
) : (String) -> Unit {
    override operator fun invoke(p1: String) = onValueChange(p1)

    fun onValueChange(newValue: String) {
        onChange(index, newValue)
    }
}
