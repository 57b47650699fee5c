/*
 * Implements drag selection as a RecyclerView touch listener. startDragSelection anchors the
 * range, tells the SelectionManager, and makes the tracker intercept the gesture. On each move,
 * the tracker scrolls the list if the finger is near an edge, then finds the item under the
 * finger. When that item differs from the last end, the tracker recomputes the range between the
 * anchor and the new end. The SelectionManager gets deselect calls for positions the range gave up
 * and one select call for the whole new range. Lifting the finger or a cancelled gesture ends the
 * drag and reports the final end.
 */
package app.selection;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.touch.RecyclerTouchListener;

/**
 * Drag selection on a list: after startDragSelection(position) every item the finger passes over
 * joins the range from that position, and the SelectionManager hears each change of the range.
 * Near the list's leading or trailing edge (along the scroll orientation: 0 horizontal,
 * 1 vertical) the list scrolls on.
 */
public class SelectionTracker implements RecyclerTouchListener {

    /**
     * The edge zone is 10% of the list's size along the scroll axis, at each end.
     */
    private static final float EDGE_FRACTION = 0.1f;
    /**
     * Scroll distance in pixels per move event. Scrolling happens only while move events arrive,
     * so a finger held still near the edge stops the scroll.
     */
    private static final int SCROLL_STEP = 20;

    private SelectionManager selectionManager;
    /**
     * 1 means vertical: the edge check uses Y and the height. 0 switches to X and the width.
     */
    private int scrollOrientation = 1;
    private boolean active = false;
    /**
     * start is the anchor and stays fixed during a drag, while end follows the finger.
     */
    private int start = RecyclerView.NO_POSITION;
    private int end = RecyclerView.NO_POSITION;
    /**
     * lastFrom and lastTo hold the range last reported, so updateRange can deselect what the new
     * range no longer covers.
     */
    private int lastFrom = RecyclerView.NO_POSITION;
    private int lastTo = RecyclerView.NO_POSITION;

    public SelectionTracker setScrollOrientation(int orientation) {
        this.scrollOrientation = orientation;
        return this;
    }

    public SelectionTracker setSelectionManager(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
        return this;
    }

    /**
     * Must be called before the gesture's move events arrive, because onInterceptTouchEvent claims
     * events only while active is true.
     */
    public void startDragSelection(int position) {
        active = true;
        start = position;
        end = position;
        lastFrom = position;
        lastTo = position;
        if (selectionManager != null) {
            selectionManager.onSelectionStarted(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Events are taken only during a drag and only when the list has an adapter with at least
        // one item.
        return active && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!active) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Scrolling comes before the hit test, so the item found is the one under the
                // finger after this step's scroll.
                scrollNearEdge(rv, e);
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = rv.getChildAdapterPosition(child);
                    // The range is recomputed only when the finger reaches a new position. Gaps
                    // between items and repeats of the current end change nothing.
                    if (position != RecyclerView.NO_POSITION && position != end) {
                        end = position;
                        updateRange();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the drag. The finished call gets the last end, even if
                // the finger left the list.
                active = false;
                if (selectionManager != null) {
                    selectionManager.onSelectionFinished(end);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void scrollNearEdge(RecyclerView rv, MotionEvent e) {
        float pos = scrollOrientation == 0 ? e.getX() : e.getY();
        int size = scrollOrientation == 0 ? rv.getWidth() : rv.getHeight();
        int step = 0;
        // For a list 1000 px tall, a finger at y below 100 scrolls back by 20 px, and a finger at
        // y above 900 scrolls forward by 20 px. Between those values, nothing scrolls.
        if (pos < size * EDGE_FRACTION) {
            step = -SCROLL_STEP;
        } else if (pos > size * (1 - EDGE_FRACTION)) {
            step = SCROLL_STEP;
        }
        if (step != 0) {
            if (scrollOrientation == 0) {
                rv.scrollBy(step, 0);
            } else {
                rv.scrollBy(0, step);
            }
        }
    }

    /** Selects the new range and deselects the parts of the last range it no longer covers. */
    private void updateRange() {
        if (selectionManager == null) {
            return;
        }
        // The range is ordered either way round the anchor. With anchor 5 and end 2, from is 2 and
        // to is 5.
        int from = Math.min(start, end);
        int to = Math.max(start, end);
        // Deselects the part of the last range below the new one. With anchor 5, if end moves from
        // 2 to 4, lastFrom 2 is less than from 4, so positions 2 and 3 are deselected.
        if (lastFrom < from) {
            selectionManager.onSelectChange(lastFrom, from - 1, false);
        }
        // Deselects the part of the last range above the new one. With anchor 5, if end moves from
        // 9 to 7, positions 8 and 9 are deselected. If it moves from 9 to 2, positions 6 through 9
        // are deselected.
        if (lastTo > to) {
            selectionManager.onSelectChange(to + 1, lastTo, false);
        }
        // The whole current range is selected again on every change, not just the newly added
        // positions.
        selectionManager.onSelectChange(from, to, true);
        lastFrom = from;
        lastTo = to;
    }
}
