/*
 * Defines filterNotNull, onEach and withIndex as cold flows. Each collect call wraps the
 * downstream collector in a fresh operator collector and collects upstream through it, so
 * per-collector state such as the withIndex counter restarts with every collection.
 */
package app.flow

import app.util.IndexedValue

public fun <T : Any> Flow<T?>.filterNotNull(): Flow<T> = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        this@filterNotNull.collect(FilterNoNullCollector(collector))
    }
}

fun <T> Flow<T>.onEach(action: suspend (T) -> Unit): Flow<T> = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        this@onEach.collect(OnEachCollector(collector, action))
    }
}

public fun <T> Flow<T>.withIndex(): Flow<IndexedValue<T>> = object : Flow<IndexedValue<T>> {
    override suspend fun collect(collector: FlowCollector<IndexedValue<T>>) {
        this@withIndex.collect(WithIndexCollector(collector))
    }
}
