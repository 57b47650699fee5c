/*
 * Collects pairs of first visible index and scroll offset, and sets showFab to whether the list
 * moved forward. On the same index, small changes within the threshold are ignored and leave the
 * recorded position as it was.
 */
package app.templates2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class ScrollStateCollector(
    private val firstIndex: Ref.IntRef,
    private val firstOffset: Ref.IntRef,
    private val threshold: Int,
    private val showFab: MutableState<Boolean>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        updateScrollState(value)
    }

    private suspend fun updateScrollState(value: Pair<Int, Int>) {
        val index = value.first
        val offset = value.second
        // For example, with a threshold of 10 and a stored position of (3, 100): (3, 105) is
        // ignored, (3, 120) sets showFab true, and (2, 500) sets it false.
        if (index != firstIndex.element || abs(offset - firstOffset.element) > threshold) {
            // True when the list moved forward since the last recorded position
            showFab.value = if (index > firstIndex.element) true else index == firstIndex.element && offset > firstOffset.element
            firstIndex.element = index
            firstOffset.element = offset
        }
    }
}
