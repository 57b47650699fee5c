/*
 * Drives a zoomable, horizontally scrolling timeline and reports its position in seconds to a
 * SolleViaListener. The constructor builds a TimelineLayout and adds a TimeScaleView strip to it.
 * It then wires a touch listener that feeds both the scroll view and a pinch detector, and
 * installs a scroll listener that turns pixel offsets into seconds. initialize must run before any
 * pinch, because it creates timelineData and sets totalTime, which the zoom callbacks use. The
 * field progress is the shared current time: scroll callbacks and seeks write it, and the button
 * callbacks and the zoom math read it.
 */
package app.sollevia;

import app.file.CrashLogger;
import app.file.FileUtils;
import app.media2.ErrorLogger;
import app.media2.MediaUtils;
import app.timeline.ParentType;
import app.timeline.TimeScaleView;
import app.timeline2.DragState;
import app.timeline2.ItemData;
import premium.PremiumUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.fennotro.openglpresenter.controlpanels.panels.editortimeline.CustomHorizontalScrollView;
import com.fennotro.openglpresenter.controlpanels.panels.editortimeline.ScaleGestureDetector;

import java.lang.ref.WeakReference;

/**
 * Binds a scrollable timeline to a SolleViaListener. Scroll offsets are pixels and the
 * listener gets seconds, converted with basePixelPerSecond * zoomScale.
 */
public class SolleViaPresenter implements
        SolleViaView,
        SolleViaActions,
        ErrorLogger {
    /**
     * Held weakly, so the presenter does not keep the context or listener alive; each listener
     * call first checks that the reference has not been cleared.
     */
    private WeakReference contextRef;
    private WeakReference listenerRef;
    private ScaleGestureDetector scaleDetector;

    private TimelineView timelineView;
    private TimeScaleView thumbnailStrip;
    private ItemData timelineData;

    private View.OnTouchListener touchListener;

    /**
     * Current position in seconds; the zoom math keeps this time under the same screen spot.
     */
    private float progress;
    /**
     * Length in seconds, set by initialize and multiplied into startOffset at pinch start.
     */
    private float totalTime;

    /**
     * zoomScale as it was at pinch start; every callback applies the detector's factor to this
     * value rather than to the current zoom.
     */
    private float lastScale;
    /**
     * Set from raw touch actions: DOWN gives START and MOVE gives IN_PROGRESS. The listener
     * instead receives the drag state passed in by the scroll view's callback.
     */
    private DragState dragState = DragState.IDLE;
    /**
     * True from pinch begin until the next ACTION_UP; while it is true, one-finger events are not
     * forwarded to the scroll view.
     */
    private boolean isScaling = false;

    /**
     * Pixels per second at zoom 1; the effective rate is this times zoomScale, for example 200
     * px/s at zoom 2, and 20 to 500 within the pinch bounds.
     */
    private float basePixelPerSecond = 100f;
    private float zoomScale = 1f;

    private CustomHorizontalScrollView.ScrollProgressListener scrollListener = null;

    public SolleViaPresenter(Context context, SolleViaListener solleViaPresenterListener) {
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        } else if (solleViaPresenterListener == null) {
            throw new RuntimeException("solleViaPresenterListener cannot be null");
        }

        contextRef = new WeakReference(context);
        listenerRef = new WeakReference(solleViaPresenterListener);
        // The layout inflates its children in its constructor, so the findViewById lookups behind
        // the following calls find their views.
        timelineView = new TimelineLayout((Context) contextRef.get(), this);
        thumbnailStrip = new TimeScaleView((Context) contextRef.get());
        // Pinch events go to PinchZoomListener, which changes zoomScale and corrects the scroll
        // offset.
        scaleDetector = new ScaleGestureDetector(new PinchZoomListener());
        timelineView.addTimelineView(thumbnailStrip);

        initTouchListener();
        timelineView.setTouchListener(touchListener);

        scrollListener = new CustomHorizontalScrollView.ScrollProgressListener() {
            @Override
            public void onScrollProgressChanged(int scrollX, int scrollY, DragState dragState, boolean resetThumb) {
                if (listenerRef != null && listenerRef.get() != null) {
                    // Pixels to seconds: scrollX 300 at zoom 1.5 gives 300 / 150 = 2 seconds.
                    float progress = scrollX / (basePixelPerSecond * zoomScale);
                    ((SolleViaListener) listenerRef.get()).onScrollChanged(progress, dragState, resetThumb);
                    // Qualified with SolleViaPresenter.this because the local progress shadows the
                    // field; the buttons and the zoom math read the stored value.
                    SolleViaPresenter.this.progress = progress;
                }
            }
        };

        timelineView.setTimelineScrollProgressListener(scrollListener);
    }

    /**
     * One-finger events go to the scroll view unless a pinch is active, and every event goes to
     * the pinch detector. The handler always returns true, so the overlay consumes each touch.
     */
    private void initTouchListener() {
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isScaling && motionEvent.getPointerCount() == 1) {
                    // ACTION_UP is skipped here because the block below forwards it, and
                    // forwarding it here as well would deliver it twice.
                    if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                        timelineView.forwardTouchEvent(motionEvent);
                    }
                }
                scaleDetector.onTouchEvent(view, motionEvent);

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dragState = DragState.START;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    dragState = DragState.IN_PROGRESS;
                }
                // A pinch ends only when the last finger lifts, so one-finger scrolling resumes
                // with the next gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isScaling = false;
                }
                // Up events are forwarded even after a pinch suppressed the moves, so the scroll
                // view sees the end of the gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    timelineView.forwardTouchEvent(motionEvent);
                }
                return true;
            }
        };
    }

    /**
     * Seconds to pixels, the inverse of the scroll listener: 2 s at zoom 1.5 gives scrollX 300,
     * and the int cast drops any fraction. progress is stored first because the layout only posts
     * the scroll.
     */
    private void scrollToProgress(float progress, boolean resetThumb) {
        this.progress = progress;
        float scrollX = progress * basePixelPerSecond * zoomScale;
        timelineView.scrollToPosition((int) scrollX, scrollListener, resetThumb);
    }

    /**
     * Hands the current time to the listener as the left value; onRightClick does the same for the
     * right value.
     */
    @Override
    public void onLeftClick() {
        if (listenerRef != null && listenerRef.get() != null) {
            ((SolleViaListener) listenerRef.get()).onLeftChanged(progress);
        }
    }

    @Override
    public void onRightClick() {
        if (listenerRef != null && listenerRef.get() != null) {
            ((SolleViaListener) listenerRef.get()).onRightChanged(progress);
        }
    }

    @Override
    public void initialize(float progress, float totalTimeSeconds, Bitmap thumbBitmap) {
        this.progress = progress;
        this.totalTime = totalTimeSeconds;

        // Either premium check counts as unlocked; updateButtons takes the inverse, a locked flag.
        boolean isPremiumUnlocked = PremiumUtil.isPremiumUnlocked((Context) contextRef.get()) || PremiumUtil.isPremium((Context) contextRef.get());
        timelineView.updateButtons(!isPremiumUnlocked);

        // This ItemData stays in the presenter and gets its max value updated on each zoom; the
        // view is handed a new ItemData built from it.
        timelineData = new ItemData(ParentType.TEMPLATE.name());
        timelineData.setIndex(1);
        timelineData.setStartTime(0);
        timelineData.setEndTime(totalTimeSeconds);
        float pixelPerSecond = basePixelPerSecond * zoomScale;
        // Max value carries the pixels per second, 100 at zoom 1.
        timelineData.setMaxValue(pixelPerSecond);

        timelineView.setComponentTimelineData(new ItemData(timelineData));
        timelineView.setTotalTime(totalTimeSeconds);
        timelineView.setTotalPixelPerSecond(pixelPerSecond);
        thumbnailStrip.setPixelPerSecond(pixelPerSecond);
        // Seeks without animation, by setting the offset directly.
        seekTo(this.progress);

        if (thumbBitmap != null) {
            setThumbBitmap(thumbBitmap);
            int raw_width = thumbBitmap.getWidth();
            int raw_height = thumbBitmap.getHeight();
            // The thumb is fitted to an 80 dp square, with this presenter passed as the error
            // logger for the size calculation.
            int desired_size = FileUtils.dpToPx((Context) contextRef.get(), 80f);
            float[] wh = MediaUtils.calculateScaledSize(raw_width, raw_height, desired_size, desired_size, this);
            timelineView.resizeThumb((int)wh[0], (int)wh[1]);
        }
    }

    @Override
    public void logError(Throwable error, String additionInfo) {
        CrashLogger.logException(error, additionInfo);
    }

    @Override
    public View getView() {
        return (View) timelineView;
    }

    @Override
    public void setThumbBitmap(Bitmap bitmap) {
        timelineView.setThumbBitmap(bitmap);
    }

    public void seekTo(float progress) {
        // Jumps straight to a time in seconds; resetThumb false means setScrollX rather than a
        // smooth scroll.
        scrollToProgress(progress, false);
    }

    /**
     * Keeps zoomScale within 0.2 to 5 while rescaling the ruler, the strip and the component
     * timeline. Each callback computes the scale from lastScale and ignores a result outside the
     * bounds. onScale and onScaleEnd also shift the scroll so the current time keeps its screen
     * position.
     */
    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float maxScale = 5F;
        private float minScale = 0.2F;
        /**
         * startScrollX is the pixel offset at pinch start and the base for every later scroll
         * correction.
         */
        private float startOffset, startScrollX;

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            // Set before the bounds check, so one-finger forwarding stops even when the first
            // factor is rejected.
            isScaling = true;
            lastScale = zoomScale;
            float scale = lastScale * detector.getScaleFactor();
            if (scale < minScale || scale > maxScale) {
                return true;
            }
            zoomScale = scale;
            float newPPS = basePixelPerSecond * zoomScale;
            this.startOffset = newPPS * totalTime;
            this.startScrollX = timelineView.getTimelineScrollXProgress();

            timelineView.setTotalPixelPerSecond(newPPS);
            thumbnailStrip.setPixelPerSecond(newPPS);

            timelineData.setMaxValue(newPPS);
            timelineView.setComponentTimelinePPS(newPPS);

            return true;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
            super.onScaleEnd(view, detector);
            float scale = lastScale * detector.getScaleFactor();
            if (scale < minScale || scale > maxScale) {
                return;
            }
            zoomScale = scale;
            float newPPS = basePixelPerSecond * zoomScale;
            timelineView.setTotalPixelPerSecond(newPPS);
            thumbnailStrip.setPixelPerSecond(newPPS);

            timelineData.setMaxValue(newPPS);
            timelineView.setComponentTimelinePPS(newPPS);

            // Same correction as in onScale, applied once more with the final factor.
            float oldElemPosition = progress * basePixelPerSecond * lastScale;
            float newElemPosition = progress * basePixelPerSecond * zoomScale;
            int newScroll = (int) (startScrollX + (newElemPosition - oldElemPosition));
            timelineView.setTimelineScrollX(newScroll, 0);
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector scaleGestureDetector) {
            float scale = lastScale * scaleGestureDetector.getScaleFactor();
            if (scale < minScale || scale > maxScale) {
                return false;
            }

            zoomScale = scale;

            float newPPS = basePixelPerSecond * zoomScale;
            timelineView.setTotalPixelPerSecond(newPPS);
            thumbnailStrip.setPixelPerSecond(newPPS);
            timelineData.setMaxValue(newPPS);
            timelineView.setComponentTimelinePPS(newPPS);

            // shift the scroll so the current position stays in place while zooming
            float oldElemPosition = progress * basePixelPerSecond * lastScale;
            float newElemPosition = progress * basePixelPerSecond * zoomScale;
            // Example: at 4 s with lastScale 1 and zoomScale 1.5, the old position is 400 px and
            // the new one is 600 px, so the scroll becomes startScrollX + 200.
            int newScroll = (int) (startScrollX + (newElemPosition - oldElemPosition));
            timelineView.setTimelineScrollX(newScroll, 0);

            return false;
        }
    }
}
