/*
 * Writes the vertical window position of a laid-out element into a shared integer state each time
 * it is called.
 */
package app.templates

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

internal class FieldPositionTracker(
    private val yPosition: MutableState<Int>
) : (LayoutCoordinates) -> Unit {
    override operator fun invoke(p1: LayoutCoordinates) = onPositioned(p1)

    fun onPositioned(coordinates: LayoutCoordinates) {
        // toInt truncates toward zero, so a y of 123.7 px is stored as 123, and each call
        // overwrites the previous value.
        yPosition.value = coordinates.positionInWindow().y.toInt()
    }
}
