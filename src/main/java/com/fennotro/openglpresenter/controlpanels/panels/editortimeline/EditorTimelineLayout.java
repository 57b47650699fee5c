/*
 * A RelativeLayout that inflates the editor timeline layout into itself and implements
 * TimelineView by forwarding each call to a child view. The children are the horizontal scroll
 * view, the component timeline view, the scroll content and container groups, the grid lines and
 * the custom layer. No child references are cached: every method looks its view up by id, so it
 * depends on the inflation done in the constructor. Scroll jumps requested through
 * scrollTimelineTo are posted to the UI queue, while reads and relative scrolls act at once. The
 * two action buttons report clicks to a weakly held TimelineActionListener.
 */
package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

import app.file.LayoutIds;
import app.file.ViewIds2;

import app.timeline.BoundsProvider;
import app.timeline.TimelineCallbacks;
import app.timeline2.ItemData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class EditorTimelineLayout extends RelativeLayout implements TimelineView {

    /**
     * Held weakly so this view does not keep the listener reachable; clicks that arrive after it
     * has been collected are dropped.
     */
    private WeakReference<TimelineActionListener> mListenerRef;

    public EditorTimelineLayout(Context context, TimelineActionListener listener) {
        super(context);
        mListenerRef = new WeakReference<>(listener);
        // Must run before any TimelineView method is used, since every one of them resolves its
        // child with findViewById and would get null before inflation.
        inflateLayout(context);
    }

    @Override
    public void setTimelineTouchListener(OnTouchListener onTouchListener) {
        // Touches on the dedicated touch area go to the caller's listener instead of the scroll
        // view.
        findViewById(ViewIds2.timelineTouchArea).setOnTouchListener(onTouchListener);
    }

    @Override
    public void dispatchScrollTouchEvent(MotionEvent touchEvent) {
        // Lets a caller feed an event it received into the scroll view as if the touch had landed
        // there.
        findViewById(ViewIds2.timelineScrollView).dispatchTouchEvent(touchEvent);
    }

    @Override
    public void scrollTimelineTo(final int value, final CustomHorizontalScrollView.ScrollProgressListener listener, final boolean animation) {
        final CustomHorizontalScrollView scrollView = findViewById(ViewIds2.timelineScrollView);
        // Posting defers the scroll until queued layout work has run, because HorizontalScrollView
        // clamps scroll positions to the content width it currently has.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // animation picks a smooth scroll; otherwise the position jumps in one step. The
                // listener argument is not used here.
                if (animation) {
                    scrollView.smoothScrollTo(value, 0);
                } else {
                    scrollView.setScrollX(value);
                }
            }
        });
    }

    @Override
    public void setTimelineScrollX(int x, int y) {
        CustomHorizontalScrollView scrollLayout = findViewById(ViewIds2.timelineScrollView);
        // Applied at once rather than posted, and only the x value is used.
        scrollLayout.setScrollX(x);
    }

    @Override
    public void addContainerView(View containerView) {
        ViewGroup viewGroup = findViewById(ViewIds2.scrollContentContainer);
        // Appends to the scroll content, whereas setContainerView replaces whatever the container
        // layout holds.
        viewGroup.addView(containerView);
    }

    @Override
    public void refreshScrollLayout() {
        CustomHorizontalScrollView scrollLayout = findViewById(ViewIds2.timelineScrollView);
        scrollLayout.refreshLayout();
    }

    @Override
    public void setComponentEnabled(boolean enabled) {
        ComponentTimelineView timelineLayout = findViewById(ViewIds2.componentTimelineView);
        // The enabled flag is passed on as the component timeline's selected state.
        timelineLayout.setSelectedItem(enabled);
    }

    public int getContainerLayoutHeight() {
        View containerLayout = findViewById(ViewIds2.containerLayout);
        return containerLayout.getHeight();
    }

    public int getContainerLayoutWidth() {
        View containerLayout = findViewById(ViewIds2.containerLayout);
        return containerLayout.getWidth();
    }

    @Override
    public int getContainerLayoutX() {
        ViewGroup viewGroup = findViewById(ViewIds2.containerLayout);
        // getX includes translation, and the cast truncates, so 120.7 becomes 120.
        return (int) viewGroup.getX();
    }

    @Override
    public int getScrollParentWidth() {
        View scrollLayout = findViewById(ViewIds2.scrollParent);
        return scrollLayout.getWidth();
    }

    public Rect getScrollViewGlobalVisibleRect() {
        View scrollView = findViewById(ViewIds2.timelineScrollView);
        Rect rect = new Rect();
        // A new Rect is filled and returned on each call, so callers may keep or change it.
        scrollView.getGlobalVisibleRect(rect);
        return rect;
    }

    @Override
    public int getTimelineScrollXProgress() {
        HorizontalScrollView scrollView = findViewById(ViewIds2.timelineScrollView);
        return scrollView.getScrollX();
    }

    @Override
    public void scrollTimelineBy(int scrollX, int scrollY) {
        HorizontalScrollView scrollView = findViewById(ViewIds2.timelineScrollView);
        // Relative move; HorizontalScrollView clamps the result to the scrollable range.
        scrollView.scrollBy(scrollX, scrollY);
    }

    @Override
    public void setComponentRangeListener(TimelineCallbacks listener) {
        ComponentTimelineView timelineLayout = findViewById(ViewIds2.componentTimelineView);
        timelineLayout.setComponentRangeViewListener(listener);
    }

    @Override
    public void setContainerView(View containerView) {
        ViewGroup viewGroup = findViewById(ViewIds2.containerLayout);
        // Clearing first keeps exactly one child in the container after each call.
        viewGroup.removeAllViews();
        viewGroup.addView(containerView);
    }

    @Override
    public void setComponentThumbnail(Bitmap thumbnail) {
        ComponentTimelineView timelineLayout = findViewById(ViewIds2.componentTimelineView);
        timelineLayout.setThumbnail(thumbnail);
    }

    @Override
    public void setComponentRange(float start, float end) {
        ComponentTimelineView timelineLayout = findViewById(ViewIds2.componentTimelineView);
        timelineLayout.setPositionAndDuration(start, end);
    }

    public void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and can be
        // found from here.
        inflater.inflate(LayoutIds.editorTimelineLayout, this, true);

        findViewById(ViewIds2.primaryActionButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when no listener remains.
                if (mListenerRef != null && mListenerRef.get() != null) {
                    mListenerRef.get().onPrimaryActionClicked();
                }
            }
        });
        findViewById(ViewIds2.secondaryActionButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListenerRef != null && mListenerRef.get() != null) {
                    mListenerRef.get().onSecondaryActionClicked();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e("OpenGlTest", "onFinishInflate Done");
    }

    /**
     * Copies the item's index, label, expanded flag, start and end times and max value into the
     * component timeline, then sets its thumbnail and shows it as a parent item.
     */
    @Override
    public void setComponentTimelineData(ItemData data) {
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimelineView)).setData(data.getIndex(), data.getLabel(), data.isExpanded(), data.getStartTime(), data.getEndTime(), data.getMaxValue());
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimelineView)).setThumbnail(data.getThumbnail());
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimelineView)).setShowingAsParent(true);
    }

    @Override
    public void setComponentTimelinePPS(float pps) {
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimelineView)).setComponentTimelinePPS(pps);
    }

    /**
     * invalidate after the provider changes so the layer redraws from the new bounds.
     */
    @Override
    public void setCustomLayerDataInterface(BoundsProvider boundsProvider) {
        ((CustomLayerView) findViewById(ViewIds2.customLayerView)).setCustomLayerDataInterface(boundsProvider);
        ((CustomLayerView) findViewById(ViewIds2.customLayerView)).invalidate();
    }

    @Override
    public void setRightThumbVisibility(boolean visibility) {
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimelineView)).setRightThumbVisibility(visibility);
    }

    @Override
    public void setLeftThumbVisibility(boolean visibility) {
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimelineView)).setLeftThumbVisibility(visibility);
    }

    @Override
    public void setIsItemDraggable(boolean isDraggable) {
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimelineView)).setIsItemDraggable(isDraggable);
    }

    @Override
    public void setRightGridLineVisibility(boolean showing) {
        // INVISIBLE rather than GONE keeps the line's layout space, so the other views do not
        // shift.
        findViewById(ViewIds2.rightGridLine).setVisibility(showing ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setLeftGridLineVisibility(boolean showing) {
        findViewById(ViewIds2.leftGridLine).setVisibility(showing ? VISIBLE : INVISIBLE);
    }


    @Override
    public void setRightGridLinePosition(int translationX) {
        // setX places the line at this x in parent coordinates, so the value is an absolute
        // position rather than an offset from the line's layout position.
        findViewById(ViewIds2.rightGridLine).setX(translationX);
    }

    @Override
    public void setLeftGridLinePosition(int translationX) {
        findViewById(ViewIds2.leftGridLine).setX(translationX);
    }

    @Override
    public void setCenterGridLineVisibillity(boolean showing) {
        findViewById(ViewIds2.centerGridLine).setVisibility(showing ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setRunnableOnRoot(Runnable runnable) {
        // Queues the runnable on this view's message queue, so it runs on the UI thread after the
        // current work.
        post(runnable);
    }

    @Override
    public void setGoUpButtonPosition(float px) {
    }

    @Override
    public void setTotalTime(float totalTime) {
        ((CustomViewGroup) findViewById(ViewIds2.customViewGroup)).setTotalTime(totalTime);
        // Total time changes the content width, so the scroll view is re-laid out and redrawn.
        View scrollParentView = (CustomHorizontalScrollView) findViewById(ViewIds2.timelineScrollView);
        scrollParentView.requestLayout();
        scrollParentView.postInvalidate();
    }

    @Override
    public void setTimelineScrollProgressListener(CustomHorizontalScrollView.ScrollProgressListener listener) {
        CustomHorizontalScrollView scrollView = findViewById(ViewIds2.timelineScrollView);
        scrollView.setCustomHorizontalScrollListener(listener);
    }

    @Override
    public void setTotalPixelPerSecond(float totalPixelPerSecond) {
        ((CustomViewGroup) findViewById(ViewIds2.customViewGroup)).setPixelPerSecond(totalPixelPerSecond);
        CustomHorizontalScrollView scrollParentView = (CustomHorizontalScrollView) findViewById(ViewIds2.timelineScrollView);
        // A new pixels-per-second value also changes the content width, so the scroll view is
        // flagged as changed before it is re-laid out and redrawn.
        scrollParentView.setLayoutChanged(true);
        scrollParentView.requestLayout();
        scrollParentView.postInvalidate();
    }
}
