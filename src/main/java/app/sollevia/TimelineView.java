/*
 * Operations the presenter drives on the timeline widget: touch routing, pixel scrolling, pixels
 * per second and total time, thumb image and size, and button state; TimelineLayout implements
 * them.
 */
package app.sollevia;

import app.timeline2.ItemData;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.fennotro.openglpresenter.controlpanels.panels.editortimeline.CustomHorizontalScrollView;

public interface TimelineView {
    void setTouchListener(View.OnTouchListener touchListener);
    void forwardTouchEvent(MotionEvent event);
    /**
     * resetThumb chooses an animated scroll; otherwise the offset jumps.
     */
    void scrollToPosition(int scrollX, CustomHorizontalScrollView.ScrollProgressListener scrollListener, boolean resetThumb);
    void setTimelineScrollX(int newScroll, int y);
    void addTimelineView(View timelineView);
    void resizeThumb(int width, int height);
    void updateButtons(boolean isPremiumLocked);
    /**
     * Returns the horizontal scroll offset in pixels, not a time.
     */
    int getTimelineScrollXProgress();
    void setComponentTimelineData(ItemData timelineData);
    void setComponentTimelinePPS(float pps);
    void setThumbBitmap(Bitmap bitmap);
    void setTimelineScrollProgressListener(CustomHorizontalScrollView.ScrollProgressListener scrollListener);
    void setTotalPixelPerSecond(float pps);
    void setTotalTime(float totalTime);
}
