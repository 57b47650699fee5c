/*
 * Abstract view of a scrolling list's layout for snapping logic. It covers scroll state and
 * orientation, item offsets, the item at the viewport center, content bounds, and the index a
 * decaying fling should land on.
 */
package snapper;

import androidx.compose.animation.core.DecayAnimationSpec;

public abstract class SnapperLayoutInfo {
    public abstract boolean isScrollInProgress();

    public abstract boolean isLayoutVertical();

    public abstract int determineTargetIndex(
            float currentOffset,
            DecayAnimationSpec<Float> decayAnimSpec,
            float snapDestination
    );

    public abstract int calculateItemOffset(int itemIndex);

    public abstract SnapperLayoutItemInfo getViewportCenterItem();

    public abstract int getEndOffset();

    public abstract int getStartContentPadding();

    public abstract int getTotalItemsCount();
}
