/*
 * Binds a string item and its index to a click callback, so a no-argument handler reports both.
 */
package app.templates2

class ItemClickAction(
    private val onClick: (String, Int) -> Unit,
    private val item: String,
    private val index: Int,
) : () -> Unit {

    fun runAction() {
        onClick(item, index)
    }

    override fun invoke() {
        runAction()
    }
}
