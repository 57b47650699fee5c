/*
 * Runs action on each value before forwarding it downstream. If action throws, that value is never
 * forwarded.
 */
package app.flow

internal class OnEachCollector<T>(
    private val collector: FlowCollector<T>,
    private val action: suspend (T) -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        action(value)
        collector.emit(value)
    }
}
