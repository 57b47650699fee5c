/*
 * Resizes an item from its left edge while its end stays fixed: start and duration change
 * together, reported with change type 0. ACTION_DOWN takes a snapshot, reports START and asks
 * ancestors not to intercept. Each move goes to moveBy, which derives a new length from the
 * accumulated delta and may snap the start. moveBy clamps the start to the controller start and
 * the length to a minimum, writes position and duration to the view, re-lays it out and reports
 * IN_PROGRESS. Past a visible edge, it posts LeftThumbAutoScrollRunnable, which keeps calling
 * moveBy until the view's stopAutoScroll flag is set.
 */
package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

import app.timeline.TimelineUtils;

import app.timeline2.DragState;
import app.timeline2.ItemData;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class LeftThumbTouchListener implements View.OnTouchListener {
    final ComponentTimelineView timelineView;

    float startPosition;
    float lastRawX;
    float startLengthPx;
    float totalDelta;
    float minBoundPx;
    /**
     * Controller end time in pixels; the right limit is minBoundPx plus this value.
     */
    float maxSpan;
    float containerX;
    float scrollWidth;
     boolean scrollingLeft;
     int scrollStep;
     int startStep;
     int stepIncrement;
     int maxStep;
    /**
     * minLengthRatio × pixelsPerUnit, computed on ACTION_DOWN; 50 px at 100 px per unit.
     */
    private float minLengthPx;
     float minLengthRatio;

    // Shortest duration, in timeline units, the item can be shrunk to
    {
        minLengthRatio = 0.5F;
    }

    LeftThumbTouchListener(ComponentTimelineView parentView) {
        this.timelineView = parentView;
    }

    void moveBy(float dx) {
        float len = timelineView.duration * timelineView.pixelsPerUnit;
        // The end stays fixed, so the current start is the original end minus len. Growing is
        // possible while that start is still right of minBoundPx.
        boolean canGrow = (startPosition + startLengthPx - minBoundPx - len) > 0.001f;
        boolean canShrink = len > minLengthPx;
        if (canGrow || canShrink) {
            totalDelta += dx;
            // For example, start 200, length 300 and a total delta of -52 give newLen 352 and
            // newStart 148, with the end unchanged at 500.
            float newLen = startLengthPx - totalDelta, newStart = startPosition + (startLengthPx - newLen);
            if (!timelineView.autoScrolling) {
                float candidatePos = newStart / timelineView.pixelsPerUnit;
                float rounded = (float) TimelineUtils.roundToHalf(candidatePos);
                // Continuing the example with 100 px per unit: 1.48 units, if rounded to 1.5,
                // moves the start to 150 and shortens newLen by 2 px to 350.
                if (candidatePos >= rounded - 0.1f && candidatePos <= rounded + 0.1f) {
                    newStart = rounded * timelineView.pixelsPerUnit;
                    float diffUnits = candidatePos - rounded;
                    newLen += diffUnits * timelineView.pixelsPerUnit;
                }
            }
            if (totalDelta < 0) {
                // Growing past the controller start sets the length so that the start lands
                // exactly on minBoundPx. With minBound 100, start 200 and length 300, that gives
                // 400.
                if (newStart - minBoundPx < 0) {
                    newLen = startLengthPx + (startPosition - minBoundPx);
                }
            } else {
                // When the original end already lies past the right limit, the minimum length is
                // raised by that excess. In effect, the start never goes closer than minLengthPx
                // to the right limit.
                float span = 0f;
                if (startPosition + startLengthPx > minBoundPx + maxSpan) {
                    span = (startPosition + startLengthPx) - (minBoundPx + maxSpan);
                }
                if (newLen < minLengthPx + span) newLen = minLengthPx + span;
            }
            // Recomputed from newLen so the end stays at startPosition + startLengthPx whatever
            // clamp applied.
            newStart = startPosition + (startLengthPx - newLen);
            timelineView.position = newStart / timelineView.pixelsPerUnit;
            timelineView.duration = newLen / timelineView.pixelsPerUnit;
            timelineView.layoutToBounds();
            // 0: the item's start is changed
            timelineView.rangeViewListener.onItemUpdated(timelineView.itemId, timelineView.itemType,
                    0, DragState.IN_PROGRESS, timelineView.position,
                    timelineView.duration);
        }
        float startX = timelineView.position * timelineView.pixelsPerUnit + containerX
                - timelineView.rangeViewListener.getCurrentPosition()
                + timelineView.thumbWidth + timelineView.timelineOffset;
        // The left test needs the start more than two thumb widths inside the visible area; the
        // right test needs it one thumb width short of the scroll width.
        boolean atLeftEdge = startX - timelineView.thumbWidth * 2 > 0,
                atRightEdge = startX + timelineView.thumbWidth < scrollWidth;

        if (timelineView.autoScrolling) {
            if (scrollingLeft && atLeftEdge) timelineView.stopAutoScroll = true;
            if (!scrollingLeft && atRightEdge) timelineView.stopAutoScroll = true;
        } else {
            // Unlike the body drag, there is no latch here: auto scroll starts as soon as the
            // thumb moves toward an edge it is past.
            boolean touchLeft = dx < 0;
            // Start auto scroll left
            if (touchLeft && !atLeftEdge) {
                timelineView.autoScrolling = true;
                scrollingLeft = true;
            }
            // Start auto scroll right
            if (!touchLeft && !atRightEdge) {
                timelineView.autoScrolling = true;
                scrollingLeft = false;
            }
            if (timelineView.autoScrolling) {
                scrollStep = 0;
                timelineView.scrollRunnable = new LeftThumbAutoScrollRunnable(this);
                timelineView.handler.postDelayed(timelineView.scrollRunnable, 100);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (timelineView.rangeViewListener == null) return false;
        // v is the thumb, so its parent is this item's view. Disallowing intercept on it keeps
        // ancestors from taking the gesture.
        ViewGroup parent = (ComponentTimelineView) v.getParent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                ComponentTimelineView view = timelineView;
                startStep = TimelineUtils.dpToPx(timelineView.context, 4);
                stepIncrement = TimelineUtils.dpToPx(timelineView.context, 1);
                maxStep = TimelineUtils.dpToPx(timelineView.context, 25);
                totalDelta = 0f;
                lastRawX = ev.getRawX();
                startPosition = view.position * view.pixelsPerUnit;
                startLengthPx = view.duration * view.pixelsPerUnit;
                minLengthPx = minLengthRatio * view.pixelsPerUnit;
                ItemData controller = view.rangeViewListener.getController();
                minBoundPx = controller.getStartTime() * view.pixelsPerUnit;
                maxSpan = controller.getEndTime() * view.pixelsPerUnit;
                containerX = view.rangeViewListener.getContainerLayoutX();
                scrollWidth = view.rangeViewListener.getScrollParentWidth();
                // Resizing needs no long press, so START is reported on touch-down.
                view.rangeViewListener.onItemUpdated(timelineView.itemId, timelineView.itemType,
                        0, DragState.START, timelineView.position,
                        timelineView.duration);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                float rawX = ev.getRawX();
                moveBy(rawX - lastRawX);
                lastRawX = rawX;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any running auto scroll is only asked to stop; the runnable cancels on its next
                // tick.
                if (timelineView.autoScrolling) timelineView.stopAutoScroll = true;
                timelineView.rangeViewListener.onItemUpdated(timelineView.itemId, timelineView.itemType,
                        0, DragState.STOP, timelineView.position,
                        timelineView.duration);
                return true;
        }
        return true;
    }
}
