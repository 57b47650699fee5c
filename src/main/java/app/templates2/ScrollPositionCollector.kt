/*
 * Tracks scroll direction from a stream of (first visible item index, pixel offset) pairs and
 * writes it into a shared Compose state. The two refs are owned by the caller and hold the last
 * position that counted.
 */
package app.templates2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class ScrollPositionCollector(
    private val previousIndex: Ref.IntRef,
    private val previousOffset: Ref.IntRef,
    private val threshold: Int,
    private val isScrollingDown: MutableState<Boolean>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (index, offset) = value

        // Small moves within one item are ignored. For example, from (3, 100) with threshold 50,
        // (3, 140) changes nothing, while (3, 160) sets true and becomes the new reference.
        if (index != previousIndex.element || abs(offset - previousOffset.element) > threshold) {
            isScrollingDown.value =
                index > previousIndex.element || (index == previousIndex.element && offset > previousOffset.element)
            previousIndex.element = index
            previousOffset.element = offset
        }
    }
}
