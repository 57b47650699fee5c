/*
 * Drives an editor timeline screen: it owns a component row, a scrolling list of items and a time
 * scale, and converts between times in seconds and pixel scroll positions using basePixelPerSecond
 * times zoom. Callers load state with setTimelineData and then change it through the add, remove,
 * move, select and timing methods. Thumb drags arrive through two anonymous handlers, one for list
 * items and one for the component row. Each handler reports the new timing to the
 * PresenterListener, moves guide lines while the drag runs and scrolls to the range edge when it
 * stops. Touches are split between the scroll view and a pinch detector that rescales every view,
 * and scroll progress is turned back into a clamped time for the listener.
 */
package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

import app.file.CrashLogger;
import common.Dimens;
import app.design.DatabaseFileNames;
import app.timeline.BoundsProvider;
import app.timeline.ParentType;
import app.timeline.TimeScaleView;
import app.timeline.TimelineCallbacks;
import app.timeline.TimelineUtils;
import app.timeline2.DragState;
import app.timeline2.ItemData;
import app.timeline2.ItemProvider;
import app.timeline2.TimelinePresenter;
import timeline2.TimelineView;
import timeline2.TimelineView.TimelineListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EditorTimelinePresenter implements AppFonts, EditorTimelineView.TimelineActionListener {

    /**
     * Held weakly so the presenter does not keep the context alive; every use goes through get(),
     * which returns null once the context has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Also weak: each callback checks get() for null before notifying, so events that arrive after
     * the listener is gone are dropped.
     */
    private WeakReference<PresenterListener> listenerRef;

    private EditorTimelineView timelineView;
    private TimeScaleView timeScale;
    private TimelineView timeline;
    private ItemProvider itemProvider;
    private TimelineCallbacks callbacks;
    private TimelineListener timelineListener;
    private View.OnTouchListener touchListener;
    private CustomHorizontalScrollView.ScrollProgressListener scrollListener = null;
    private Painter2 gestureDetector;

    /**
     * componentItem is the row drawn apart from the list, parentItem is the controller returned by
     * getController, and boundsItem is the range used to clamp times outside TEMPLATE mode;
     * endTime on each of them is used as a duration.
     */
    private ItemData componentItem, parentItem, boundsItem;
    private ArrayList<ItemData> items = new ArrayList<>();
    private ParentType parentType = ParentType.TEMPLATE;
    /**
     * dragging is true while a thumb drag has not reached STOP; it holds back time reports from
     * scrolling and thumbnail updates and defers lock changes. snapping disables scroll clamping
     * during a drag, and scaling stops single-finger forwarding during a pinch.
     */
    private boolean dragging = false, locked = false, scaling = false, snapping = false;
    private DragState dragState = DragState.IDLE;

    private float threshold, currentTime, totalTime, parentWidth;
    /**
     * A time t in seconds sits at pixel t * basePixelPerSecond * zoom. For example, 2.5 s at 100
     * px/s and zoom 1.5 sits at 375 px. When the base still equals the sentinel constant,
     * setTimelineData defers until layout.
     */
    private float basePixelPerSecond = DatabaseFileNames.unsetVersion, previousZoom, zoom = 1.0f;

    private boolean pending = false;

    /**
     * Checks the component row first, then returns the first list item whose index matches, or
     * null when nothing matches; componentItem must already be set.
     */
    private ItemData findItem(int itemIndex) {
        if (itemIndex == componentItem.getIndex()) return componentItem;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getIndex() == itemIndex) return items.get(i);
        }
        return null;
    }

    /**
     * Builds the item provider and the list listener; the constructor must call this before
     * building the TimelinePresenter, which receives both objects.
     */
    private void initListeners() {
        // Serves rows straight from the current items list, so the adapter sees any replacement of
        // that list made by setTimelineData.
        itemProvider = new ItemProvider() {

            @Override
        public ItemData getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

        timelineListener = new TimelineListener() {

            // These flags live per listener instance. preferStart records which end a both-sides
            // drag should land on, and the pending pair holds a lock change that was requested
            // mid-drag until that drag stops.
            boolean preferStart = true, hasPendingLock = false, pendingLocked = false;

            @Override
            public void onViewSelected(int itemIndex, boolean selected) {
                // Set on every selection callback; the touch listener clears it on ACTION_UP.
                locked = true;

                if (selected){

                    // Collapses every other expanded row and notifies only the rows that changed,
                    // so a selection leaves at most the chosen row expanded.
                    for (int i=0; i<items.size();i++){
                        ItemData mData = items.get(i);
                        if (mData.getIndex() != itemIndex){
                            if (mData.isExpanded()) {
                                mData.setExpanded(false);
                                timeline.notifyItemChanged(i);
                            }
                        }
                    }

                    componentItem.setExpanded(false);
                    timelineView.setComponentEnabled(false);
                }

                // A lock change during a drag is stored and delivered by onLeftThumbChanged when
                // the drag reaches STOP.
                if (EditorTimelinePresenter.this.dragging) {
                    hasPendingLock = true;
                    pendingLocked = selected;
                } else if (listenerRef.get() != null) {
                    // A linear scan in which the last matching row wins; the listener may receive
                    // null if no row carries this index.
                    ItemData _itemData = null;
                    for (int i = 0; i<items.size(); i++) {
                        if (items.get(i).getIndex() == itemIndex) _itemData = items.get(i);
                    }
                    listenerRef.get().onComponentLockChanged(_itemData, selected);
                }
            }

            @Override
            public void onExpandClicked(int itemIndex) {
                if (listenerRef.get() != null){
                    ItemData _itemData = findItem(itemIndex);
                    if (_itemData != null) listenerRef.get().onItemExpandChanged(_itemData);
                }
            }

            @Override
            public void onCollapseClicked(int itemIndex) {
                if (listenerRef.get() != null){
                    ItemData _itemData = findItem(itemIndex);
                    if (_itemData != null) listenerRef.get().onItemSelected(_itemData);
                }
            }

            // Forwards the list's scroll request unchanged to the outer scroll view.
            @Override
            public void onScrollProgressChanged(int progress, int maxScroll) {
                timelineView.scrollTimelineBy(progress, maxScroll);
            }

            @Override
            public void onItemMoved(int initialPosition, int lastPosition) {
            }

            @Override
            public void onLeftThumbChanged(int itemIndex, String name, int thumbside, DragState dragState, float startTime, float endTime) {

                if (listenerRef.get() != null){
                    // endTime is a duration here: the range is startTime to startTime + endTime,
                    // and the start is reported relative to the component's start.
                    float relativeStart = startTime - componentItem.getStartTime();
                    dragging = (dragState != DragState.STOP);

                    ItemData _itemData = null;
                    // The stored item timing is written only once the drag ends, so intermediate
                    // drag values reach only the listener.
                    if (dragState == DragState.STOP){
                        for (int i = 0; i<items.size(); i++) {
                            if (items.get(i).getIndex() == itemIndex) _itemData = items.get(i);
                        }

                        if (_itemData != null) {
                            _itemData.setStartTime(startTime);
                            _itemData.setEndTime(endTime);
                        }
                    }
                    listenerRef.get().onItemDragged(itemIndex, name, dragState, relativeStart, endTime);

                    float max_time = (startTime + endTime);
                    float min_time = startTime;

                    // Outside a template the range is clamped to the bounds item
                    if (!parentType.equals(ParentType.TEMPLATE)) {
                        // For example, bounds starting at 2 with a duration of 5 give the window 2
                        // to 7. A dragged range of 1 to 4 becomes 2 to 4.
                        float bStart = boundsItem.getStartTime(), bEnd = bStart + boundsItem.getEndTime();
                        min_time = Math.max(startTime, bStart);
                        max_time = Math.min(bEnd, max_time);
                    }

                    // A range shorter than 0.08 s is collapsed onto its end. For example, 4.95 to
                    // 5.0 gives 4.95 > 4.92, so min_time becomes 5.0 and the scroll lands at 5.0 -
                    // 0.08 = 4.92.
                    boolean snapped = min_time > (max_time - 0.08f);
                    if (snapped) min_time = max_time;

                    if (dragging) {
                        // thumbside 0 is the left edge, 1 the right edge and 2 both edges. Guide
                        // lines are switched on only at START, and later events only move them.
                        if (dragState == DragState.START) {
                            snapping = true;
                            timelineView.setCenterGridLineVisibillity(false);
                            if (thumbside == 0) timelineView.setLeftGridLineVisibility(true);
                            if (thumbside == 1) timelineView.setRightGridLineVisibility(true);

                            if (thumbside == 2) {
                                timelineView.setLeftGridLineVisibility(true);
                                timelineView.setRightGridLineVisibility(true);
                                // True when the current time is nearer the start. For example,
                                // with current 2, start 1 and end 6, |2-6| = 4 > |2-1| = 1, so the
                                // scroll lands near the start.
                                preferStart = Math.abs(currentTime - (startTime + endTime)) > Math.abs(currentTime - startTime);
                            }
                        }

                        float scrollPosition = timelineView.getTimelineScrollXProgress();
                        float _layoutX = timelineView.getContainerLayoutX();
                        // The 15 dp padding and 65 dp offset must match the layout margins;
                        // otherwise the guide lines drift away from the thumbs.
                        float padding = TimelineUtils.dpToPx(contextRef.get(), 15);
                        float offset =  TimelineUtils.dpToPx(contextRef.get(), 65);

                        // Converts a time to a screen x position. For example, 3 s at 100 px/s and
                        // zoom 1, with layoutX 10, scroll 120, padding 40 and offset 170, gives
                        // 300 + 10 - 120 + 40 + 170 = 400.
                        float xPosition1 = min_time * basePixelPerSecond * zoom + _layoutX - scrollPosition + padding + offset;

                        if (thumbside == 0 || thumbside == 2) timelineView.setLeftGridLinePosition((int) xPosition1);

                        if (thumbside == 1 || thumbside == 2) {
                            float xPosition2 = max_time * basePixelPerSecond * zoom + _layoutX - scrollPosition + padding + offset;
                            timelineView.setRightGridLinePosition((int) xPosition2);
                        }
                    } else {
                        // On release the guide lines are hidden and the timeline scrolls 0.08 s
                        // inside the edge that moved, which keeps the playhead within the range.
                        snapping = false;
                        timelineView.setCenterGridLineVisibillity(true);
                        timelineView.setLeftGridLineVisibility(false);
                        timelineView.setRightGridLineVisibility(false);
                        if (thumbside == 0) scrollTo(min_time + (snapped ? -0.08f : 0.08f), true);
                        else if (thumbside == 1) scrollTo(max_time - 0.08f, true);
                        else if (thumbside == 2) {
                            if (preferStart) scrollTo(min_time + 0.08f, true);
                            else scrollTo(max_time - 0.08f, true);
                        }

                        // Delivers a lock requested during the drag. It passes the item just
                        // dragged, which is null if no row matched.
                        if (hasPendingLock) {
                            hasPendingLock = false;
                            if (listenerRef.get() != null)
                                listenerRef.get().onComponentLockChanged(_itemData, pendingLocked);
                        }

                        // Runs after the scroll and lock handling so the layout picks up the final
                        // range.
                        timelineView.refreshScrollLayout();

                    }

                    // Reports the same edge time that the scroll targets; this happens on every
                    // drag event, not only on release.
                    if (thumbside == 0) listenerRef.get().onTimeChanged(min_time + (snapped ? -0.08f : 0.08f), dragState, true, false);
                    else if (thumbside == 1) listenerRef.get().onTimeChanged(max_time - 0.08f, dragState, true, false);
                    else if (thumbside == 2) {
                        if (preferStart) listenerRef.get().onTimeChanged(min_time + (snapped ? -0.08f: 0.08f), dragState, true, false);
                        else listenerRef.get().onTimeChanged(max_time - 0.08f, dragState, true, false);
                    }
                }

            }

            @Override
            public ItemData getItemData() {
                return componentItem;
            }

            @Override
            public int getSelectedIndex() {
                // Returns the current horizontal scroll position, not a list index.
                return timelineView.getTimelineScrollXProgress();
            }

            @Override
            public int getContainerLayoutX() {
                return timelineView.getContainerLayoutX();
            }

            @Override
            public int getScrollParentWidth() {
                return timelineView.getScrollParentWidth();
            }

            @Override
            public ParentType getRangeMode() {
                return parentType;
            }

        };
    }

    /**
     * Builds the handlers for the component row. Their logic mirrors the list listener, but here
     * timing is stored in componentItem and boundsItem, and edge 2 does not change guide-line
     * visibility.
     */
    private void initCallbacks() {
        callbacks = new TimelineCallbacks() {

            // These flags are separate from the list listener's, so a lock deferred here is
            // delivered only by onItemUpdated.
            boolean preferStart = true, hasPendingLock = false, pendingLocked = false;

            // Selecting collapses every expanded list row. The lock is then deferred while
            // dragging, or else sent as a parent lock change for the component.
            @Override
            public void setLocked(int componentId, boolean selected) {
                if (selected){
                    for (int i=0;i<items.size();i++){
                        ItemData mData = items.get(i);
                        if (mData.isExpanded()) {
                            mData.setExpanded(false);
                            timeline.notifyItemChanged(i);
                        }
                    }
                }

                if (dragging){
                    hasPendingLock = true;
                    pendingLocked = selected;
                }
                else if (listenerRef.get() != null) listenerRef.get().onParentComponentLockChanged(componentItem, selected);
            }

            // Looks the item up and forwards it as an expand change; unknown indices are ignored.
            @Override
            public void onItemRemoved(int itemIndex) {
                if (listenerRef.get() != null){
                    ItemData _itemData = findItem(itemIndex);
                    if (_itemData != null) listenerRef.get().onItemExpandChanged(_itemData);
                }
            }

            @Override
            public void onPageSelected(int itemIndex) {
                if (listenerRef.get() != null){
                    ItemData _itemData = findItem(itemIndex);
                    if (_itemData != null) listenerRef.get().onItemSelected(_itemData);
                }
            }

            // Logs, then passes both values to scrollTimelineBy, as onScrollProgressChanged does.
            @Override
            public void moveItem(int initialPosition, int lastPosition) {
                Log.i("ScrollFix", "onScrollParentScrollBy : "+initialPosition);
                timelineView.scrollTimelineBy(initialPosition, lastPosition);
            }

            @Override
            public void onItemUpdated(int itemIndex, String name, int thumbside, DragState dragState, float startTime, float endTime) {
                if (listenerRef.get() != null){
                    // Only PARENT mode reports the start relative to the controller; other modes
                    // report the absolute time.
                    float relativeStart = (parentType == ParentType.PARENT ?startTime - getController().getStartTime() : startTime);
                    dragging = (dragState != DragState.STOP);
                    Log.d("changeModelTiming", "itemId : "+itemIndex+" -- startTime : " + startTime + " -- duration : " + endTime);
                    listenerRef.get().onItemTimingChanged(itemIndex, dragState, parentType, relativeStart, endTime);

                    float max_time = (startTime + endTime);
                    float min_time = startTime;

                    // In PARENT mode the range is clamped to the bounds. In other modes the bounds
                    // follow the component, so later clamps and the bounds layer use the new
                    // range.
                    if (parentType == ParentType.PARENT) {
                        float bStart = boundsItem.getStartTime(), bEnd = bStart + boundsItem.getEndTime();
                        min_time = Math.max(startTime, bStart);
                        max_time = Math.min(bEnd, max_time);
                    } else {
                        boundsItem.setStartTime(startTime);
                        boundsItem.setEndTime(endTime);
                    }

                    // Uses the same 0.08 s collapse rule as list items.
                    boolean snapped = min_time > (max_time - 0.08f);
                    if (snapped) min_time = max_time;

                    if (dragging) {
                        if (dragState == DragState.START) {
                            snapping = true;
                            timelineView.setCenterGridLineVisibillity(false);
                            if (thumbside == 0) timelineView.setLeftGridLineVisibility(true);
                            if (thumbside == 1) timelineView.setRightGridLineVisibility(true);
                        }

                        float scrollPosition = timelineView.getTimelineScrollXProgress();
                        float _layoutX = timelineView.getContainerLayoutX();
                        float padding = TimelineUtils.dpToPx(contextRef.get(), 15);
                        float offset =  TimelineUtils.dpToPx(contextRef.get(), 65);

                        float xPosition1 = min_time * basePixelPerSecond * zoom + _layoutX - scrollPosition + padding + offset;

                        if (thumbside == 0 || thumbside == 2) {
                            timelineView.setLeftGridLinePosition((int) xPosition1);
                            // While the left edge moves, the go-up button follows the clamped
                            // start time.
                            timelineView.setGoUpButtonPosition(min_time);
                        }

                        if (thumbside == 1) {
                            float xPosition2 = max_time * basePixelPerSecond * zoom + _layoutX - scrollPosition + padding + offset;
                            timelineView.setRightGridLinePosition((int) xPosition2);
                        }
                    } else {
                        snapping = false;
                        timelineView.setCenterGridLineVisibillity(true);
                        timelineView.setLeftGridLineVisibility(false);
                        timelineView.setRightGridLineVisibility(false);

                        // The component's own range is stored only at STOP, after the listener has
                        // already seen each intermediate value.
                        componentItem.setStartTime(startTime);
                        componentItem.setEndTime(endTime);

                        if (thumbside == 0) scrollTo(min_time + (snapped ? -0.08f : 0.08f), true);
                        else if (thumbside == 1) scrollTo(max_time - 0.08f, true);

                        // A lock change deferred by setLocked during the drag is sent now with the
                        // component item.
                        if (hasPendingLock) {
                            hasPendingLock = false;
                            if (listenerRef.get() != null)
                                listenerRef.get().onComponentLockChanged(componentItem, pendingLocked);
                        }

                        timelineView.refreshScrollLayout();

                    }

                    if (thumbside == 0) listenerRef.get().onTimeChanged(min_time + (snapped ? -0.08f : 0.08f), dragState, true, false);
                    else if (thumbside == 1) listenerRef.get().onTimeChanged(max_time - 0.08f, dragState, true, false);
                }
            }

            @Override
            public ItemData getController() {
                // Falls back to the component when no controller was supplied.
                return (parentItem != null ? parentItem : componentItem);
            }

            @Override
            public int getCurrentPosition() {
                return timelineView.getTimelineScrollXProgress();
            }

            @Override
            public int getContainerLayoutX() {
                return timelineView.getContainerLayoutX();
            }

            @Override
            public int getScrollParentWidth() {
                return timelineView.getScrollParentWidth();
            }

            @Override
            public ParentType getParentType() {
                return parentType;
            }

        };
    }

    /**
     * Routes timeline touches. Single-finger motion goes to the scroll view, every event goes to
     * the pinch detector, and dragState follows the gesture phase.
     */
    private void initTouchListener() {
        touchListener = new View.OnTouchListener() {

            // 1 means single-touch mode and 2 means a cancel has already been sent to the scroll
            // view. It is reset on each ACTION_DOWN, so each gesture cancels at most once.
            int multiTouchState = 1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("TouchAction","Touch Action : "+event.getAction()+"  and PointerCount : "+event.getPointerCount());

                // Single-pointer events go to the scroll view. UP and CANCEL are left out here
                // because they are forwarded once below.
                if (!scaling && event.getPointerCount() == 1 && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL)
                    timelineView.dispatchScrollTouchEvent(event);

                // A second finger cancels the scroll gesture so the pinch can take over
                if (multiTouchState == 1 && event.getPointerCount() == 2) {
                    // The cancel is sent on a copy, so the original event still reaches the
                    // gesture detector intact; the copy is recycled right after.
                    multiTouchState = 2;
                    MotionEvent newEvent = MotionEvent.obtain(event);
                    newEvent.setAction(MotionEvent.ACTION_CANCEL);
                    timelineView.dispatchScrollTouchEvent(newEvent);
                    newEvent.recycle();
                }
                // Every event reaches the pinch detector, including the first-finger events that
                // were also sent to the scroll view.
                gestureDetector.onTouchEvent(v, event);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    multiTouchState = 1;
                    dragState = DragState.START;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    dragState = DragState.IN_PROGRESS;
                }
                // Ending the gesture clears scaling, so the next single-finger touch scrolls
                // again.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scaling = false;
                    locked = false;
                }
                // Sets STOP before forwarding the end event, so a STOP reported by the scroll view
                // agrees with the touch state.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    dragState = DragState.STOP;
                    timelineView.dispatchScrollTouchEvent(event);
                }
                // Always consumes the event, so the parent views never receive these touches.
                return true;
            }
        };
    }

    /**
     * Rescales the timeline during a pinch. Each callback multiplies the zoom saved at the start
     * of the gesture by the detector's factor and applies the result to every view and item.
     */
    private class PinchZoomListener extends Painter2.ScaleListener {

        /**
         * Scales outside 0.2 to 5 are ignored rather than clamped, so zoom keeps its last accepted
         * value.
         */
        private float minScale = 0.2f, maxScale = 5.0f;
        /**
         * Captured in onScaleBegin; onScale and onScaleEnd offset scroll corrections from
         * startScrollX.
         */
        private float startScrollX, startWidth;

        @Override
        public boolean onScaleBegin(View view, Painter2 detector) {
            Log.i("TouchAction","onScaleBegin");
            scaling = true;
            // previousZoom is fixed for the whole gesture, so later callbacks scale from this
            // value rather than from the last applied zoom.
            previousZoom = zoom;
            float scale = previousZoom * detector.getScaleFactor();
            if (scale >= minScale && scale <= maxScale) {
                zoom = scale;
                float pixelPerSecond = basePixelPerSecond * zoom;
                // For example, 20 s at 100 px/s and zoom 1.5 gives a starting width of 3000 px.
                startWidth = totalTime * pixelPerSecond;
                startScrollX = timelineView.getTimelineScrollXProgress();

                // Every row, the scale, the component and the list must get the same px/s value;
                // otherwise rows drawn at the old zoom stop matching the time scale.
                for (ItemData data : items) data.setMaxValue(pixelPerSecond);

                timelineView.setTotalPixelPerSecond(pixelPerSecond);
                timeScale.setPixelPerSecond(pixelPerSecond);
                componentItem.setMaxValue(pixelPerSecond);
                timelineView.setComponentTimelinePPS(pixelPerSecond);
                timeline.notifyDataChanged();
            }
            return true;
        }

        @Override
        public void onScaleEnd(View view, Painter2 detector) {
            super.onScaleEnd(view, detector);
            Log.i("TouchAction", "onScaleEnd");
            // Repeats the onScale update with the final factor, so the last accepted zoom is the
            // one that stays.
            float scale = previousZoom * detector.getScaleFactor();
            if (scale >= minScale && scale <= maxScale) {
                zoom = scale;
                float newPixelPerSecond = basePixelPerSecond * zoom;

                for (ItemData data : items) data.setMaxValue(newPixelPerSecond);

                float timelineWidth = totalTime;
                timelineView.setTotalPixelPerSecond(newPixelPerSecond);
                timeScale.setPixelPerSecond(newPixelPerSecond);
                componentItem.setMaxValue(newPixelPerSecond);
                timelineView.setComponentTimelinePPS(newPixelPerSecond);
                timeline.notifyDataChanged();

                // Keep the current time under the same screen position after zooming
                float oPos = currentTime * basePixelPerSecond * previousZoom;
                // For example, at 10 s, 100 px/s and zoom going from 1 to 1.5, oPos is 1000 and
                // nPos is 1500, so the scroll moves from startScrollX by 500 px.
                float nPos = currentTime * basePixelPerSecond * zoom;
                timelineView.setTimelineScrollX((int) (startScrollX + (nPos - oPos)), 0);
            }
        }

        @Override
        public boolean onScale(View view, Painter2 detector) {
            // A factor that would take the zoom out of range leaves the views as they were at the
            // last accepted step.
            float scale = previousZoom * detector.getScaleFactor();
            if (scale >= minScale && scale <= maxScale) {
                zoom = scale;
                float newPixelPerSecond = basePixelPerSecond * zoom;

                for (ItemData data : items) data.setMaxValue(newPixelPerSecond);

                float timelineWidth = totalTime * newPixelPerSecond;
                timelineView.setTotalPixelPerSecond(newPixelPerSecond);

                Log.e("ComponentTouch", "Scroll : "+ timelineWidth+"/"+startWidth);
                Log.e("ComponentTouch", "Width Diff : "+ (timelineWidth - startWidth));
                timeScale.setPixelPerSecond(newPixelPerSecond);
                componentItem.setMaxValue(newPixelPerSecond);
                timelineView.setComponentTimelinePPS(newPixelPerSecond);
                timeline.notifyDataChanged();
                Log.e("ComponentTouch", "Scale : "+ scale);

                float oPos = currentTime * basePixelPerSecond * previousZoom;
                float nPos = currentTime * basePixelPerSecond * zoom;
                timelineView.setTimelineScrollX((int) (startScrollX + (nPos - oPos)), 0);
            }
            return false;
        }
    }

    /**
     * The only way to create a presenter; the constructor is private.
     */
    public static Builder builder(Context context, PresenterListener listener) {
        return new EditorTimelinePresenter.Builder(context, listener);
    }

    /**
     * Records the target as the current time before scrolling. The scroll listener is passed along
     * and converts later scroll progress back into times.
     */
    private void scrollTo(float time, boolean animate) {
        currentTime = time;
        float xPos = time * basePixelPerSecond * zoom;
        timelineView.scrollTimelineTo((int) xPos, scrollListener, animate);
    }

    public static class Builder {

        private final Context context;
        private final PresenterListener listener;
        private float threshold;

        private Builder(Context context, PresenterListener listener) {
            this.context = context;
            this.listener = listener;
            // A 20 dp distance converted to pixels for this device.
            this.threshold = TimelineUtils.dpToPx(context, 20);
        }

        public EditorTimelinePresenter build() {
            return new EditorTimelinePresenter(this);
        }
    }

    /**
     * Needs a non-null context and listener, and throws RuntimeException otherwise.
     */
    private EditorTimelinePresenter(Builder builder) {
        if (builder.context == null) throw new RuntimeException("Context cannot be null");
        if (builder.listener == null) throw new RuntimeException("ControlPanelPresenterListener cannot be null");

        this.contextRef = new WeakReference<>(builder.context);
        this.threshold = builder.threshold;
        // contextRef.get() is safe right after wrapping because the builder still holds a strong
        // reference to the context.
        this.basePixelPerSecond = this.contextRef.get().getResources().getDimension(Dimens.timelinePixelPerSecond);
        listenerRef = new WeakReference<>(builder.listener);
        timelineView = new EditorTimelineLayout(contextRef.get(), this);
        timeScale = new TimeScaleView(contextRef.get());

        // Must run before the TimelinePresenter is built, because the builder receives
        // timelineListener and itemProvider and both are null until this call.
        initListeners();
        timeline = TimelinePresenter.builder(contextRef.get(), timelineListener, itemProvider).build();
        // The detector is created after the timeline, which its zoom callbacks notify.
        gestureDetector = new Painter2(new PinchZoomListener());

        // Callbacks and the touch listener are created just before they are attached, so the view
        // never receives null handlers.
        initCallbacks();
        timelineView.setComponentRangeListener(callbacks);
        timelineView.setContainerView(timeline.getView());
        timelineView.addContainerView(timeScale);
        initTouchListener();
        timelineView.setTimelineTouchListener(touchListener);

        // Turns each scroll position into a time, keeps it inside the component range, and reports
        // it unless a thumb drag owns the time.
        scrollListener = new CustomHorizontalScrollView.ScrollProgressListener() {
            @Override
            public void onScrollProgress(int scrollPosition, int maxScroll, DragState mode, boolean required) {
                // The scroll view's phase overwrites dragState, which updateThumbnail reads.
                dragState = mode;
                if (listenerRef.get() != null) {
                    // For example, 450 px at 100 px/s and zoom 1.5 is 3.0 s.
                    float rPos = scrollPosition / (basePixelPerSecond * zoom);

                    // Keep the scroll position inside the component's (bounded) range
                    if (!snapping) {
                        float startTime = componentItem.getStartTime();
                        float endTime = startTime + componentItem.getEndTime();

                        // In PARENT mode the allowed range is the overlap of the component and the
                        // bounds.
                        if (parentType.equals(ParentType.PARENT)) {
                            float bStart = boundsItem.getStartTime(), bEnd = bStart + boundsItem.getEndTime();
                            startTime = Math.max(bStart, startTime);
                            endTime = Math.min(bEnd, endTime);
                        }

                        // Snaps back to the start only when the range is not empty; the scroll
                        // view is moved as well, so the view and the reported time agree.
                        if (rPos < startTime && startTime < endTime) {
                            rPos = startTime;
                            int xPos = (int) (basePixelPerSecond * zoom * startTime);
                            timelineView.setTimelineScrollX(xPos, 0);
                        }
                        // Stops 0.01 s before the end. For example, start 2 with duration 3 gives
                        // 4.99, so an rPos of 5.2 becomes 4.99 and the scroll moves to 499 px at
                        // 100 px/s. An inverted range also lands here.
                        float lastTime = endTime - 0.01f;
                        if (rPos > lastTime || startTime > endTime) {
                            Log.i("ScrollFix", rPos+"  "+endTime);
                            rPos = lastTime;
                            int xPos = (int) (basePixelPerSecond * zoom * lastTime);
                            timelineView.setTimelineScrollX(xPos, 0);
                        }
                    }
                    // During a thumb drag the drag handlers report the time, so the scroll
                    // listener neither reports it nor updates currentTime.
                    if (!dragging) {
                        listenerRef.get().onTimeChanged(rPos, mode, required, true);
                        currentTime = rPos;
                    }
                    // Visible rows are refreshed only when scrolling stops, not on every
                    // intermediate position.
                    if (timeline != null && mode == DragState.STOP) timeline.refreshVisibleItems();
                }
            }
        };

        timelineView.setTimelineScrollProgressListener(scrollListener);

    }

    /**
     * Forwarded only if the listener has not been collected.
     */
    @Override
    public void onDetached() {
        if (listenerRef != null && listenerRef.get() != null) listenerRef.get().onDetached();
    }

    /**
     * Removes the first item with this id and notifies its row position; an unknown id changes
     * nothing.
     */
    @Override
    public void removeItem(int itemId) {
        for (int i=0; i<items.size();i++){
            if (items.get(i).getIndex() == itemId){
                items.remove(i);
                timeline.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void setScrollEnabled(boolean scrollEnabled) {
        if (timeline != null) timeline.setScrollEnabled(scrollEnabled);
    }

    /**
     * Loads a new state. The times and item list are replaced first, and the method may re-run
     * itself once after layout when the pixel scale is still unset.
     */
    @Override
    public void setTimelineData(final float pageTime, final float totalTime, final ItemData boundsData, final ItemData controller, final ItemData component, final ArrayList<ItemData> newItems, final int scrollPos) {
        this.totalTime = totalTime;
        this.currentTime = pageTime;

        // The component's label must name a ParentType constant; valueOf throws
        // IllegalArgumentException for any other string.
        parentType = ParentType.valueOf(component.getLabel());
        // Stores new ItemData objects built from the arguments, so later changes to these fields
        // go to those objects rather than the caller's.
        componentItem = new ItemData(component);
        parentItem = (controller != null ? new ItemData(controller) : null);
        boundsItem = (boundsData != null ? new ItemData(boundsData) : null);

        // The new list is a shallow ArrayList copy, so later adds and removes leave the caller's
        // list alone while the item objects stay shared.
        items.clear();
        items = new ArrayList<>(newItems);

        // The base scale depends on the scroll parent's width, which is known only after layout
        if (basePixelPerSecond == DatabaseFileNames.unsetVersion) {
            timelineView.setRunnableOnRoot(new Runnable() {
                @Override
                public void run() {
                    parentWidth = timelineView.getScrollParentWidth();
                    // Three quarters of the width covers the whole total time. For example, 800 px
                    // and 20 s give 600 / 20 = 30 px/s. totalTime must be positive for a finite
                    // scale.
                    basePixelPerSecond = parentWidth * 3/4 / totalTime;
                    setTimelineData(pageTime, totalTime, boundsData, controller, component, newItems, scrollPos);
                }
            });
            return;
        }

        // Only PARENT gets a left thumb and draggable rows, PARENT and PAGE get a right thumb, and
        // TEMPLATE gets neither.
        boolean _leftThumb = (parentType == ParentType.PARENT);
        boolean _rightThumb = (parentType == ParentType.PARENT || parentType == ParentType.PAGE);

        timelineView.setIsItemDraggable(_leftThumb);
        timelineView.setLeftThumbVisibility(_leftThumb);
        timelineView.setRightThumbVisibility(_rightThumb);

        // The caller's component object gets the scale too, and setComponentTimelineData receives
        // yet another ItemData built from it.
        float pixelPerSecond = basePixelPerSecond * zoom;
        componentItem.setMaxValue(pixelPerSecond);
        component.setMaxValue(pixelPerSecond);

        timelineView.setComponentTimelineData(new ItemData(component));

        this.parentWidth = timelineView.getScrollParentWidth();
        // The cast truncates, so a start of 3.7 s positions the button at 3.
        timelineView.setGoUpButtonPosition((int) componentItem.getStartTime());
        timelineView.setTotalTime(totalTime);

        timelineView.setTotalPixelPerSecond(pixelPerSecond);
        timeScale.setPixelPerSecond(pixelPerSecond);
        for (ItemData data : newItems) data.setMaxValue(pixelPerSecond);

        // Runs after every row's scale is set, so the first layout already uses the current zoom.
        timeline.setup();

        // Jumps without animation to the page time, then restores the list position only for
        // positive scrollPos.
        seekTo(currentTime, DragState.STOP);
        if (scrollPos > 0) {
            timeline.setScrollToPosition(scrollPos);
        }

        // Outside TEMPLATE a bounds layer is drawn; in TEMPLATE the layer provider is removed.
        if (!parentType.equals(ParentType.TEMPLATE)) {
            timelineView.setCustomLayerDataInterface(new BoundsProvider() {
                @Override
                public RectF getBounds() {
                    if (boundsData != null) {
                        float _layoutX = timelineView.getContainerLayoutX();
                        float padding = TimelineUtils.dpToPx(contextRef.get(), 15);
                        // Unlike the guide lines, this position does not subtract the scroll or
                        // add the 65 dp offset. For example, start 2, 30 px/s, layoutX 10 and
                        // padding 40 give 110.
                        float xPosition = boundsItem.getStartTime() * basePixelPerSecond * zoom + _layoutX + padding;
                        // The right edge adds the bounds duration in pixels, so a duration of 3 s
                        // at 30 px/s gives 110 + 90 = 200.
                        float xPosition2 = boundsItem.getEndTime() * basePixelPerSecond * zoom + xPosition;
                        return new RectF(xPosition, 0, xPosition2, 0);
                    }
                    return null;
                }
            });
        } else timelineView.setCustomLayerDataInterface(null);

    }

    /**
     * Collapses each expanded row, notifying only those rows, and then collapses and disables the
     * component.
     */
    @Override
    public void collapseAll() {
        for (int i=0; i<items.size();i++){
            ItemData mData = items.get(i);
            if (mData.isExpanded()){
                mData.setExpanded(false);
                timeline.notifyItemChanged(i);
            }
        }
        if (componentItem != null) {
            componentItem.setExpanded(false);
            timelineView.setComponentEnabled(false);
        }
    }

    /**
     * Returns the first expanded list item. Otherwise it returns the component, which it also
     * marks collapsed, and returns null only when there is no component.
     */
    @Override
    public ItemData getExpandedItem() {

        for (int i=0; i<items.size();i++){
            ItemData mData = items.get(i);
            if (mData.isExpanded()){
                return items.get(i);
            }
        }

        if (componentItem != null) {
            componentItem.setExpanded(false);
            return componentItem;
        }

        return null;
    }

    @Override
    public ItemData getComponentItem() {
        return componentItem;
    }

    @Override
    public View getView() {
        return (View) timelineView;
    }

    /**
     * The target index counts positions after the removal. For example, [A, B, C] with from 0 and
     * to 2 gives [B, C, A]. The whole list is then rebound.
     */
    @Override
    public void moveItem(int id, int from, int to) {
        ItemData data = items.remove(from);
        items.add(to, data);
        timeline.notifyDataChanged();
    }

    @Override
    public void onComponentTapped() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onComponentTapped(componentItem);
        }
    }

    /**
     * Thumbnails are dropped while a scroll or drag is under way and applied only when the gesture
     * is STOP or IDLE and no thumb is dragging.
     */
    @Override
    public void updateThumbnail(int itemId, Bitmap bitmap) {
        if (componentItem != null && (dragState == DragState.STOP || dragState == DragState.IDLE) && !dragging) {
            // List ids update the matching row and return; an id that matches nothing is ignored.
            if (itemId != componentItem.getIndex()) {
                for (int i =0;i<items.size();i++) {
                    if (items.get(i).getIndex() == itemId) {
                        items.get(i).setThumbnail(bitmap);
                        timeline.notifyItemChanged(i);
                        return;
                    }
                }
                return;
            }
            componentItem.setThumbnail(bitmap);
            timelineView.setComponentThumbnail(bitmap);
        }
    }

    @Override
    public void seekTo(float position, DragState mode) {
        scrollTo(position, false);
        // Only a final seek refreshes the layout; intermediate seeks just move the scroll.
        if (mode == DragState.STOP) timelineView.refreshScrollLayout();
    }

    /**
     * The scale is set before insertion so the new row draws at the current zoom, and the row is
     * then selected, which expands it and collapses the others.
     */
    @Override
    public void addItem(int position, ItemData data) {
        try {
            data.setMaxValue(basePixelPerSecond * zoom);
            items.add(position, data);
            timeline.notifyItemInserted(position);
            selectItem(data.getIndex());
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e, "Exception(IndexOutOfBound)");
        }
    }

    /**
     * The duration is stored in endTime. Only the first list match is updated, and nothing happens
     * when no component is loaded.
     */
    @Override
    public void updateItemTiming(int itemId, float _startTime, float _duration) {
        if (componentItem != null) {
            if (itemId != componentItem.getIndex()){
                for(int i=0;i<items.size();i++){
                    if (items.get(i).getIndex() == itemId) {
                        items.get(i).setStartTime(_startTime);
                        items.get(i).setEndTime(_duration);
                        timeline.notifyItemChanged(i);
                        break;
                    }
                }

                return;
            }
            componentItem.setStartTime(_startTime);
            componentItem.setEndTime(_duration);
            timelineView.setComponentRange(_startTime, _duration);
        }
    }

    /**
     * The component and each row are expanded exactly when their index equals itemId, and only
     * rows whose state changes are notified.
     */
    @Override
    public boolean selectItem(int itemId) {
        boolean foundAnyExpanded = false;

        if (componentItem != null) {
            foundAnyExpanded = (itemId == componentItem.getIndex());
            componentItem.setExpanded(foundAnyExpanded);
            timelineView.setComponentEnabled(foundAnyExpanded);
        }

        for (int i=0; i< items.size(); i++) {
            ItemData data = items.get(i);

            if (itemId == data.getIndex()) {
                foundAnyExpanded = true;
                if (!data.isExpanded()) {
                    data.setExpanded(true);
                    timeline.notifyItemChanged(i);
                }
                // With duplicate ids, the list ends up scrolled to the last match.
                timeline.setScrollToPosition(i);
            } else {
                if (data.isExpanded()) {
                    data.setExpanded(false);
                    timeline.notifyItemChanged(i);
                }
            }

        }

        // True when the id matched the component or any row.
        return foundAnyExpanded;
    }

    @Override
    public void setIsItemDraggable(boolean draggable) {
        if (timeline != null) timeline.setIsItemDraggable(draggable);
    }

    /**
     * The stored total is stretched to the latest item end. For example, a request of 10 with
     * items ending at 8 and 12.5 stores 12.5.
     */
    @Override
    public void setTotalTime(float totalTime) {

        this.totalTime = totalTime;
        for (int i=0; i<items.size();i++){
            float _endTime = items.get(i).getStartTime() + items.get(i).getEndTime();
            this.totalTime = Math.max(this.totalTime, _endTime);
        }
        timelineView.setTotalTime(this.totalTime);

        // Only TEMPLATE mode resizes the component to cover the total; its start is reset to 0
        // only when bounds exist.
        if (parentType == ParentType.TEMPLATE) {
            if (boundsItem != null){
                componentItem.setStartTime(0);
                componentItem.setEndTime(this.totalTime);
            }

            if (componentItem != null){
                // The component's duration ends up at the extended total, not the requested one.
                componentItem.setEndTime(this.totalTime);
                timelineView.setComponentRange(componentItem.getStartTime(), componentItem.getEndTime());
            }
        }
    }

}
