/*
 * Collects pairs of first and last visible indices and sets a boolean state to true when the list
 * moved forward, false otherwise. The two IntRefs hold the last recorded pair between emissions
 * and change only when the state is written.
 */
package app.templates2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class GridScrollTracker(
    private val firstRef: Ref.IntRef,
    private val secondRef: Ref.IntRef,
    private val threshold: Int,
    private val visibleState: MutableState<Boolean>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        updateVisibleRange(value)
    }

    private fun updateVisibleRange(pair: Pair<Int, Int>) {
        val firstIndex: Int = pair.first
        val lastIndex: Int = pair.second
        // Small jitter is ignored: with threshold 2, stored (5, 12) and new (5, 13) return without
        // touching state or refs.
        if (firstIndex == firstRef.element && Math.abs(
                lastIndex - secondRef.element
            ) <= threshold
        ) {
            return
        }
        // Forward means a higher first index, or the same first with a higher last; (5, 12) to (4,
        // 20) yields false.
        val isScrolling: Boolean = if (firstIndex > firstRef.element || firstIndex == firstRef.element && lastIndex > secondRef.element) {
            true
        } else {
            false
        }
        visibleState.value = isScrolling
        firstRef.element = firstIndex
        secondRef.element = lastIndex
    }
}
