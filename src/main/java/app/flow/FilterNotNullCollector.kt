/*
 * Forwards each non-null value to the wrapped collector and drops nulls.
 */
package app.flow

internal class FilterNoNullCollector<T : Any>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T?> {

    override suspend fun emit(value: T?) {
        if (value != null) collector.emit(value)
    }
}
