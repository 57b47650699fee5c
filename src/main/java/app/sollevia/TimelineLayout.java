/*
 * A RelativeLayout that acts as the timeline widget behind TimelineView, where each method looks
 * up a child by id and calls it. Raw touches land on an overlay, and the presenter sends them back
 * into the horizontal scroll view through forwardTouchEvent. Offset changes then reach the
 * presenter through the listener set on that scroll view. Pixels per second and total time go to
 * the SolleViaViewGroup, after which the scroll view is re-laid out and redrawn.
 */
package app.sollevia;

import app.file.LayoutIds;
import app.file.StringIds;
import app.file.ViewIds2;
import app.timeline2.ItemData;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotro.openglpresenter.controlpanels.panels.editortimeline.ComponentTimelineView;
import com.fennotro.openglpresenter.controlpanels.panels.editortimeline.CustomHorizontalScrollView;
import com.fennotro.openglpresenter.controlpanels.panels.sollevia.SolleViaViewGroup;

import java.lang.ref.WeakReference;

/**
 * Inflates the thumb selector layout into itself and routes its button taps to
 * SolleViaActions.
 */
public class TimelineLayout extends RelativeLayout implements TimelineView {
    /**
     * Weak, so the layout does not keep the actions listener alive; the tap handlers skip the call
     * once it has been cleared.
     */
    private WeakReference listenerRef;

    public TimelineLayout(Context context, SolleViaActions solleViaActionsListener) {
        super(context);
        this.listenerRef = new WeakReference(solleViaActionsListener);
        initViews(context);
    }

    /**
     * Inflating with attachToRoot true makes this layout the parent, so findViewById on this finds
     * every child used below; every other method depends on it having run.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.solleViaLayout, this, true);

        // The right button reports onRightClick and the left button reports onLeftClick, each only
        // while the listener is still reachable.
        findViewById(ViewIds2.rightButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerRef != null && listenerRef.get() != null) {
                    ((SolleViaActions) listenerRef.get()).onRightClick();
                }
            }
        });
        findViewById(ViewIds2.leftButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerRef != null && listenerRef.get() != null) {
                    ((SolleViaActions) listenerRef.get()).onLeftClick();
                }
            }
        });
    }

    @Override
    public void setTouchListener(View.OnTouchListener touchListener) {
        // Touches land on the overlay rather than on the scroll view; the given listener decides
        // what to forward.
        findViewById(ViewIds2.touchOverlay).setOnTouchListener(touchListener);
    }

    @Override
    public void forwardTouchEvent(MotionEvent event) {
        // dispatchTouchEvent runs the scroll view's normal touch handling as if the event had hit
        // it directly.
        findViewById(ViewIds2.timelineScrollView).dispatchTouchEvent(event);
    }

    @Override
    public void scrollToPosition(int scrollX, CustomHorizontalScrollView.ScrollProgressListener scrollListener, boolean resetThumb) {
        final CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(ViewIds2.timelineScrollView);
        // Posted to the scroll view's queue, so the offset is applied later on the UI thread
        // rather than during this call.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // resetThumb true animates with smoothScrollTo; false jumps at once with
                // setScrollX.
                if (resetThumb) {
                    scrollView.smoothScrollTo(scrollX, 0);
                } else {
                    scrollView.setScrollX(scrollX);
                }
            }
        });
    }

    @Override
    public void setTimelineScrollX(int newScroll, int y) {
        CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(ViewIds2.timelineScrollView);
        // Applied immediately, unlike scrollToPosition, so each pinch step moves the view together
        // with the zoom.
        scrollView.setScrollX(newScroll);
    }

    @Override
    public void addTimelineView(View timelineView) {
        ViewGroup parent = (ViewGroup) findViewById(ViewIds2.timelineContainer);
        // The presenter adds its time-scale strip into this container.
        parent.addView(timelineView);
    }

    @Override
    public void resizeThumb(final int width, final int height) {
        final ImageView thumb = (ImageView) findViewById(ViewIds2.thumbImage);
        // Posted, so the new width and height are written on a later UI-thread pass; requestLayout
        // then makes the changed params take effect.
        thumb.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = thumb.getLayoutParams();
                params.width = width;
                params.height = height;
                thumb.requestLayout();
            }
        });
    }

    @Override
    public void updateButtons(boolean isPremiumLocked) {
        // The unlocked text is the default. A locked state swaps the right button's label and
        // shows the left button and its separator, which are otherwise gone.
        String freeText = getContext().getString(StringIds.unlockedButtonText);

        String text;
        if (isPremiumLocked) {
            text = getContext().getString(StringIds.lockedButtonText);
        } else {
            text = freeText;
        }

        ((TextView) findViewById(ViewIds2.rightButton)).setText(text);
        findViewById(ViewIds2.leftButtonSeparator).setVisibility(isPremiumLocked ? VISIBLE : GONE);
        findViewById(ViewIds2.leftButton).setVisibility(isPremiumLocked ? VISIBLE : GONE);
    }

    @Override
    public int getTimelineScrollXProgress() {
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(ViewIds2.timelineScrollView);
        // Raw pixel offset, not seconds; the presenter uses it as the base for pinch scroll
        // corrections.
        return scrollView.getScrollX();
    }

    @Override
    public void setComponentTimelineData(ItemData timelineData) {
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimeline)).setData(
                timelineData.getIndex(),
                timelineData.getLabel(),
                timelineData.isExpanded(),
                timelineData.getStartTime(),
                timelineData.getEndTime(),
                timelineData.getMaxValue());
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimeline)).setThumbnail(timelineData.getThumbnail());
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimeline)).setShowingAsParent(true);
    }

    @Override
    public void setComponentTimelinePPS(float pps) {
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimeline)).setComponentTimelinePPS(pps);

    }

    /**
     * These pass-throughs to the component timeline are not part of TimelineView, so the
     * presenter, which holds only the interface, does not reach them.
     */
    public void setIsItemDraggable(boolean itemDraggable) {
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimeline)).setIsItemDraggable(itemDraggable);

    }

    public void setLeftThumbVisibility(boolean leftThumbViewVisibility) {
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimeline)).setLeftThumbVisibility(leftThumbViewVisibility);

    }

    public void setRightThumbVisibility(boolean rightThumbViewVisibility) {
        ((ComponentTimelineView) findViewById(ViewIds2.componentTimeline)).setRightThumbVisibility(rightThumbViewVisibility);

    }

    @Override
    public void setThumbBitmap(Bitmap bitmap) {
        ImageView thumb = (ImageView) findViewById(ViewIds2.thumbImage);
        thumb.setImageBitmap(bitmap);
    }

    @Override
    public void setTimelineScrollProgressListener(CustomHorizontalScrollView.ScrollProgressListener scrollListener) {
        // The scroll view reports offset changes to this listener, which the presenter converts to
        // seconds.
        CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(ViewIds2.timelineScrollView);
        scrollView.setCustomHorizontalScrollListener(scrollListener);
    }

    @Override
    public void setTotalPixelPerSecond(float pps) {
        ((SolleViaViewGroup)findViewById(ViewIds2.solleViaGroup)).setPixelPerSecond(pps);
        final CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(ViewIds2.timelineScrollView);
        scrollView.requestLayout();
        scrollView.postInvalidate();
    }

    @Override
    public void setTotalTime(float totalTime) {
        ((SolleViaViewGroup)findViewById(ViewIds2.solleViaGroup)).setTotalTime(totalTime);
        final CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(ViewIds2.timelineScrollView);
        scrollView.requestLayout();
        scrollView.postInvalidate();
    }
}
