/*
 * Contract that a timeline's host implements for its items: removal, updates carrying a drag state
 * plus a new x and width, locking, page selection and reordering, along with queries for item
 * data, the current position, the container's x, the scroll width and the parent type.
 */
package app.timeline;

import app.timeline2.DragState;
import app.timeline2.ItemData;

/**
 * Callbacks from timeline items to the view that hosts them.
 */
public interface TimelineCallbacks {
    void onItemRemoved(int itemIndex);

    void onItemUpdated(int pageIndex, String resource, int index, DragState dragState, float newX, float newW);

    void setLocked(int itemIndex, boolean isSelected);

    void onPageSelected(int pageIndex);

    void moveItem(int originalIndex, int targetIndex);

    ItemData getController();

    int getCurrentPosition();

    int getContainerLayoutX();

    int getScrollParentWidth();

    ParentType getParentType();
}
