/*
 * Resizes an item from its right edge, keeping its position and changing only its duration,
 * reported with change type 1. ACTION_DOWN takes a snapshot of pixel start, length, minimum length
 * and the controller's bounds, and reports START. Each move goes to moveBy, which derives a new
 * length from the accumulated delta. moveBy may snap the end to a rounded unit, clamps the length,
 * writes the duration, reports IN_PROGRESS and re-lays out the view. Near a visible edge, it posts
 * RightThumbAutoScrollRunnable, which calls moveBy on each tick until stopAutoScroll is set.
 * TEMPLATE parents and PAGE items are not held to the controller's right limit.
 */
package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

import app.timeline.ParentType;
import app.timeline.TimelineUtils;

import app.timeline2.DragState;
import app.timeline2.ItemData;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class RightThumbTouchListener implements View.OnTouchListener {
     final ComponentTimelineView timelineView;

    float startPosition;
    float lastRawX;
    float startLengthPx;
    float totalDelta;
    float minBoundPx;
    float maxSpan;
    float containerX;
    float scrollWidth;
     boolean scrollingLeft;
     int scrollStep;
     int startStep;
     int stepIncrement;
     int maxStep;
    /**
     * minLengthRatio × pixelsPerUnit, set on ACTION_DOWN.
     */
    private float minLengthPx;
     float minLengthRatio;

    // Shortest duration, in timeline units, the item can be shrunk to
    {
        minLengthRatio = 0.5F;
    }
    
    RightThumbTouchListener(ComponentTimelineView parentView) {
        this.timelineView = parentView;
    }

    void moveBy(float dx) {
        float len = timelineView.duration * timelineView.pixelsPerUnit;
        boolean canShrink = len > minLengthPx;
        // Growing is always allowed under a TEMPLATE parent; otherwise, only while the end is
        // short of minBoundPx + maxSpan.
        boolean canGrow = timelineView.rangeViewListener.getParentType() == ParentType.TEMPLATE ||
                (minBoundPx + maxSpan - (startPosition + len)) > 0.001f;
        if (canShrink || canGrow) {
            totalDelta += dx;
            // For example, a length of 300 and a total delta of -52 give 248.
            float newLen = startLengthPx + totalDelta;
            if (!timelineView.autoScrolling) {
                float candidateLen = newLen / timelineView.pixelsPerUnit;
                float moved = timelineView.position + candidateLen;
                float rounded = (float) TimelineUtils.roundToHalf(moved);
                // The end, not the length, is snapped. With position 2 and 100 px per unit, 248 px
                // puts the end at 4.48; if that rounds to 4.5, newLen becomes 250.
                if (moved >= rounded - 0.1f && moved <= rounded + 0.1f) {
                    float diff = rounded - timelineView.position;
                    newLen = diff * timelineView.pixelsPerUnit;
                }
            }
            if (totalDelta < 0) {
                // Shrinking stops at the minimum length, for example 50 px at 100 px per unit.
                if (newLen < minLengthPx) newLen = minLengthPx;
            } else {
                if (timelineView.rangeViewListener.getParentType() != ParentType.TEMPLATE) {
                    Log.d("changeModelTiming", startPosition + "+" + newLen + "<-->" +
                            minBoundPx + "+" + maxSpan);
                    Log.d("changeModelTiming", (startPosition + newLen) + "<-->" +
                            (minBoundPx + maxSpan));
                    // Clamps only when the end newly crosses the limit. An item whose end was
                    // already past the limit, or a PAGE item, may extend further. For example,
                    // with bounds 0 to 1000, start 200 and newLen 900, the length becomes 800.
                    if (startPosition + newLen > minBoundPx + maxSpan
                            && !(startPosition + startLengthPx > minBoundPx + maxSpan)
                            && !ParentType.PAGE.name().equals(timelineView.itemType)) {
                        newLen = minBoundPx + maxSpan - startPosition;
                    }
                }
            }
            // The listener is told about the new duration before layoutToBounds places the
            // children.
            timelineView.duration = newLen / timelineView.pixelsPerUnit;
            // 1: the item's duration is changed
            timelineView.rangeViewListener.onItemUpdated(timelineView.itemId, timelineView.itemType,
                    1, DragState.IN_PROGRESS, timelineView.position,
                    timelineView.duration);
            timelineView.layoutToBounds();

        }

        float curLen = timelineView.duration * timelineView.pixelsPerUnit;
        float curPos = timelineView.rangeViewListener.getCurrentPosition();
        // This listener never changes the position, so the start snapshot plus the current length
        // gives the right edge on screen.
        float rightEdge = startPosition + containerX - curPos
                + timelineView.thumbWidth + timelineView.timelineOffset + curLen;
        // The left test needs the edge more than one thumb width inside; the right test needs it
        // more than two thumb widths short of the scroll width.
        boolean atLeftLimit = rightEdge - timelineView.thumbWidth > 0;
        boolean atRightLimit = rightEdge + timelineView.thumbWidth * 2 < scrollWidth;

        if (timelineView.autoScrolling) {
            if (scrollingLeft && atLeftLimit) timelineView.stopAutoScroll = true;
            if (!scrollingLeft && atRightLimit) timelineView.stopAutoScroll = true;
        } else {
            boolean movingLeft = dx < 0;
            if (movingLeft && !atLeftLimit) {
                timelineView.autoScrolling = true;
                scrollingLeft = true;
            }
            // An end that already started past the right limit never triggers right auto scroll.
            if (!movingLeft && !atRightLimit && !(startPosition + startLengthPx > minBoundPx + maxSpan)) {
                timelineView.autoScrolling = true;
                scrollingLeft = false;
            }
            if (timelineView.autoScrolling) {
                scrollStep = 0;
                timelineView.scrollRunnable = new RightThumbAutoScrollRunnable(this);
                timelineView.handler.postDelayed(timelineView.scrollRunnable, 100);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (timelineView.rangeViewListener == null) return false;
        // The parent is this item's view, and disallowing intercept keeps ancestors from taking
        // the gesture.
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
                        1, DragState.START, timelineView.position,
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
                // tick before STOP is acted on elsewhere.
                if (timelineView.autoScrolling) timelineView.stopAutoScroll = true;
                timelineView.rangeViewListener.onItemUpdated(timelineView.itemId, timelineView.itemType,
                        1, DragState.STOP, timelineView.position,
                        timelineView.duration);
                return true;
        }
        return true;
    }


}
