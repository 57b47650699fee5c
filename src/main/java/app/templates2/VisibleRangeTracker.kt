/*
 * Collects (first, last) visible-index pairs and writes to a boolean state whether the view moved
 * forward since the last recorded pair. The two IntRefs keep that pair across emissions and change
 * only after the state is written; a pair with the same first index and a last index within
 * threshold of the stored one is skipped.
 */
package app.templates2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class VisibleRangeTracker(
    private val firstRef: Ref.IntRef,
    private val secondRef: Ref.IntRef,
    private val threshold: Int,
    private val visibleState: MutableState<Boolean>
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        updateVisibleRange(value)
    }

    private fun updateVisibleRange(pair: Pair<Int, Int>) {
        val firstVisibleItemIndex = pair.first
        val lastVisibleItemIndex = pair.second
        // With threshold 3 and stored (0, 8), a new (0, 10) differs by 2 and is ignored.
        if (firstVisibleItemIndex == firstRef.element &&
            abs(lastVisibleItemIndex - secondRef.element) <= threshold
        ) {
            return
        }
        // With threshold 3 and stored (0, 8), a new (2, 9) gives true, while (0, 4) gives false.
        val isScrolled = if (firstVisibleItemIndex > firstRef.element ||
            (firstVisibleItemIndex == firstRef.element &&
                    lastVisibleItemIndex > secondRef.element)
        ) {
            true
        } else {
            false
        }
        // The state is written before the refs, and the refs then hold the new pair as the
        // baseline for the next emission.
        visibleState.value = isScrolled
        firstRef.element = firstVisibleItemIndex
        secondRef.element = lastVisibleItemIndex
    }
}
