/*
 * Pairs each value with a zero-based count of values this collector has seen. It fails rather than
 * emit a negative index once Int.MAX_VALUE is passed.
 */
package app.flow

import app.util.IndexedValue

internal class WithIndexCollector<T>(
    private val collector: FlowCollector<IndexedValue<T>>,
) : FlowCollector<T> {

    private var index: Int = 0

    override suspend fun emit(value: T) {
        val current = index++
        // The counter wrapped past Int.MAX_VALUE
        if (current < 0) throw ArithmeticException("Index overflow has happened")
        collector.emit(IndexedValue(current, value))
    }
}
