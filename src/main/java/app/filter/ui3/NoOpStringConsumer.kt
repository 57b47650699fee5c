/*
 * Ignores every string it receives, for callbacks needing no action.
 */
package app.filter.ui3

internal object NoOpStringConsumer : (String) -> Unit {
    override fun invoke(value: String) { }
}
