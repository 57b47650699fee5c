/*
 * Moves a whole timeline item sideways with the finger, either after a long press or while the
 * timeline auto-scrolls. ACTION_DOWN takes a snapshot of the item's start and length in pixels,
 * the controller's bounds, the container offset and the scroll width. Each ACTION_MOVE passes the
 * raw-x delta to moveBy. moveBy adds it to a running total, snaps and clamps the new start, writes
 * it back to the view, re-lays the view out and reports IN_PROGRESS. moveBy also starts auto
 * scroll by posting BodyAutoScrollRunnable, which calls moveBy again on every tick until the
 * shared stopAutoScroll flag is set.
 */
package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

import app.timeline.TimelineUtils;

import app.timeline2.DragState;
import app.timeline2.ItemData;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class BodyTouchListener implements View.OnTouchListener {
    /**
     * Latches to true once the item's right end has been inside the visible width during this
     * drag; auto scroll to the right only starts after that.
     */
    boolean startedAtRightEdge;
    int maxStep;
    float containerX;
    int startStep;
    float scrollWidth;
    /**
     * Sum of every dx since ACTION_DOWN, including auto-scroll steps. The new start is always the
     * snapshot plus this total, so clamped frames do not make the item drift from the finger.
     */
    float totalDelta;
    float startLengthPx;
    float startPosition;
    boolean startedAtLeftEdge;

    final ComponentTimelineView timelineView;
    int stepIncrement;
    /**
     * Current auto-scroll step in pixels. It is reset to 0 when auto scroll starts and grows by
     * stepIncrement on each runnable tick until it reaches maxStep.
     */
    int scrollStep;
    float lastRawX;
    boolean scrollingLeft;
    /**
     * Controller end time in pixels; moveBy uses minBoundPx plus this value as the right limit.
     */
    float availableSpan;
    float minBoundPx;

    BodyTouchListener(ComponentTimelineView parentView) {
        timelineView = parentView;
    }

    /**
     * Called both for finger moves and for auto-scroll ticks, with dx in pixels.
     */
    void moveBy(float dx) {
        float begin = timelineView.position * timelineView.pixelsPerUnit, end = begin + timelineView.duration * timelineView.pixelsPerUnit;
        float leftLimit = minBoundPx, rightLimit = leftLimit + availableSpan;
        // The 0.001 px tolerance absorbs float error. When the item already fills the whole range,
        // neither side can move, so the position stays as it is, but the edge checks below still
        // run.
        boolean canMoveLeft = (begin - leftLimit) > 0.001f;
        boolean canMoveRight = (rightLimit - end) > 0.001f;
        Log.e("Movement", "canMoveLeft :" + canMoveLeft + "  --  canMoveRight : " + canMoveRight);
        if (canMoveLeft || canMoveRight) {
            totalDelta += dx;
            float newStart = startPosition + totalDelta;
            // Snapping is skipped during auto scroll so that the steady scroll steps are not
            // pulled back to a snap point.
            if (!timelineView.autoScrolling) {
                float candidateUnits = newStart / timelineView.pixelsPerUnit;
                float rounded = (float) TimelineUtils.roundToHalf(candidateUnits);
                // Within 0.1 unit of what TimelineUtils.roundToHalf returns, the start is snapped
                // there. For example, with 100 px per unit, a newStart of 248 px is 2.48 units; if
                // that rounds to 2.5, the start becomes 250 px.
                if (candidateUnits >= rounded - 0.1f && candidateUnits <= rounded + 0.1f)
                    newStart = rounded * timelineView.pixelsPerUnit;
            }

            // Moving left, the start never goes below the controller start. Moving right, an end
            // past the limit puts the item flush against the limit if it originally fitted, and
            // otherwise keeps it at its original start.
            if (totalDelta < 0) {
                if (newStart < leftLimit) newStart = leftLimit;
            } else {
                if (newStart + timelineView.duration * timelineView.pixelsPerUnit > leftLimit + availableSpan) {
                    newStart = (startPosition + startLengthPx <= leftLimit + availableSpan) ? leftLimit + availableSpan - startLengthPx : startPosition;
                }
            }
            // Stored back in timeline units. layoutToBounds then places the children at once,
            // without waiting for a layout pass.
            timelineView.position = newStart / timelineView.pixelsPerUnit;
            timelineView.layoutToBounds();
            // 2: the whole item is moved
            timelineView.rangeViewListener.onItemUpdated(timelineView.itemId, timelineView.itemType,
                    2, DragState.IN_PROGRESS, timelineView.position,
                    timelineView.duration);
        }
        // Screen x of the item's start inside the scroll parent: item pixels plus container x,
        // minus the listener's current position, plus the thumb width and timeline offset. This is
        // the same formula ACTION_DOWN uses.
        float startX = timelineView.position * timelineView.pixelsPerUnit + containerX - timelineView.rangeViewListener.getCurrentPosition()
                + timelineView.thumbWidth + timelineView.timelineOffset,
                endX = startX + timelineView.duration * timelineView.pixelsPerUnit;
        // Despite the names, these are true when the item's start, or its end, is inside the
        // visible width.
        boolean atLeftEdge = startX > 0, atRightEdge = endX < scrollWidth;

        // These flags only ever latch on. An item whose edge was off screen at touch-down does not
        // auto-scroll that way until the edge has come into view.
        if (!startedAtLeftEdge && atLeftEdge) startedAtLeftEdge = true;
        if (!startedAtRightEdge && atRightEdge) startedAtRightEdge = true;

        // During auto scroll, this only asks to stop once the leading edge is visible again; the
        // runnable sees the flag on its next tick and cancels.
        if (timelineView.autoScrolling) {
            if (scrollingLeft && atLeftEdge) timelineView.stopAutoScroll = true;
            if (!scrollingLeft && atRightEdge) timelineView.stopAutoScroll = true;
        } else {
            // A dx of 0 counts as moving right.
            boolean touchLeft = dx < 0;
            // Start auto scroll left
            if (touchLeft && startedAtLeftEdge && !atLeftEdge) {
                timelineView.autoScrolling = true;
                scrollingLeft = true;
            }
            // Start auto scroll right
            if (!touchLeft && startedAtRightEdge && !atRightEdge) {
                timelineView.autoScrolling = true;
                scrollingLeft = false;
            }
            if (timelineView.autoScrolling) {
                // Starting from 0 makes the speed ramp up. At stepIncrement per 100 ms tick, it
                // reaches maxStep after 25 ticks.
                scrollStep = 0;
                timelineView.scrollRunnable = new BodyAutoScrollRunnable(this);
                timelineView.handler.postDelayed(timelineView.scrollRunnable, 100);
            }
        }
    }

    /**
     * Returns false without a callbacks listener so the touch is not consumed. Every event goes to
     * the gesture detector first, so that a long press can set dragging before moves take effect.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        Log.i("TouchAction", "Touch COMP Action : " + ev.getAction() + "  and PointerCount : " + ev.getPointerCount());
        if (timelineView.rangeViewListener == null) return false;
        timelineView.gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A non-draggable item still consumes the down event, but no snapshot is taken.
                if (!timelineView.draggable) return true;
                ComponentTimelineView view = timelineView;
                startStep = TimelineUtils.dpToPx(timelineView.context, 4);
                // Step increment is 1 dp and the cap is 25 dp. With a density of 2, that is 2 px
                // growing to 50 px per tick.
                stepIncrement = TimelineUtils.dpToPx(timelineView.context, 1);
                maxStep = TimelineUtils.dpToPx(timelineView.context, 25);
                totalDelta = 0f;
                lastRawX = ev.getRawX();
                startPosition = view.position * view.pixelsPerUnit;
                startLengthPx = view.duration * view.pixelsPerUnit;
                ItemData controller = view.rangeViewListener.getController();
                minBoundPx = controller.getStartTime() * view.pixelsPerUnit;
                availableSpan = controller.getEndTime() * view.pixelsPerUnit;
                containerX = view.rangeViewListener.getContainerLayoutX();
                scrollWidth = view.rangeViewListener.getScrollParentWidth();
                float currentPos = view.rangeViewListener.getCurrentPosition();
                // Seeds the started-edge flags from the item's on-screen edges at touch-down.
                float leftEdge = startPosition + containerX - currentPos + view.thumbWidth + view.timelineOffset;
                float rightEdge = leftEdge + startLengthPx;
                startedAtLeftEdge = leftEdge > 0;
                startedAtRightEdge = rightEdge < scrollWidth;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves only after the long press has set dragging. The request stops ancestors
                // such as a scroll view from taking over the gesture.
                if (timelineView.dragging && timelineView.draggable) {
                    timelineView.requestDisallowInterceptTouchEvent(true);
                    float rawX = ev.getRawX();
                    // Raw x is in screen coordinates, so relaying out this view during the drag
                    // does not change the delta.
                    moveBy(rawX - lastRawX);
                    lastRawX = rawX;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Restores colours and shows the controls whether or not the item is selected,
                // asks any auto scroll to stop, and reports STOP.
                if (timelineView.draggable) {
                    if (timelineView.dragging) {
                        timelineView.updateColors();
                        timelineView.setControlsVisibility(true);
                        if (timelineView.autoScrolling) timelineView.stopAutoScroll = true;
                        timelineView.rangeViewListener.onItemUpdated(timelineView.itemId, timelineView.itemType,
                                2, DragState.STOP, timelineView.position,
                                timelineView.duration);
                    }
                }
                // Cleared on every up or cancel, so the next drag needs a new long press.
                timelineView.dragging = false;
                return true;
        }
        return true;
    }
}
