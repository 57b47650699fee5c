/*
 * Contract between a timeline panel view and the code that drives it. It covers touch routing,
 * absolute and relative scrolling with a progress listener, and hosting container views. It also
 * covers the component timeline's range, thumbnail, thumbs, drag state and pixels per second, the
 * grid lines, and the overall scale given by total time and pixels per second. The nested
 * TimelineActionListener is how the view reports presses of its two action buttons.
 */
package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

import app.timeline.BoundsProvider;
import app.timeline.TimelineCallbacks;
import app.timeline2.ItemData;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

public interface TimelineView {


    /**
     * Receives the view's two button presses; EditorTimelineLayout holds it weakly.
     */
    public interface TimelineActionListener {
        public void onPrimaryActionClicked();

        public void onSecondaryActionClicked();
    }

    public void setTimelineTouchListener(View.OnTouchListener onTouchListener);

    public void dispatchScrollTouchEvent(MotionEvent motionEvent);

    public void addContainerView(View containerView);

    public void setContainerView(View containerView);

    /**
     * value is a horizontal scroll offset in pixels; animation chooses a smooth scroll over a
     * jump.
     */
    public void scrollTimelineTo(int value, CustomHorizontalScrollView.ScrollProgressListener listener, boolean animation);

    /**
     * Sets the scroll position at once, unlike scrollTimelineTo.
     */
    public void setTimelineScrollX(int x, int y);

    public int getTimelineScrollXProgress();

    public void scrollTimelineBy(int scrollX, int scrollY);

    public void setComponentRangeListener(TimelineCallbacks componentRangeViewListener);

    public void setComponentRange(float start, float end);

    public int getScrollParentWidth();

    public void refreshScrollLayout();

    public void setComponentTimelineData(ItemData data);

    public void setComponentEnabled(boolean enabled);

    public int getContainerLayoutX();

    public void setComponentThumbnail(Bitmap thumbnail);

    public void setCustomLayerDataInterface(BoundsProvider boundsProvider);

    public void setRightThumbVisibility(boolean visibility);

    public void setLeftThumbVisibility(boolean visibility);

    public void setComponentTimelinePPS(float pps);

    public void setIsItemDraggable(boolean isDraggable);


    public void setRightGridLineVisibility(boolean showing);

    public void setLeftGridLineVisibility(boolean showing);

    public void setRightGridLinePosition(int translationX);

    public void setLeftGridLinePosition(int translationX);

    public void setCenterGridLineVisibillity(boolean showing);

    public void setGoUpButtonPosition(float px);

    /**
     * Runs the runnable later on the view's UI thread.
     */
    public void setRunnableOnRoot(Runnable runnable);

    public void setTotalTime(float totalTime);

    public void setTimelineScrollProgressListener(CustomHorizontalScrollView.ScrollProgressListener listener);

    public void setTotalPixelPerSecond(float totalPixelPerSecond);
}
