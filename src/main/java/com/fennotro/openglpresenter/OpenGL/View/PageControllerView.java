/*
 * Hosts one page of models as a ViewGroup: a root page ModelControlView with nested model views
 * beneath it, plus a preview ImageView, and turns raw touches into taps, long presses, one-finger
 * drags, two-finger pinch and rotate, and a rubber-band selection rectangle. Touch handling first
 * picks a target view and saves its baseline, then sends total offsets either to applyTransform
 * for page zoom and pan or to the model's moveBy, scaleBy and rotateBy. The PageItemView methods
 * find models by id in viewsById, while the ModelListener callbacks are mostly relayed to the
 * PageAdapterListener. In grouping mode, setGroupingMode(true) first builds selectedItems and
 * unselectedItems, two lists of GroupEntry rows sharing one position numbering, which later
 * additions, removals and selection changes keep in step and report to the listener by list index.
 * The listener, context and PreviewController are held through WeakReferences, and most uses check
 * them for null first.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.Models.TextModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Passes itself into every ModelControlView it creates, and most ModelListener callbacks here,
 * such as onItemSelected, onModelRemovedNotify and onItemTransform, are forwarded unchanged to the
 * PageAdapterListener after an optional grouping-list update.
 */
public class PageControllerView extends ViewGroup implements ModelListener, PageItemView {
    /**
     * The tap and long-press timers are posted on this handler and removed on UP, on movement
     * beyond the slop, on CANCEL and on a second finger; it is bound to the looper of the thread
     * that builds the view.
     */
    final Handler handler = new Handler(Looper.myLooper());
    /**
     * Raw screen point of the previous drag step; applyGesture compares the newest step against it
     * to decide whether the drag is moving mostly horizontally or mostly vertically.
     */
    private PointF lastTouch;
    /**
     * GroupCandidate rows for the rubber band of the current grouping gesture; the first move of a
     * gesture clears it and selectInRect keeps it matched to the band.
     */
    ArrayList groupCandidates = new ArrayList();
    /**
     * Pixel height of one relative unit, set by setPageMargins; layoutView multiplies every
     * relative vertical coordinate by it.
     */
    int scaleY;
    private float currentRotation;
    /**
     * GroupEntry rows on the selected side of the grouping list, filled by collectGroupItems from
     * SELECTED_FOR_GROUPING views and then changed by addToGroup, moveToSelected, moveToUnselected
     * and removeFromGroup.
     */
    ArrayList selectedItems = new ArrayList();
    /**
     * GroupEntry rows on the unselected side; their position values share one numbering with
     * selectedItems, and moveToUnselected inserts so that this list stays sorted by position.
     */
    ArrayList unselectedItems = new ArrayList();
    /**
     * Root model view of the page, created in the constructor and never put in viewsById; its
     * relWidth, relHeight, centerX and centerY hold the page zoom and pan as fractions of this
     * view.
     */
    ModelControlView pageView;
    WeakReference parentRef;
    /**
     * Target of the current gesture: set from findViewAtDeep on DOWN and UP, from findViewAt by
     * selectAtEvent, and replaced by the model under a second finger when one is found there.
     */
    ModelControlView selectedView;
    /**
     * Pixel width of one relative unit, set by setPageMargins; layoutView multiplies every
     * relative horizontal coordinate by it.
     */
    int scaleX;
    GestureDetector gestureDetector;
    /**
     * Raw screen position at ACTION_DOWN; both the tap slop test and the rubber-band rectangle
     * measure from this point.
     */
    float downX;
    float downY;
    /**
     * Page center saved when a page gesture begins; drags pan from it and pinches scale it about
     * the page middle.
     */
    float startCenterX;
    float startCenterY;
    /**
     * Pixel offset added to every edge in layoutView, set by setPageMargins together with scaleX
     * and scaleY.
     */
    int offsetX;
    int offsetY;
    ImageView previewImage;
    Paint selectionPaint;
    String logTag = "PageControllerView";
    /**
     * -1 means nothing is pending; while any other value is set, requestSelection outside grouping
     * mode refuses every request until clearPendingId runs.
     */
    int pendingId = -1;
    float basePageScaleX = 1.0f;
    float basePageScaleY = 1.0f;
    /**
     * Page relWidth saved when a page gesture begins; a pinch multiplies it by the ratio of finger
     * distances to get the new width.
     */
    float pageZoom = 1.0f;
    /**
     * Receives the selection, layout and grouping-list notifications; being a WeakReference it can
     * read null, so nearly every call site checks get() before the cast.
     */
    WeakReference listenerRef;
    WeakReference contextRef;
    /**
     * Set by the first MOVE of a gesture that starts a drag or a rubber band; an UP without it is
     * still handled as a selection even after the 300 ms tap window has closed.
     */
    volatile boolean didMove;
    int pageId;
    /**
     * Model id to model view for every registered model; the page view is not in it, so a lookup
     * of the page id returns null.
     */
    private Map viewsById = new HashMap();
    /**
     * 0 idle, 1 one-finger drag (set on DOWN), 2 pinch (set on a second finger when the fingers
     * start more than 10 px apart); applyGesture acts only in modes 1 and 2.
     */
    private int touchMode;
    private PointF touchStart;
    private PointF pinchMidpoint;
    private float startPinchDistance;
    private float startRotation;
    private float[] pointerCoords;
    /**
     * True from DOWN until 300 ms pass, the finger leaves the slop or a second finger lands; an UP
     * while it still holds is handled as a single tap.
     */
    volatile boolean couldBeTap;
    /**
     * True from DOWN until the first MOVE or second finger, so each gesture picks its target and
     * baseline only once; an UP that finds it still true skips the end-of-gesture transform.
     */
    boolean multiSelectStart;
    Runnable tapTimeout;
    /**
     * Rubber-band rectangle in this view's own coordinates, painted by onDraw while
     * drawSelectionRect is true.
     */
    Rect selectionRect;
    boolean drawSelectionRect;
    /**
     * Background color components, opaque black until setBackgroundColor changes them; they are
     * applied to the preview image background.
     */
    int backgroundR;
    int backgroundG;
    int backgroundB;
    Runnable longPressRunnable;
    /**
     * True while multi-select grouping is on: touches draw a rubber band instead of moving models,
     * and model add, remove and selection callbacks update the grouping lists.
     */
    boolean groupingMode;

    /**
     * Builds the page view and the preview image as the first two children, the band paint and the
     * whole touch pipeline; the listener, context and controller are kept only through weak
     * references.
     */
    public PageControllerView(Context context, PageAdapterListener listener, PreviewController parent) {
        super(context);
        touchMode = 0;
        touchStart = new PointF();
        lastTouch = new PointF();
        pinchMidpoint = new PointF();
        startPinchDistance = 1.0f;
        startRotation = 0.0f;
        currentRotation = 0.0f;
        pointerCoords = null;
        couldBeTap = false;
        didMove = false;
        multiSelectStart = false;
        // Closes the tap window: after 300 ms without UP, movement or a second finger the press is
        // no longer a single tap, though a still UP is caught again by the didMove check.
        this.tapTimeout = new Runnable() {
            @Override 
            public void run() {
                Log.i("Gestures", "No Action UP in last 300 ms so Not a TAP");
                PageControllerView.this.couldBeTap = false;
            }
        };
        this.selectionRect = new Rect();
        this.drawSelectionRect = false;
        this.backgroundR = 0;
        this.backgroundG = 0;
        this.backgroundB = 0;
        // Runs only if nothing cancels it within the system long-press timeout; when the model hit
        // on DOWN is already SELECTED and requestGroupingChange succeeds, that model's id is
        // requested for selection again, which takes the grouping branch of requestSelection once
        // grouping mode is on.
        this.longPressRunnable = new Runnable() { 
            @Override 
            public void run() {
                Log.i("Gestures", "longPress Activated");
                if (PageControllerView.this.selectedView != null && PageControllerView.this.selectedView.state == ModelControlView.SelectionState.SELECTED && PageControllerView.this.requestGroupingChange(true)) {
                    PageControllerView pageControllerView = PageControllerView.this;
                    pageControllerView.requestSelection(pageControllerView.selectedView.groupIndex, true);
                }
            }
        };
        this.groupingMode = false;
        this.pageId = pageId;
        this.listenerRef = new WeakReference(listener);
        this.contextRef = new WeakReference(context);
        this.parentRef = new WeakReference(parent);
        new ViewGroup.LayoutParams(200, 100);
        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the selection
        // rectangle.
        setWillNotDraw(false);
        // The page view starts at the base scale and is added first, so the preview image added
        // after it is drawn above it in child order.
        ModelControlView modelControlView = new ModelControlView(context, this, this, ModelType.PAGE, this.pageId, 0.0f, 0.0f, this.basePageScaleX, this.basePageScaleY, 0.0f, 1.0f, 1.0f, 0, 0, 0.0f, 1000000.0f, 0, true);
        this.pageView = modelControlView;
        addView(modelControlView);
        // MATCH_PARENT in both directions; onLayout lays any ImageView child out over the full
        // bounds it is given.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        ImageView imageView = new ImageView(context);
        this.previewImage = imageView;
        imageView.setLayoutParams(layoutParams);
        int color = Color.argb(255, this.backgroundR, this.backgroundG, this.backgroundB);
        this.previewImage.setBackgroundColor(color);
        // The image starts as a 100 by 100 solid blue bitmap until setPreviewImage supplies
        // another one.
        Bitmap createBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawColor(Color.BLUE);
        this.previewImage.setImageBitmap(createBitmap);
        // INVISIBLE keeps the image's layout space while hiding it until showPreviewImage.
        this.previewImage.setVisibility(View.INVISIBLE);
        addView(this.previewImage);
        // Flag 1 is ANTI_ALIAS_FLAG; the band color is yellow at alpha 85 of 255, about one third
        // opaque.
        Paint paint = new Paint(1);
        this.selectionPaint = paint;
        paint.setColor(Color.argb(85, 255, 255, 0));
        // Only double taps are handled by this detector; findViewAt never returns null, so the hit
        // view is either a model or the page.
        this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() { 
            @Override 
            public boolean onDoubleTap(MotionEvent e) {
                ModelControlView findViewAt = PageControllerView.this.findViewAt(e.getRawX(), e.getRawY());
                // A double tap on a selected text model asks the listener to handle that block;
                // any other double tap restores the page zoom and center through resetPage.
                if (findViewAt.state == ModelControlView.SelectionState.SELECTED && findViewAt.anchorType == ModelType.TEXT) {
                    if (PageControllerView.this.listenerRef != null && PageControllerView.this.listenerRef.get() != null) {
                        ((PageAdapterListener) PageControllerView.this.listenerRef.get()).onBlockChanged(findViewAt.groupIndex);
                        return true;
                    }
                    return true;
                }
                PageControllerView.this.resetPage();
                return true;
            }
        });
        // Single listener for all touches on this view; each branch below keeps the tap flag,
        // long-press timer, touchMode and target consistent with the others.
        setOnTouchListener(new View.OnTouchListener() { 
            @Override 
            public boolean onTouch(View v, MotionEvent event) {
                // Among the overridden detector callbacks only onDoubleTap returns true, so this
                // skips the rest of the handling for the event that completes a double tap.
                if (PageControllerView.this.gestureDetector.onTouchEvent(event)) {
                    Log.i("Gestures", "Double Tapped");
                    return false;
                }
                // Masking with 255 drops the pointer index and leaves the action: 0 DOWN, 1 UP, 2
                // MOVE, 3 CANCEL, 5 POINTER_DOWN, 6 POINTER_UP.
                int action = event.getAction() & 255;
                switch (action) {
                    // DOWN resets the per-gesture state, picks the deepest model under the finger
                    // and starts both timers; returning true here makes this view the target of
                    // the rest of the gesture.
                    case 0:
                        PageControllerView.this.multiSelectStart = true;
                        PageControllerView pageControllerView = PageControllerView.this;
                        pageControllerView.selectedView = pageControllerView.findViewAtDeep(event.getRawX(), event.getRawY());
                        PageControllerView.this.downX = event.getRawX();
                        PageControllerView.this.downY = event.getRawY();
                        PageControllerView.this.couldBeTap = true;
                        PageControllerView.this.didMove = false;
                        PageControllerView.this.touchStart.set(event.getRawX(), event.getRawY());
                        PageControllerView pageControllerView2 = PageControllerView.this;
                        pageControllerView2.touchMode = 1;
                        pageControllerView2.pointerCoords = null;
                        PageControllerView pageControllerView3 = PageControllerView.this;
                        pageControllerView3.handler.postDelayed(pageControllerView3.tapTimeout, 300L);
                        // A still press held for the long-press timeout runs longPressRunnable,
                        // unless UP, a move, a cancel or a second finger removes it first.
                        pageControllerView3.handler.postDelayed(pageControllerView3.longPressRunnable, ViewConfiguration.getLongPressTimeout());
                        Log.i("Gestures", "longPress Scheduled");
                        return true;
                    // UP cancels both timers; a press still inside the tap window selects the
                    // model under the finger, or the page when nothing else is hit, while a
                    // watermark is reported to the listener instead of being selected.
                    case 1:
                        PageControllerView.this.handler.removeCallbacks(PageControllerView.this.tapTimeout);
                        PageControllerView.this.handler.removeCallbacks(PageControllerView.this.longPressRunnable);
                        if (PageControllerView.this.couldBeTap) {
                            Log.i("Gestures", "Is A SINGLE TAP");
                            PageControllerView pageControllerView4 = PageControllerView.this;
                            pageControllerView4.selectedView = pageControllerView4.findViewAtDeep(event.getRawX(), event.getRawY());
                            Log.i("Gestures", "longPress Cancelled - Action Up 1");
                            if (PageControllerView.this.selectedView == null) {
                                PageControllerView.this.requestSelection(PageControllerView.this.pageView.groupIndex, true);
                            } else if (PageControllerView.this.selectedView.anchorType != ModelType.WATERMARK) {
                                PageControllerView pageControllerView5 = PageControllerView.this;
                                pageControllerView5.requestSelection(pageControllerView5.selectedView.groupIndex, true);
                            } else if (PageControllerView.this.listenerRef != null && PageControllerView.this.listenerRef.get() != null) {
                                ((PageAdapterListener) PageControllerView.this.listenerRef.get()).onWatermarkTapped();
                            }
                        } else {
                            Log.i("Gestures", "didMovePerformed in Action Up is: " + PageControllerView.this.didMove);
                            // A press held past 300 ms without a drag is handled exactly like a
                            // tap, which is what lets a slow still press select a model.
                            if (!PageControllerView.this.didMove) {
                                Log.i("Gestures", "didMovePerformed is false  - Action Up");
                                PageControllerView pageControllerView6 = PageControllerView.this;
                                pageControllerView6.selectedView = pageControllerView6.findViewAtDeep(event.getRawX(), event.getRawY());
                                boolean requestSelection = false;
                                if (PageControllerView.this.selectedView == null) {
                                    PageControllerView pageControllerView7 = PageControllerView.this;
                                    requestSelection = pageControllerView7.requestSelection(pageControllerView7.pageView.groupIndex, true);
                                } else if (PageControllerView.this.selectedView.anchorType != ModelType.WATERMARK) {
                                    PageControllerView pageControllerView8 = PageControllerView.this;
                                    requestSelection = pageControllerView8.requestSelection(pageControllerView8.selectedView.groupIndex, true);
                                } else if (PageControllerView.this.listenerRef != null && PageControllerView.this.listenerRef.get() != null) {
                                    ((PageAdapterListener) PageControllerView.this.listenerRef.get()).onWatermarkTapped();
                                }
                                Log.i("Gestures", "onRequestSelection is " + requestSelection + "- Action Up for ViewId" + PageControllerView.this.selectedView.groupIndex);
                            }
                            Log.i("Gestures", "longPress Cancelled - Action Up");
                        }
                        // Only a gesture that moved gets an end step: in grouping mode the band is
                        // hidden, otherwise applyGesture runs with didEnd true to commit the drag
                        // or pinch.
                        if (!PageControllerView.this.multiSelectStart) {
                            if (PageControllerView.this.groupingMode) {
                                PageControllerView.this.hideSelectionRect();
                            } else {
                                PageControllerView.this.applyGesture(v, event, true);
                            }
                        }
                        // Back to idle; any later MOVE does nothing in applyGesture until the next
                        // DOWN sets the mode again.
                        PageControllerView.this.touchMode = 0;
                        PageControllerView.this.pointerCoords = null;
                        return false;
                    // MOVE first settles whether the press is still a tap, then drives the drag or
                    // pinch, or in grouping mode the rubber band.
                    case 2:
                        float deltaX = event.getRawX() - PageControllerView.this.downX;
                        float deltaY = event.getRawY() - PageControllerView.this.downY;
                        // Slop is one hundredth of the width in whole pixels: a 1080 px wide view
                        // gives 1080 / 100 = 10, so a tap survives moves up to 10 px on each axis;
                        // a view under 100 px wide gives 0, so any movement ends the tap.
                        float width = PageControllerView.this.getWidth() / 100;
                        Log.i("Gestures", "Minimum Movement" + width + " deltaX " + deltaX + " delta Y" + deltaY + " couldbetap" + PageControllerView.this.couldBeTap);
                        Log.i("Gestures", "CouldBeTap " + PageControllerView.this.couldBeTap + " deltaX " + deltaX + " deltaY" + deltaY);
                        // While the tap is undecided, small moves are ignored and nothing else
                        // happens; leaving the slop or adding a finger ends both the tap and the
                        // long press.
                        if (PageControllerView.this.couldBeTap) {
                            if (event.getPointerCount() > 1 || Math.abs(deltaX) > width || Math.abs(deltaY) > width) {
                                Log.i("Gestures", "NOT A SINGLE TAP");
                                PageControllerView.this.couldBeTap = false;
                                PageControllerView pageControllerView9 = PageControllerView.this;
                                pageControllerView9.handler.removeCallbacks(pageControllerView9.tapTimeout);
                                pageControllerView9.handler.removeCallbacks(pageControllerView9.longPressRunnable);
                                Log.i("Gestures", "longPress Cancelled - Move");
                            } else {
                                Log.i("Gestures", "NOT Sure yet - so dont do anything");
                                return false;
                            }
                        } else if (event.getPointerCount() > 1 || Math.abs(deltaX) > width || Math.abs(deltaY) > width) {
                            PageControllerView.this.handler.removeCallbacks(PageControllerView.this.longPressRunnable);
                            Log.i("Gestures", "NOT A Long Press ");
                        }
                        // On the first real move selectAtEvent fixes the target and its baseline;
                        // every move then sends the total offset since DOWN through applyGesture.
                        if (!PageControllerView.this.groupingMode) {
                            if (PageControllerView.this.multiSelectStart) {
                                PageControllerView.this.selectAtEvent(event);
                                PageControllerView.this.multiSelectStart = false;
                                PageControllerView.this.didMove = true;
                            }
                            PageControllerView.this.applyGesture(v, event, false);
                            return false;
                        } else if (PageControllerView.this.multiSelectStart) {
                            PageControllerView.this.multiSelectStart = false;
                            PageControllerView.this.didMove = true;
                            PageControllerView.this.groupCandidates.clear();
                            Log.i("RKGroup", "onMultipleSelectedStart(eventX, eventY)");
                        } else {
                            Log.i("RKGroup", "onMultipleSelectMove(eventX, eventY)");
                            // The band in raw screen coordinates, sorted so left is never right of
                            // right whichever way the finger went, is what selectInRect tests the
                            // models against.
                            RectF rectF = new RectF(Math.min(PageControllerView.this.downX, event.getRawX()), Math.min(PageControllerView.this.downY, event.getRawY()), Math.max(PageControllerView.this.downX, event.getRawX()), Math.max(PageControllerView.this.downY, event.getRawY()));
                            int[] iArr = new int[2];
                            PageControllerView.this.getLocationOnScreen(iArr);
                            // The drawn rectangle is shifted into this view's coordinates: with
                            // downX 300 and this view at screen x 100 its left is 200, and a
                            // finger now at raw x 450 gives right 200 + 150 = 350.
                            int left = (int) (PageControllerView.this.downX - iArr[0]);
                            int top = (int) (PageControllerView.this.downY - iArr[1]);
                            int right = (int) (left + (event.getRawX() - PageControllerView.this.downX));
                            int bottom = (int) (top + (event.getRawY() - PageControllerView.this.downY));
                            PageControllerView.this.selectionRect = new Rect(left, top, right, bottom);
                            PageControllerView.this.showSelectionRect();
                            PageControllerView.this.selectInRect(rectF);
                        }
                        return true;
                    // CANCEL drops the long press; a gesture that had moved is committed with
                    // didEnd true, or in grouping mode the band is hidden.
                    case 3:
                        PageControllerView.this.handler.removeCallbacks(PageControllerView.this.longPressRunnable);
                        Log.i("Gestures", "longPress Cancelled - Action Cancel");
                        if (PageControllerView.this.couldBeTap) {
                            Log.i("Gestures", "Cancel Action immed after Action Down");
                        } else if (!PageControllerView.this.groupingMode) {
                            PageControllerView.this.applyGesture(v, event, true);
                        } else {
                            PageControllerView.this.hideSelectionRect();
                        }
                        PageControllerView.this.touchMode = 0;
                        PageControllerView.this.pointerCoords = null;
                        return false;
                    // A second finger cancels the long press and tap, then prepares a pinch: the
                    // target may switch to the model under the second finger, and the baseline
                    // distance and angle are recorded.
                    case 5:
                    case 261:
                        PageControllerView.this.handler.removeCallbacks(PageControllerView.this.longPressRunnable);
                        Log.i("Gestures", "longPress Cancelled - Pointer Down");
                        if (PageControllerView.this.couldBeTap) {
                            Log.i("Gestures", "NOT A SINGLE TAP");
                            PageControllerView.this.couldBeTap = false;
                            PageControllerView pageControllerView14 = PageControllerView.this;
                            pageControllerView14.handler.removeCallbacks(pageControllerView14.tapTimeout);
                            if (PageControllerView.this.multiSelectStart) {
                                PageControllerView.this.selectAtEvent(event);
                                PageControllerView.this.multiSelectStart = false;
                            }
                            if (!PageControllerView.this.groupingMode) {
                                PageControllerView.this.applyGesture(v, event, false);
                            }
                        }
                        // getRawX(int) and getRawY(int) exist only from API 29; with them, a
                        // gesture whose target is the page switches to a model found under the
                        // second finger.
                        if (Build.VERSION.SDK_INT >= 29) {
                            if (PageControllerView.this.selectedView == PageControllerView.this.pageView) {
                                ModelControlView findViewAt = PageControllerView.this.findViewAt(event.getRawX(1), event.getRawY(1));
                                if (findViewAt != PageControllerView.this.pageView) {
                                    PageControllerView.this.selectedView = findViewAt;
                                    PageControllerView.this.selectedView.beginMotion();
                                }
                            }
                        } else {
                            // Before API 29 the second finger's raw position is estimated: both
                            // fingers are mapped into parent coordinates and the second is shifted
                            // by the first finger's raw-minus-mapped offset, so a first finger at
                            // raw 500 mapped 300 and a second mapped 400 give raw 600.
                            float[] pointerPosition = PageControllerView.this.pointerPosition(v, event, 1);
                            float[] firstPosition = PageControllerView.this.pointerPosition(v, event, 0);
                            ModelControlView findViewAt2 = PageControllerView.this.findViewAt(pointerPosition[0] + event.getRawX() - firstPosition[0], pointerPosition[1] + event.getRawY() - firstPosition[1]);
                            if (findViewAt2 != PageControllerView.this.pageView) {
                                PageControllerView.this.selectedView = findViewAt2;
                                PageControllerView.this.selectedView.beginMotion();
                            }
                        }
                        if (PageControllerView.this.multiSelectStart) {
                            PageControllerView.this.selectAtEvent(event);
                            PageControllerView.this.multiSelectStart = false;
                        }
                        // The page saves its current zoom and center as the pinch baseline. A
                        // model saves its own baseline through beginMotion.
                        if (PageControllerView.this.selectedView.anchorType == ModelType.PAGE) {
                            PageControllerView pageControllerView15 = PageControllerView.this;
                            pageControllerView15.pageZoom = pageControllerView15.pageView.relWidth;
                            pageControllerView15.startCenterX = pageControllerView15.pageView.centerX;
                            pageControllerView15.startCenterY = pageControllerView15.pageView.centerY;
                        } else {
                            PageControllerView.this.selectedView.beginMotion();
                        }
                        // The pinch starts only when the fingers are more than 10 px apart, so the
                        // later ratio never divides by a distance of 10 px or less; otherwise
                        // touchMode keeps the value DOWN gave it.
                        PageControllerView.this.startPinchDistance = pointerDistance(v, event);
                        if (PageControllerView.this.startPinchDistance > 10.0f) {
                            PageControllerView pageControllerView16 = PageControllerView.this;
                            pageControllerView16.computeMidpoint(v, pageControllerView16.pinchMidpoint, event);
                            PageControllerView.this.touchMode = 2;
                        }
                        PageControllerView.this.pointerCoords = new float[4];
                        PageControllerView.this.pointerCoords[0] = event.getX(0);
                        PageControllerView.this.pointerCoords[1] = event.getX(1);
                        PageControllerView.this.pointerCoords[2] = event.getY(0);
                        PageControllerView.this.pointerCoords[3] = event.getY(1);
                        // Baseline angle in degrees; applyGesture rotates by the difference
                        // between the current angle and this one.
                        PageControllerView.this.startRotation = computeRotation(v, event);
                        return false;
                    // Lifting one of two fingers commits the gesture and returns to idle, so the
                    // finger still down moves nothing until a new DOWN.
                    case 6:
                    case 262:
                        Log.i("Gestures", "longPress Cancelled - Pointer Up");
                        if (!PageControllerView.this.groupingMode) {
                            PageControllerView.this.applyGesture(v, event, true);
                        }
                        PageControllerView.this.touchMode = 0;
                        PageControllerView.this.pointerCoords = null;
                        Log.i("Gestures", "longPress Cancelled - Pointer Index Mask");
                        return false;
                    case 65280:
                        Log.i("Gestures", "longPress Cancelled - Pointer Index Mask");
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Maps a pointer from the view's own coordinates into its parent's by rotating about the pivot
     * by the view's rotation, then adding its left and top: rotation 0, left 50, top 20 and a
     * pointer at (10, 10) give (60, 30). The index must exist in the event.
     */
    private float[] pointerPosition(View view, MotionEvent motionEvent, int index) {
        Matrix matrix = new Matrix();
        matrix.postRotate(view.getRotation(), view.getPivotX(), view.getPivotY());
        matrix.postTranslate(view.getLeft(), view.getTop());
        float[] fArr = {motionEvent.getX(index), motionEvent.getY(index)};
        matrix.mapPoints(fArr);
        return fArr;
    }

    /**
     * Turns the current event into a transform of the gesture target; didEnd tells the page or
     * model that this is the final step of the gesture.
     */
    private void applyGesture(View view, MotionEvent event, boolean didEnd) {
        boolean vertical;
        Log.i("ViewGesture", "CalculatingInfo " + event.getAction());
        // Drag offsets are totals since DOWN, not per step, so the target applies them against the
        // baseline saved by selectAtEvent or beginMotion.
        if (this.touchMode == 1) {
            float rawX = event.getRawX() - this.touchStart.x;
            float rawY = event.getRawY() - this.touchStart.y;
            // Direction comes from the latest step alone: a step of 8 px across and 3 px down
            // counts as horizontal, and a tie counts as vertical.
            if (Math.abs(this.lastTouch.x - event.getRawX()) > Math.abs(this.lastTouch.y - event.getRawY())) {
                Log.i("Direction", "Moving Horizontal ");
                vertical = false;
            } else {
                Log.i("Direction", "Moving Vertical ");
                vertical = true;
            }
            this.lastTouch = new PointF(event.getRawX(), event.getRawY());
            // A page drag goes through applyTransform as DRAG with scale 1 and no rotation.
            if (this.selectedView.anchorType == ModelType.PAGE) {
                Log.i("Gestures", "Drag Page Start X " + this.touchStart.x + " Y " + this.touchStart.y + " event X " + event.getRawX() + " event Y " + event.getRawY() + " delta " + rawX + " Y " + rawY);
                applyTransform("DRAG", rawX, rawY, 1.0f, 1.0f, 0.0f, didEnd);
                return;
            }
            Log.i("Gestures", "Drag View " + this.selectedView.groupIndex + " Start X " + this.touchStart.x + " Y " + this.touchStart.y + " event X " + event.getRawX() + " event Y " + event.getRawY() + " delta " + rawX + " Y " + rawY + "DidEnd" + didEnd);
            this.selectedView.moveBy(rawX, rawY, didEnd, vertical, true);
        } else if (this.touchMode == 2) {
            float pointerDistance = pointerDistance(view, event);
            if (pointerDistance > 10.0f) {
                float f = pointerDistance / this.startPinchDistance;
                this.currentRotation = computeRotation(view, event);
                float f2 = this.currentRotation - this.startRotation;
                if (this.selectedView.anchorType == ModelType.PAGE) {
                    Log.i("Gestures", " Zoom Page saved Ro " + this.startRotation + " new Rotation " + this.currentRotation + " delta " + f2 + "Scaled " + f);
                    applyTransform("ZOOM", 0.0f, 0.0f, f, f, f2, didEnd);
                    return;
                }
                Log.i("Gestures", " Zoom View " + this.selectedView.groupIndex + "  saved Ro " + this.startRotation + " new Rotation " + this.currentRotation + " delta " + f2 + "Scaled " + f);
                this.selectedView.scaleBy(f, f, didEnd);
                this.selectedView.rotateBy(f2, didEnd);
            }
        }
    }

    /**
     * Leaves grouping mode and unwinds the selection state of every model under the page through
     * confirmChildren; the grouping lists are not cleared here.
     */
    private boolean exitGrouping() {
        Log.i("Grouping", "Changing Grouping to Single " + this.pageView.groupIndex);
        this.groupingMode = false;
        return confirmChildren(this.pageView, false);
    }

    /**
     * Walks the model tree depth first from the last child to the first, skipping models in NONE
     * state; each active child has its own subtree settled before its child selection, grouped
     * child selection, editing and selection are undone in that order. The walk stops at the first
     * step that returns false, and with no active children the result is true.
     */
    private boolean confirmChildren(ModelControlView modelView, boolean touchEvent) {
        boolean z = true;
        for (int childCount = modelView.getChildCount() - 1; childCount >= 0; childCount--) {
            if (modelView.getChildAt(childCount) instanceof ModelControlView) {
                ModelControlView modelControlView = (ModelControlView) modelView.getChildAt(childCount);
                if (modelControlView != null && modelControlView.state != ModelControlView.SelectionState.NONE) {
                    z = confirmChildren(modelControlView, touchEvent);
                    if (z) {
                        // The state is read again before each step, because each call can move the
                        // model into the state that the next check handles.
                        if (modelControlView.state == ModelControlView.SelectionState.EDITING_CHILD_SELECTED) {
                            z = modelControlView.clearChildSelection();
                        }
                        if (modelControlView.state == ModelControlView.SelectionState.EDITING_CHILD_SELECTED_GROUP) {
                            z = modelControlView.clearGroupChildSelection();
                        }
                        if (modelControlView.state == ModelControlView.SelectionState.EDITING || modelControlView.state == ModelControlView.SelectionState.EDITING_IN_GROUP) {
                            z = modelControlView.toggleGrouping(false);
                        }
                        if (modelControlView.state == ModelControlView.SelectionState.SELECTED || modelControlView.state == ModelControlView.SelectionState.SELECTED_FOR_GROUPING) {
                            z = modelControlView.deselect(touchEvent);
                        }
                    }
                    if (!z) {
                        return false;
                    }
                }
            }
        }
        return z;
    }

    /**
     * Returns null for an unknown id and for the page id, which is not in the map; the int is
     * boxed to an Integer key for the lookup.
     */
    private ModelControlView findModelView(int viewId) {
        return (ModelControlView) this.viewsById.get(viewId);
    }

    /**
     * Applies a page drag or pinch to the page view, reports the page rectangle to the listener
     * and lays the page out again; offsets are in pixels and scales are ratios from the gesture
     * start.
     */
    private boolean applyTransform(String mode, float deltaX, float deltaY, float scaleX, float scaleY, float deltaRotation, boolean didEnd) {
        Log.i("ViewGesture", " mode " + mode + " delta x " + deltaX + " y" + deltaY + " scaleX" + scaleX + " delta" + deltaRotation + " did End" + didEnd);
        // Pixel offsets become fractions of this view: a 108 px drag on a 1080 px wide view is a
        // shift of 0.1.
        float shiftX = deltaX / getWidth();
        float shiftY = deltaY / getHeight();
        float scale;
        // The strings are compared by reference; this matches because both callers pass the
        // literals DRAG and ZOOM, which Java interns to the same objects.
        if (mode == "DRAG") {
            scale = this.pageView.relWidth;
            // A page whose relWidth is exactly 1 does not pan; only a zoomed page moves its
            // center.
            if (scale != 1.0f) {
                // A zoomed-in page can be panned around its start center
                this.pageView.centerX = this.startCenterX + shiftX;
                this.pageView.centerY = this.startCenterY + shiftY;
            } else {
                scale = scaleX;
            }
        } else {
            scale = scaleX;
        }
        // Zoom is relative to the width saved at gesture start, and the center is scaled about the
        // page middle by the same factor: pageZoom 2, startCenterX 0.6 and a ratio of 1.5 give
        // width 3 and centerX (0.1 * 3) / 2 + 0.5 = 0.65.
        if (mode == "ZOOM") {
            float zoom = this.pageZoom;
            scale = zoom * scale;
            float zoomY = zoom * scaleY;
            // A total zoom of 1 or less snaps back to the base scale with the page centered; the
            // listener hears onRelease only when that happens on the final step.
            if (scale > 1.0f) {
                if (this.listenerRef != null && this.listenerRef.get() != null) {
                    ((PageAdapterListener) this.listenerRef.get()).onRefresh();
                }
                ModelControlView modelControlView2 = this.pageView;
                modelControlView2.relWidth = scale;
                modelControlView2.relHeight = scale;
                modelControlView2.centerX = (((this.startCenterX - 0.5f) * scale) / this.pageZoom) + 0.5f;
                modelControlView2.centerY = ((zoomY * (this.startCenterY - 0.5f)) / this.pageZoom) + 0.5f;
            } else {
                ModelControlView modelControlView4 = this.pageView;
                modelControlView4.relWidth = this.basePageScaleX;
                modelControlView4.relHeight = this.basePageScaleY;
                modelControlView4.centerX = 0.5f;
                modelControlView4.centerY = 0.5f;
                if (didEnd && this.listenerRef != null && this.listenerRef.get() != null) {
                    ((PageAdapterListener) this.listenerRef.get()).onRelease();
                }
            }
        }
        Log.i("ViewGesture2", " mode " + mode + " delta x " + deltaX + " y" + deltaY + " scaleX" + scale + " delta" + deltaRotation + " did End" + didEnd + " StartX" + this.startCenterX + " StartY" + this.touchStart + "Shift X" + shiftX + " Shift Y " + shiftY + " new Centerx " + this.pageView.centerX + " new Center Y " + this.pageView.centerY + " new Width" + this.pageView.relWidth + " new Height" + this.pageView.relHeight);
        // The page is reported by its top-left corner and size with rotation 0: width 2 with
        // centerX 0.5 gives left -0.5.
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ModelControlView modelControlView5 = this.pageView;
            float f3 = modelControlView5.centerX - (modelControlView5.relWidth / 2.0f);
            ModelControlView modelControlView6 = this.pageView;
            float f4 = modelControlView6.centerY - (modelControlView6.relHeight / 2.0f);
            PageAdapterListener pageAdapterListener = (PageAdapterListener) this.listenerRef.get();
            ModelControlView modelControlView7 = this.pageView;
            pageAdapterListener.onItemPositioned(modelControlView7.groupIndex, f3, f4, modelControlView7.relWidth, modelControlView7.relHeight, 0.0f);
        }
        layoutView(this.pageView, getLeft(), getTop(), getRight(), getBottom());
        return true;
    }

    /**
     * Stops onDraw from painting the band; invalidate schedules the redraw that removes it.
     */
    private void hideSelectionRect() {
        this.drawSelectionRect = false;
        invalidate();
    }

    /**
     * Writes the midpoint of the first two pointers, in parent coordinates, into touchMidpoint.
     */
    private void computeMidpoint(View view, PointF touchMidpoint, MotionEvent event) {
        float[] pointerPosition = pointerPosition(view, event, 0);
        float[] pointerPosition2 = pointerPosition(view, event, 1);
        touchMidpoint.set((pointerPosition[0] + pointerPosition2[0]) / 2.0f, (pointerPosition[1] + pointerPosition2[1]) / 2.0f);
    }

    /**
     * True when any Integer in the list equals the id; an empty list gives false, and every
     * element must be an Integer or the cast fails.
     */
    private boolean containsId(int idToCompare, ArrayList idsToCompare) {
        boolean found = false;
        for (int i = 0; i < idsToCompare.size(); i++) {
            if (((Integer) idsToCompare.get(i)).intValue() == idToCompare) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Keeps the grouping candidates matched to the band by mark and sweep: existing candidates are
     * marked, visible NONE-state models that overlap are selected for grouping and added unmarked,
     * then marked candidates that no longer overlap are deselected and dropped. Always returns
     * true.
     */
    private boolean selectInRect(RectF rectF) {
        for (int i = 0; i < this.groupCandidates.size(); i++) {
            ((GroupCandidate) this.groupCandidates.get(i)).checked = true;
        }
        for (Map.Entry entry : (Set<Map.Entry>) this.viewsById.entrySet()) {
            // A visibility of 0 is VISIBLE, so layers hidden through setLayerVisible are never
            // picked up by the band.
            if (((ModelControlView) entry.getValue()).state == ModelControlView.SelectionState.NONE && ((ModelControlView) entry.getValue()).getVisibility() == 0 && ((ModelControlView) entry.getValue()).overlaps(rectF)) {
                ((ModelControlView) entry.getValue()).selectForGrouping(true);
                GroupCandidate groupCandidate = new GroupCandidate();
                groupCandidate.view = new WeakReference((ModelControlView) entry.getValue());
                groupCandidate.checked = false;
                this.groupCandidates.add(groupCandidate);
                Log.i("RKGroup", "Model Id add for Grouping" + ((ModelControlView) entry.getValue()).groupIndex);
            }
        }
        // Walks backward so a removal does not shift entries still to be checked; a candidate
        // whose view has been collected is simply dropped.
        for (int i2 = this.groupCandidates.size() - 1; i2 >= 0; i2--) {
            if (((GroupCandidate) this.groupCandidates.get(i2)).checked) {
                ModelControlView modelControlView = (ModelControlView) ((GroupCandidate) this.groupCandidates.get(i2)).view.get();
                if (modelControlView == null) {
                    this.groupCandidates.remove(i2);
                } else if (!modelControlView.overlaps(rectF)) {
                    modelControlView.deselect(false);
                    this.groupCandidates.remove(i2);
                    Log.i("RKGroup", "Model Id Removed from Grouping" + modelControlView.groupIndex);
                }
            }
        }
        return true;
    }

    /**
     * Flattens the model tree under view into the grouping lists in display order and returns the
     * next free position. Each row takes the current position and increments it, so positions are
     * unique across both lists; the view is listed before its children, which are sorted top to
     * bottom and then left to right, and PARENT children recurse. Example: page children A at y
     * 0.3 and B at y 0.1 give B position 0 and A position 1.
     */
    private int collectGroupItems(int parentId, ModelControlView view, int nestingDepth, int position) {
        ArrayList<ModelControlView> childrenList = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Watermarks are left out of the grouping lists entirely.
            if ((view.getChildAt(i) instanceof ModelControlView) && ((ModelControlView) view.getChildAt(i)).anchorType != ModelType.WATERMARK) {
                childrenList.add((ModelControlView) view.getChildAt(i));
            }
        }
        // A view with model children is recorded as not selectable and a leaf as selectable; plain
        // children recorded in the loop below are always selectable.
        boolean selectable = childrenList.size() > 0 ? false : true;
        // The page gets no row; setGroupingMode passes depth -1 so the page's direct children get
        // depth 0.
        if (view.anchorType != ModelType.PAGE) {
            if (view.state == ModelControlView.SelectionState.SELECTED_FOR_GROUPING) {
                GroupEntry groupEntry = new GroupEntry();
                groupEntry.viewId = view.groupIndex;
                groupEntry.parentId = parentId;
                groupEntry.modelType = view.anchorType;
                groupEntry.depth = nestingDepth;
                groupEntry.centerX = view.anchor.center.x;
                groupEntry.centerY = view.anchor.center.y;
                groupEntry.position = position;
                groupEntry.selectable = selectable;
                position++;
                this.selectedItems.add(groupEntry);
            } else {
                GroupEntry groupEntry2 = new GroupEntry();
                groupEntry2.viewId = view.groupIndex;
                groupEntry2.parentId = parentId;
                groupEntry2.modelType = view.anchorType;
                groupEntry2.depth = nestingDepth;
                groupEntry2.centerX = view.anchor.center.x;
                groupEntry2.centerY = view.anchor.center.y;
                groupEntry2.position = position;
                position++;
                groupEntry2.selectable = selectable;
                this.unselectedItems.add(groupEntry2);
            }
        }
        // Children are ordered top to bottom, then left to right
        Collections.sort(childrenList, new Comparator<ModelControlView>() { 
            @Override 
            public int compare(ModelControlView lhs, ModelControlView rhs) {
                if (lhs.anchor.center.y != rhs.anchor.center.y) {
                    return Float.compare(lhs.anchor.center.y, rhs.anchor.center.y);
                }
                return Float.compare(lhs.anchor.center.x, rhs.anchor.center.x);
            }
        });
        for (int i2 = 0; i2 < childrenList.size(); i2++) {
            ModelControlView modelControlView2 = childrenList.get(i2);
            // A PARENT child writes its own row inside the recursive call, at depth nestingDepth +
            // 1, followed by its children, and the returned position continues the numbering.
            if (modelControlView2.anchorType == ModelType.PARENT) {
                position = collectGroupItems(view.groupIndex, modelControlView2, nestingDepth + 1, position);
            } else if (modelControlView2.state == ModelControlView.SelectionState.SELECTED_FOR_GROUPING) {
                GroupEntry groupEntry3 = new GroupEntry();
                groupEntry3.viewId = modelControlView2.groupIndex;
                groupEntry3.parentId = view.groupIndex;
                groupEntry3.modelType = modelControlView2.anchorType;
                groupEntry3.depth = nestingDepth + 1;
                groupEntry3.centerX = modelControlView2.anchor.center.x;
                groupEntry3.centerY = modelControlView2.anchor.center.y;
                groupEntry3.position = position;
                position++;
                groupEntry3.selectable = true;
                this.selectedItems.add(groupEntry3);
            } else {
                GroupEntry groupEntry4 = new GroupEntry();
                groupEntry4.viewId = modelControlView2.groupIndex;
                groupEntry4.parentId = view.groupIndex;
                groupEntry4.modelType = modelControlView2.anchorType;
                groupEntry4.depth = nestingDepth + 1;
                groupEntry4.centerX = modelControlView2.anchor.center.x;
                groupEntry4.centerY = modelControlView2.anchor.center.y;
                groupEntry4.position = position;
                position++;
                groupEntry4.selectable = true;
                this.unselectedItems.add(groupEntry4);
            }
        }
        return position;
    }

    /**
     * Drops a model's row from whichever grouping list holds it, closes the gap in positions and
     * tells the listener by list index. Returns false, changing nothing, when the model has no
     * row.
     */
    private boolean removeFromGroup(ModelControlView view) {
        boolean parentNotified = false;
        int index = 0;
        int parentPosition = -1;
        int parentId = -1;
        int removedPosition = -1;
        boolean inSelected = false;
        for (; index < this.selectedItems.size(); index++) {
            GroupEntry entry = (GroupEntry) this.selectedItems.get(index);
            if (entry.viewId == view.groupIndex) {
                parentId = entry.parentId;
                removedPosition = entry.position;
                inSelected = true;
                break;
            }
        }
        // From here index is the list index in whichever list matched; it is -1 only when neither
        // list matches, and that case returns just below.
        if (!inSelected) {
            index = -1;
        }
        boolean inUnselected = false;
        if (!inSelected) {
            for (int j = 0; j < this.unselectedItems.size(); j++) {
                GroupEntry entry = (GroupEntry) this.unselectedItems.get(j);
                if (entry.viewId == view.groupIndex) {
                    parentId = entry.parentId;
                    removedPosition = entry.position;
                    index = j;
                    inUnselected = true;
                    break;
                }
            }
        }
        if (!inSelected && !inUnselected) {
            return false;
        }
        // Shift every entry at or after the removed position up by one
        for (int k = 0; k < this.selectedItems.size(); k++) {
            if (((GroupEntry) this.selectedItems.get(k)).position >= removedPosition) {
                ((GroupEntry) this.selectedItems.get(k)).position = ((GroupEntry) this.selectedItems.get(k)).position - 1;
            }
        }
        for (int l = 0; l < this.unselectedItems.size(); l++) {
            if (((GroupEntry) this.unselectedItems.get(l)).position >= removedPosition) {
                ((GroupEntry) this.unselectedItems.get(l)).position = ((GroupEntry) this.unselectedItems.get(l)).position - 1;
            }
        }
        boolean removed = false;
        // A selected row is reported with onItemUpdated and an unselected row with onItemDeleted,
        // each with its list index rather than its position.
        if (inSelected) {
            this.selectedItems.remove(index);
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                Log.i("JordanGroup", "Notifying SELECTED Removed - removing items Model id" + view.groupIndex + " position" + index);
                ((PageAdapterListener) this.listenerRef.get()).onItemUpdated(index, view.groupIndex);
            }
            removed = true;
        }
        if (inUnselected) {
            this.unselectedItems.remove(index);
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                Log.i("JordanGroup", "Notifying unSELECTED Removed - removing items Model id" + view.groupIndex + " position" + index);
                ((PageAdapterListener) this.listenerRef.get()).onItemDeleted(index, view.groupIndex);
            }
            removed = true;
        }
        // The loop stops at the first unselected row whose id is the parent's: that row is marked
        // selectable again and reported through onItemInserted with its list index. A parent with
        // no unselected row is left as it is.
        int m = 0;
        boolean parentFound = false;
        int parentDepth = 0;
        while (m < this.unselectedItems.size()) {
            GroupEntry entry = (GroupEntry) this.unselectedItems.get(m);
            if (entry.viewId == parentId) {
                parentDepth = entry.depth;
                parentPosition = m;
                parentFound = true;
            }
            if (!parentFound) {
                m++;
                continue;
            }
            if (parentDepth == entry.depth) {
                ((GroupEntry) this.unselectedItems.get(parentPosition)).selectable = true;
                if (this.listenerRef != null && this.listenerRef.get() != null) {
                    Log.i("JordanGroup", "Notifying Parent is now Selectable Model id" + parentId + " position" + parentPosition);
                    ((PageAdapterListener) this.listenerRef.get()).onItemInserted(parentPosition, parentId);
                }
            }
            parentNotified = true;
            break;
        }
        if (!parentNotified && parentFound) {
            ((GroupEntry) this.unselectedItems.get(parentPosition)).selectable = true;
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                Log.i("JordanGroup", "Notifying Parent is now Selectable Model id" + parentId + " position" + parentPosition);
                ((PageAdapterListener) this.listenerRef.get()).onItemInserted(parentPosition, parentId);
            }
        }
        return removed;
    }

    /**
     * Angle in degrees of the line from the second pointer to the first, from atan2, between -180
     * and 180: the first at (0, 100) and the second at (0, 0) give 90.
     */
    private float computeRotation(View view, MotionEvent event) {
        float[] pointerPosition = pointerPosition(view, event, 0);
        float[] pointerPosition2 = pointerPosition(view, event, 1);
        return (float) Math.toDegrees(Math.atan2(pointerPosition[1] - pointerPosition2[1], pointerPosition[0] - pointerPosition2[0]));
    }

    /**
     * Picks the gesture target with the shallow findViewAt and saves its baseline: the page's zoom
     * and center, or a model's own state through beginMotion. Always returns true.
     */
    private boolean selectAtEvent(MotionEvent motionEvent) {
        this.selectedView = findViewAt(motionEvent.getRawX(), motionEvent.getRawY());
        if (this.selectedView.anchorType == ModelType.PAGE) {
            this.pageZoom = this.pageView.relWidth;
            this.startCenterX = this.pageView.centerX;
            this.startCenterY = this.pageView.centerY;
        } else {
            this.selectedView.beginMotion();
        }
        return true;
    }

    /**
     * Clears selection in and below modelView, children first from the last child. A view in
     * EDITING or EDITING_CHILD_SELECTED leaves grouping and returns false, which callers treat as
     * a stop; a SELECTED view is deselected with shouldSelect passed on. Since each active child
     * overwrites z, the child with the lowest index decides the result.
     */
    private boolean selectHierarchy(ModelControlView modelView, boolean shouldSelect) {
        boolean z = true;
        for (int childCount = modelView.getChildCount() - 1; childCount >= 0; childCount--) {
            if (modelView.getChildAt(childCount) instanceof ModelControlView) {
                ModelControlView modelControlView = (ModelControlView) modelView.getChildAt(childCount);
                if (modelControlView != null && modelControlView.state != ModelControlView.SelectionState.NONE) {
                    z = selectHierarchy(modelControlView, shouldSelect);
                    if (z) {
                        // After an active child's subtree is cleared, a parent still recording a
                        // selected child clears that record.
                        if (modelView.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED) {
                            continue;
                        } else {
                            modelView.clearChildSelection();
                        }
                    }
                }
            }
        }
        if (z) {
            if (modelView.state == ModelControlView.SelectionState.EDITING || modelView.state == ModelControlView.SelectionState.EDITING_CHILD_SELECTED) {
                modelView.toggleGrouping(false);
                return false;
            } else if (modelView.state == ModelControlView.SelectionState.SELECTED) {
                modelView.deselect(shouldSelect);
            }
        }
        return z;
    }

    /**
     * Converts a relative rectangle into pixel bounds: each edge is the relative edge times scaleX
     * or scaleY plus the offset, widened by guideInset on every side, then rotation2 is applied.
     * Example: centerX 0.5, relWidth 1, scaleX 1000, offsetX 40, guideInset 10 and rL 0 give left
     * 30 and right 1050.
     */
    private void layoutView(ModelControlView modelView, int rL, int rT, int rR, int rB) {
        float f = modelView.centerX - (modelView.relWidth / 2.0f);
        float f2 = modelView.centerY - (modelView.relHeight / 2.0f);
        float f3 = this.scaleX;
        float f4 = f * f3;
        int i = modelView.guideInset;
        int i2 = this.offsetX;
        float f5 = this.scaleY;
        float f6 = f2 * f5;
        int i3 = this.offsetY;
        modelView.setRotation(modelView.rotation2);
        modelView.layout(rL + ((int) f4) + (-i) + i2, rT + ((int) f6) + (-i) + i3, rL + ((int) ((modelView.centerX + (modelView.relWidth / 2.0f)) * f3)) + i + i2, rT + ((int) ((modelView.centerY + (modelView.relHeight / 2.0f)) * f5)) + i + i3);
    }

    /**
     * Turns the band on and invalidates so onDraw paints the latest selectionRect.
     */
    private void showSelectionRect() {
        this.drawSelectionRect = true;
        invalidate();
    }

    /**
     * Straight-line distance between the first two pointers in parent coordinates: offsets of 30
     * and 40 give 50. The event must carry a second pointer.
     */
    private float pointerDistance(View view, MotionEvent motionEvent) {
        float[] pointerPosition = pointerPosition(view, motionEvent, 0);
        float[] pointerPosition2 = pointerPosition(view, motionEvent, 1);
        float f = pointerPosition[0] - pointerPosition2[0];
        float f2 = pointerPosition[1] - pointerPosition2[1];
        return (float) Math.sqrt((f * f) + (f2 * f2));
    }

    /**
     * Moves a model's row from selectedItems to unselectedItems, keeping its position, and reports
     * the removal with onItemUpdated and the insertion with onItemReordered, both by list index.
     * Returns false and changes nothing when no selected row has the id.
     */
    private boolean moveToUnselected(int model) {
        boolean found = false;
        GroupEntry en = new GroupEntry();
        for (int i = 0; i < this.selectedItems.size(); i++) {
            if (((GroupEntry) this.selectedItems.get(i)).viewId == model) {
                found = true;
                en.viewId = ((GroupEntry) this.selectedItems.get(i)).viewId;
                en.parentId = ((GroupEntry) this.selectedItems.get(i)).parentId;
                en.modelType = ((GroupEntry) this.selectedItems.get(i)).modelType;
                en.position = ((GroupEntry) this.selectedItems.get(i)).position;
                en.depth = ((GroupEntry) this.selectedItems.get(i)).depth;
                en.centerX = ((GroupEntry) this.selectedItems.get(i)).centerX;
                en.centerY = ((GroupEntry) this.selectedItems.get(i)).centerY;
                en.selectable = ((GroupEntry) this.selectedItems.get(i)).selectable;
                this.selectedItems.remove(i);
                if (this.listenerRef != null && this.listenerRef.get() != null) {
                    Log.i("JordanGroup", "Notifying SELECTED Removed Model id" + en.viewId + " position" + i);
                    ((PageAdapterListener) this.listenerRef.get()).onItemUpdated(i, en.viewId);
                }
            }
        }
        if (found) {
            // Inserts before the first unselected row whose position is at or after its own, or
            // appends: rows at positions 0, 2 and 5 take position 3 at index 2.
            int position = this.unselectedItems.size();
            int x = 0;
            while (true) {
                if (x >= this.unselectedItems.size()) {
                    break;
                } else if (((GroupEntry) this.unselectedItems.get(x)).position >= en.position) {
                    position = x;
                    break;
                } else {
                    x++;
                }
            }
            this.unselectedItems.add(position, en);
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                Log.i("JordanGroup", "Notifying SWAP SToU Unselected Added Model id" + en.viewId + " position" + (position + 1));
                ((PageAdapterListener) this.listenerRef.get()).onItemReordered(position, en.viewId);
            }
            return true;
        }
        return found;
    }

    /**
     * Moves a model's row from unselectedItems into selectedItems right after its parent's
     * selected row; removal is reported with onItemDeleted and insertion with onItemMoved. Returns
     * false when no unselected row has the id.
     */
    private boolean moveToSelected(int model) {
        boolean found = false;
        int parentPosition = -1;
        GroupEntry en = new GroupEntry();
        for (int i = 0; i < this.unselectedItems.size(); i++) {
            if (((GroupEntry) this.unselectedItems.get(i)).viewId == model) {
                en.viewId = ((GroupEntry) this.unselectedItems.get(i)).viewId;
                en.parentId = ((GroupEntry) this.unselectedItems.get(i)).parentId;
                en.modelType = ((GroupEntry) this.unselectedItems.get(i)).modelType;
                en.depth = ((GroupEntry) this.unselectedItems.get(i)).depth;
                en.position = ((GroupEntry) this.unselectedItems.get(i)).position;
                en.centerX = ((GroupEntry) this.unselectedItems.get(i)).centerX;
                en.centerY = ((GroupEntry) this.unselectedItems.get(i)).centerY;
                en.selectable = ((GroupEntry) this.unselectedItems.get(i)).selectable;
                // remove(Object) removes the first equal element; GroupEntry keeps Object identity
                // equality, so exactly this row goes.
                found = this.unselectedItems.remove(this.unselectedItems.get(i));
                if (this.listenerRef != null && this.listenerRef.get() != null) {
                    Log.i("JordanGroup", "Notifying Unselected Removed Model id" + en.viewId + " position" + i);
                    ((PageAdapterListener) this.listenerRef.get()).onItemDeleted(i, en.viewId);
                }
            }
        }
        if (found) {
            for (int i2 = 0; i2 < this.selectedItems.size(); i2++) {
                if (((GroupEntry) this.selectedItems.get(i2)).viewId == en.parentId) {
                    parentPosition = i2;
                    break;
                }
            }
            // Placement follows the parent row, not the position number; when the parent has no
            // selected row parentPosition stays -1 and the row goes to index 0.
            this.selectedItems.add(parentPosition + 1, en);
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                Log.i("JordanGroup", "Notifying SWAP UtoS Selected Added Model id" + en.viewId + " position" + (parentPosition + 1));
                ((PageAdapterListener) this.listenerRef.get()).onItemMoved(parentPosition + 1, en.viewId);
            }
            return true;
        }
        return found;
    }

    /**
     * Adds a row for a model created during grouping. Its position comes from the merged,
     * position-sorted lists: just after its parent, or after the last sibling above it or level
     * with it and to its left. Later rows shift up by one, and the row goes into selectedItems
     * when the model is SELECTED, otherwise into unselectedItems.
     */
    private boolean addToGroup(int parentViewId, ModelControlView modelView) {
        modelView.updateOutlines();
        PointF anchor = modelView.getAnchorPoint();
        int siblingDepth = 0;
        int parentPosition = 0;
        boolean parentFound = false;
        // A shallow merged copy: sorting it leaves the two lists in their own order, but the rows
        // themselves are shared.
        ArrayList<GroupEntry> tempList = new ArrayList<>();
        tempList.addAll(this.selectedItems);
        tempList.addAll(this.unselectedItems);
        Collections.sort(tempList, new Comparator<GroupEntry>() { 
            @Override
            public int compare(GroupEntry lhs, GroupEntry rhs) {
                return Integer.compare(lhs.position, rhs.position);
            }
        });
        // The new entry goes after its parent and after the siblings above or left of it
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).viewId == parentViewId && !parentFound) {
                parentFound = true;
                siblingDepth = tempList.get(i).depth + 1;
                parentPosition = tempList.get(i).position;
            }
            if (tempList.get(i).parentId == parentViewId) {
                if (tempList.get(i).centerY < anchor.y) {
                    parentPosition = tempList.get(i).position;
                } else if (tempList.get(i).centerY == anchor.y && tempList.get(i).centerX < anchor.x) {
                    parentPosition = tempList.get(i).position;
                }
            }
        }
        // Without a parent row, as for models added straight to the page, the new row is placed
        // among depth 0 rows and keeps depth 0.
        if (!parentFound) {
            for (int i3 = 0; i3 < tempList.size(); i3++) {
                if (tempList.get(i3).depth == 0) {
                    if (tempList.get(i3).centerY < anchor.y) {
                        parentPosition = tempList.get(i3).position;
                    } else if (tempList.get(i3).centerY == anchor.y && tempList.get(i3).centerX < anchor.x) {
                        parentPosition = tempList.get(i3).position;
                    }
                }
            }
        }
        GroupEntry selectedEntry = new GroupEntry();
        selectedEntry.viewId = modelView.groupIndex;
        selectedEntry.parentId = parentViewId;
        selectedEntry.modelType = modelView.anchorType;
        selectedEntry.depth = siblingDepth;
        selectedEntry.centerX = anchor.x;
        selectedEntry.centerY = anchor.y;
        selectedEntry.selectable = true;
        // Example: parent at position 4, siblings at 5 (centerY 0.2) and 6 (centerY 0.6), new
        // anchor y 0.4; parentPosition becomes 5, the new row takes 6 and the old 6 becomes 7.
        selectedEntry.position = parentPosition + 1;
        boolean inSelected = false;
        int position = 0;
        for (int j = 0; j < this.selectedItems.size(); j++) {
            // Rows with the same parent at or before the insertion point lose selectable, each
            // reported through onItemInserted with its list index and the parent id.
            if (((GroupEntry) this.selectedItems.get(j)).position <= parentPosition && ((GroupEntry) this.selectedItems.get(j)).parentId == parentViewId && ((GroupEntry) this.selectedItems.get(j)).selectable) {
                ((GroupEntry) this.selectedItems.get(j)).selectable = false;
                if (this.listenerRef != null && this.listenerRef.get() != null) {
                    Log.i("JordanGroup", "Notifying Parent is now UnSelectable Model id" + parentViewId + " position" + j);
                    ((PageAdapterListener) this.listenerRef.get()).onItemInserted(j, parentViewId);
                }
            }
            // The first row at or after parentPosition fixes the list index, and the new row goes
            // right after it; if no row reaches that far the index stays 0.
            if (((GroupEntry) this.selectedItems.get(j)).position >= parentPosition) {
                if (!inSelected) {
                    if (modelView.state == ModelControlView.SelectionState.SELECTED) {
                        position = j + 1;
                    }
                    inSelected = true;
                }
                if (((GroupEntry) this.selectedItems.get(j)).position > parentPosition) {
                    ((GroupEntry) this.selectedItems.get(j)).position = ((GroupEntry) this.selectedItems.get(j)).position + 1;
                }
            }
        }
        int position2 = 0;
        boolean inUnselected = false;
        for (int k = 0; k < this.unselectedItems.size(); k++) {
            if (((GroupEntry) this.unselectedItems.get(k)).position <= parentPosition && ((GroupEntry) this.unselectedItems.get(k)).parentId == parentViewId && ((GroupEntry) this.unselectedItems.get(k)).selectable) {
                ((GroupEntry) this.unselectedItems.get(k)).selectable = false;
                if (this.listenerRef != null && this.listenerRef.get() != null) {
                    Log.i("JordanGroup", "Notifying Parent is now UnSelectable Model id" + parentViewId + " position" + k);
                    ((PageAdapterListener) this.listenerRef.get()).onItemInserted(k, parentViewId);
                }
            }
            if (((GroupEntry) this.unselectedItems.get(k)).position >= parentPosition) {
                if (!inUnselected) {
                    if (modelView.state != ModelControlView.SelectionState.SELECTED) {
                        position2 = k + 1;
                    }
                    inUnselected = true;
                }
                if (((GroupEntry) this.unselectedItems.get(k)).position > parentPosition) {
                    ((GroupEntry) this.unselectedItems.get(k)).position = ((GroupEntry) this.unselectedItems.get(k)).position + 1;
                }
            }
        }
        // The list is chosen by the SELECTED state; the listener hears onItemMoved for the
        // selected side or onItemReordered for the unselected side, with the list index.
        if (modelView.state == ModelControlView.SelectionState.SELECTED) {
            this.selectedItems.add(position, selectedEntry);
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                Log.i("JordanGroup", "Notifying Added New Items Selected Added Model id" + selectedEntry.viewId + " position" + (position + 1));
                ((PageAdapterListener) this.listenerRef.get()).onItemMoved(position, selectedEntry.viewId);
            }
        } else {
            this.unselectedItems.add(position2, selectedEntry);
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                Log.i("JordanGroup", "Notifying Added New Items Selected Added Model id" + selectedEntry.viewId + " position" + (position2 + 1));
                ((PageAdapterListener) this.listenerRef.get()).onItemReordered(position2, selectedEntry.viewId);
            }
        }
        return true;
    }

    /**
     * In grouping mode the model's row moves to the unselected side; outside it nothing happens.
     */
    @Override
    public void onItemRemoved(int modelId, ModelType modelType) {
        if (this.groupingMode) {
            moveToUnselected(modelId);
        }
    }

    /**
     * Clears any pending id, whatever viewId is passed, and always returns true.
     */
    @Override
    public boolean clearPendingId(int viewId) {
        this.pendingId = -1;
        return true;
    }

    /**
     * removeSelection is handed to every deselect call in the walk as its flag.
     */
    @Override
    public boolean confirmAll(boolean removeSelection) {
        return confirmChildren(this.pageView, removeSelection);
    }

    /**
     * Entering rebuilds both lists from the current tree after refreshing the page outlines;
     * leaving unwinds every model's selection state but keeps the lists as they were. Always
     * returns true.
     */
    @Override
    public boolean setGroupingMode(boolean isMultiSelect) {
        this.groupingMode = isMultiSelect;
        if (isMultiSelect) {
            this.pageView.updateOutlines();
            this.unselectedItems.clear();
            this.selectedItems.clear();
            collectGroupItems(-1, this.pageView, -1, 0);
        } else {
            exitGrouping();
        }
        return true;
    }

    /**
     * False for an unknown id; otherwise the model's own setRelativeRect result.
     */
    @Override
    public boolean setModelTransform(int modelId, float posX, float posY, float width, float height, float rotation) {
        ModelControlView modelControlView = findModelView(modelId);
        return modelControlView == null ? false : modelControlView.setRelativeRect(posX, posY, width, height, rotation);
    }

    @Override
    public boolean setModelPivot(int modelId, float pivotX, float pivotY, float posX, float posY, float rotation) {
        return true;
    }

    /**
     * Shallow hit test in raw coordinates through findTargetAt with the page's left and top; a
     * miss falls back to the page view, so the result is never null.
     */
    ModelControlView findViewAt(float x, float y) {
        ModelControlView modelControlView = this.pageView.findTargetAt(x, y, this.pageView.getLeft(), this.pageView.getTop());
        if (modelControlView == null) {
            return this.pageView;
        }
        return modelControlView;
    }

    /**
     * A model counts as unlocked once the controller has been collected.
     */
    @Override
    public boolean isLocked(int modelId) {
        if (this.parentRef == null || this.parentRef.get() == null) {
            return false;
        }
        return ((PreviewController) this.parentRef.get()).isLocked(modelId);
    }

    /**
     * Deep hit test through hitTest, used on DOWN and UP; like findViewAt it falls back to the
     * page view and never returns null.
     */
    ModelControlView findViewAtDeep(float x, float y) {
        ModelControlView modelControlView = this.pageView.hitTest(x, y, this.pageView.getLeft(), this.pageView.getTop(), false, false);
        if (modelControlView == null) {
            return this.pageView;
        }
        return modelControlView;
    }

    @Override
    public boolean setModelText(int modelId, String text) {
        ModelControlView modelControlView = findModelView(modelId);
        if (modelControlView != null) {
            modelControlView.setText(text);
            return true;
        }
        return false;
    }

    /**
     * Same walk as confirmAll(false).
     */
    @Override
    public boolean confirmSelection() {
        return confirmChildren(this.pageView, false);
    }

    /**
     * Moves a registered model under the model srcId at child index destId. An unknown srcId
     * leaves the model in place yet returns true; the old parent gives the view up before addView,
     * since an Android view can have only one parent.
     */
    @Override
    public boolean moveModel(int modelId, int srcId, int destId, boolean isAttached) {
        View childView = findModelView(modelId);
        if (childView == null || !(childView.getParent() instanceof ModelControlView)) {
            return false;
        }
        ModelControlView oldParent = (ModelControlView) childView.getParent();
        ModelControlView newParent = findModelView(srcId);
        if (newParent == null) {
            return true;
        }
        newParent.toggleEditing(isAttached);
        oldParent.removeView(childView);
        newParent.addView(childView, destId);
        newParent.relayout();
        return true;
    }

    /**
     * reason is looked up as a model id. For a registered model, grouping and editing are turned
     * off only when oldId is also registered; for the page id, the page's children are cleared and
     * reloaded from the controller and the call returns false.
     */
    @Override
    public boolean resetModel(int reason, int oldId, int newId, int pageId) {
        ModelControlView view = findModelView(reason);
        if (view != null) {
            ModelControlView selectedView = findModelView(oldId);
            if (selectedView != null) {
                view.toggleGrouping(false);
                view.toggleEditing(false);
                return true;
            }
            return false;
        } else if (this.pageView.groupIndex == reason) {
            clearAll(false);
            loadPage(reason);
            return false;
        } else {
            return false;
        }
    }

    /**
     * Detaches a model from its parent and unregisters it, updating the grouping lists first.
     * Returns true even for an unknown id.
     */
    @Override
    public boolean removeModel(int modelId) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            ModelControlView parent = (ModelControlView) view.getParent();
            if (parent != null) {
                if (this.groupingMode) {
                    removeFromGroup(view);
                }
                parent.removeView(view);
                // remove(key, value) drops the entry only while the id still maps to this same
                // view.
                this.viewsById.remove(Integer.valueOf(modelId), view);
            }
        }
        return true;
    }

    /**
     * Restores the base scale, centers the page, reports its top-left rectangle and onRelease, and
     * lays it out again; with base scale 1 the report is left 0, top 0, size 1 by 1.
     */
    @Override
    public boolean resetPage() {
        this.pageView.relWidth = this.basePageScaleX;
        this.pageView.relHeight = this.basePageScaleY;
        this.pageView.centerX = 0.5f;
        this.pageView.centerY = 0.5f;
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ModelControlView modelControlView = this.pageView;
            float f = modelControlView.centerX - (modelControlView.relWidth / 2.0f);
            ModelControlView modelControlView2 = this.pageView;
            float f2 = modelControlView2.centerY - (modelControlView2.relHeight / 2.0f);
            PageAdapterListener pageAdapterListener = (PageAdapterListener) this.listenerRef.get();
            ModelControlView modelControlView3 = this.pageView;
            int i = modelControlView3.groupIndex;
            ModelControlView modelControlView4 = this.pageView;
            pageAdapterListener.onItemPositioned(i, f, f2, modelControlView4.relWidth, modelControlView4.relHeight, 0.0f);
            ((PageAdapterListener) this.listenerRef.get()).onRelease();
        }
        layoutView(this.pageView, getLeft(), getTop(), getRight(), getBottom());
        return true;
    }

    /**
     * Asks the listener setUsePaging(active) and enters grouping mode when it agrees, whatever
     * active is. Returns true whenever a listener exists and false once it is gone.
     */
    public boolean requestGroupingChange(boolean active) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            if (((PageAdapterListener) this.listenerRef.get()).setUsePaging(active)) {
                setGroupingMode(true);
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Hands isGrouped to the model's toggleGrouping; false for an unknown id.
     */
    @Override
    public boolean setModelSelected(int modelId, boolean isGrouped) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            return view.toggleGrouping(isGrouped);
        }
        return false;
    }

    /**
     * Changes the selection for one model id, with one set of branches for grouping mode and one
     * for normal mode. Returns false when the request is refused or a step fails.
     */
    public boolean requestSelection(int viewId, boolean active) {
        boolean isSelected;
        boolean hasGrouped = true;
        // In grouping mode the step depends on the model's state; unknown ids, the page id
        // included, return false.
        if (this.groupingMode) {
            ModelControlView selectedView = (ModelControlView) this.viewsById.get(viewId);
            if (selectedView == null) {
                return false;
            }
            // NONE: a grouped non-page parent first leaves that state through
            // toggleEditing(false), the model is selected for grouping, and a non-page parent then
            // records a grouped child.
            if (selectedView.state == ModelControlView.SelectionState.NONE) {
                ModelControlView parentView = (ModelControlView) selectedView.getParent();
                if (parentView.groupIndex != this.pageView.groupIndex && parentView.state == ModelControlView.SelectionState.SELECTED_FOR_GROUPING) {
                    parentView.toggleEditing(false);
                }
                isSelected = selectedView.selectForGrouping(active);
                if (parentView.groupIndex != this.pageView.groupIndex) {
                    parentView.selectChildInGroup();
                }
            } else if (selectedView.state == ModelControlView.SelectionState.EDITING) {
                selectedView.toggleGrouping(active);
                isSelected = selectedView.selectForGrouping(active);
            } else if (selectedView.state == ModelControlView.SelectionState.EDITING_CHILD_SELECTED) {
                boolean hasGroupedChild = false;
                for (int i = selectedView.getChildCount() - 1; i >= 0; i--) {
                    if (selectedView.getChildAt(i) instanceof ModelControlView) {
                        ModelControlView child = (ModelControlView) selectedView.getChildAt(i);
                        if (child.state == ModelControlView.SelectionState.SELECTED_FOR_GROUPING || child.state == ModelControlView.SelectionState.SELECTED) {
                            requestSelection(child.groupIndex, active);
                            if (child.state == ModelControlView.SelectionState.SELECTED_FOR_GROUPING) {
                                hasGroupedChild = true;
                            }
                        }
                    }
                }
                if (hasGroupedChild) {
                    return false;
                }
                selectedView.selectForGrouping(active);
                return true;
            } else if (selectedView.state == ModelControlView.SelectionState.SELECTED_FOR_GROUPING || selectedView.state == ModelControlView.SelectionState.SELECTED) {
                isSelected = selectedView.deselect(active);
                // When the deselected model was the only grouped child of a non-page parent, the
                // parent takes the grouping back through clearChildSelectionInGroup.
                boolean isSibling = false;
                ModelControlView parentView2 = (ModelControlView) selectedView.getParent();
                if (parentView2.groupIndex != this.pageView.groupIndex) {
                    for (int i2 = parentView2.getChildCount() - 1; i2 >= 0; i2--) {
                        if (parentView2.getChildAt(i2) instanceof ModelControlView) {
                            ModelControlView siblingModel = (ModelControlView) parentView2.getChildAt(i2);
                            if (siblingModel.groupIndex != viewId && siblingModel.state == ModelControlView.SelectionState.SELECTED_FOR_GROUPING) {
                                isSibling = true;
                            }
                        }
                    }
                    // The last grouped child hands the grouping back to its parent
                    if (!isSibling) {
                        selectedView.deselect(active);
                        parentView2.clearChildSelectionInGroup();
                        return true;
                    }
                }
            } else if (selectedView.state == ModelControlView.SelectionState.SELECTED) {
                return selectedView.selectForGrouping(active);
            } else {
                return false;
            }
            return isSelected;
        }
        // In normal mode a pending id blocks every request.
        if (this.pendingId != -1) {
            return false;
        }
        // Only the page id may be missing from the map: it clears the whole tree and then selects
        // the page and notifies onPageSelected, unless selectHierarchy returns false. Any other
        // unknown id throws.
        if (this.viewsById.get(viewId) == null) {
            if (this.pageView.groupIndex == viewId) {
                hasGrouped = selectHierarchy(this.pageView, active);
                if (hasGrouped) {
                    this.pageView.select(false);
                    if (this.listenerRef != null && this.listenerRef.get() != null) {
                        ((PageAdapterListener) this.listenerRef.get()).onPageSelected(this.pageView.groupIndex);
                    }
                }
                return hasGrouped;
            }
            throw new RuntimeException("Check what is happening here  viewId" + viewId);
        }
        ModelControlView selectedView2 = (ModelControlView) this.viewsById.get(viewId);
        // A model already SELECTED is left as it is and counts as success.
        if (selectedView2.state == ModelControlView.SelectionState.SELECTED) {
            Log.i("ModelControlView", "View Id request selection already true" + viewId);
            return true;
        }
        // The page gives up its selection, then each other active sibling is cleared; hasGrouped
        // keeps the result of the last one cleared, the lowest index, and false stops the request.
        this.pageView.deselect(false);
        if (selectedView2.getParent() instanceof ModelControlView) {
            ModelControlView selectedParent = (ModelControlView) selectedView2.getParent();
            for (int i3 = selectedParent.getChildCount() - 1; i3 >= 0; i3--) {
                if (selectedParent.getChildAt(i3) instanceof ModelControlView) {
                    ModelControlView child2 = (ModelControlView) selectedParent.getChildAt(i3);
                    if (child2.groupIndex != viewId && child2.state != ModelControlView.SelectionState.NONE) {
                        hasGrouped = selectHierarchy(child2, false);
                    }
                }
            }
            if (!hasGrouped) {
                return false;
            }
            // A model in NONE is selected and its parent records a selected child; a model already
            // active keeps its state while its own active children are cleared.
            if (selectedView2.state == ModelControlView.SelectionState.NONE) {
                hasGrouped = selectedView2.select(active);
                selectedParent.selectChild();
            } else {
                for (int i4 = selectedView2.getChildCount() - 1; i4 >= 0; i4--) {
                    if (selectedView2.getChildAt(i4) instanceof ModelControlView) {
                        ModelControlView child3 = (ModelControlView) selectedView2.getChildAt(i4);
                        if (child3.groupIndex != viewId && child3.state != ModelControlView.SelectionState.NONE) {
                            hasGrouped = selectHierarchy(child3, active);
                        }
                    }
                }
                if (hasGrouped && selectedView2.state == ModelControlView.SelectionState.EDITING_CHILD_SELECTED) {
                    selectedView2.clearChildSelection();
                }
            }
            return hasGrouped;
        }
        // Reached only when the model's parent is not a model view.
        throw new RuntimeException("This shouldnt have happened");
    }

    /**
     * Reports the model's isGroupSelected result; no state is changed here.
     */
    @Override
    public boolean setModelEnabled(int modelId) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            return view.isGroupSelected();
        }
        return false;
    }

    /**
     * INVISIBLE hides the image but keeps its layout; always returns true.
     */
    @Override
    public boolean hidePreviewImage() {
        ImageView imageView = this.previewImage;
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
            return true;
        }
        return true;
    }

    @Override
    public boolean deselectPage() {
        ModelControlView view = this.pageView;
        if (view != null) {
            return view.deselect(false);
        }
        return false;
    }

    /**
     * Calls setMovable with isHighlighted and false; loadPage drives it with each layer's lock
     * flag.
     */
    @Override
    public boolean setModelHighlight(int modelId, boolean isHighlighted) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            return view.setMovable(isHighlighted, false);
        }
        return false;
    }

    @Override
    public boolean setModelTypeface(int modelId, Typeface face) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            view.setTypeface(face);
            return true;
        }
        return false;
    }

    /**
     * Reports the model's isEditingGroup result without changing anything.
     */
    @Override
    public boolean toggleModelFlag(int modelId) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            return view.isEditingGroup();
        }
        return false;
    }

    /**
     * Sets the pixel scale and offset that layoutView applies to relative coordinates, then lays
     * the page out again: scaleX 1000 and offsetX 40 put relative x 0.25 at pixel 290 past the
     * left edge, before guideInset.
     */
    @Override
    public boolean setPageMargins(int offsetX, int offsetY, int scaleX, int scaleY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        layoutView(this.pageView, getLeft(), getTop(), getRight(), getBottom());
        return true;
    }

    /**
     * Same shape as requestGroupingChange but asks the listener's toggleBlock; grouping mode
     * starts only when it returns true, and a present listener always yields true.
     */
    @Override
    public boolean setPageLocked(boolean flag, int pageId) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            if (((PageAdapterListener) this.listenerRef.get()).toggleBlock(flag, pageId)) {
                setGroupingMode(true);
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike resetPage, this resets to scale 1 rather than the base scale and sends onRelease
     * before the page changes; setting startCenter to 0.5 makes later drags pan from the middle.
     */
    @Override
    public boolean centerPage() {
        this.startCenterX = 0.5f;
        this.startCenterY = 0.5f;
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((PageAdapterListener) this.listenerRef.get()).onRelease();
        }
        this.pageView.relWidth = 1.0f;
        this.pageView.relHeight = 1.0f;
        this.pageView.centerX = this.startCenterX;
        this.pageView.centerY = this.startCenterY;
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ModelControlView modelControlView = this.pageView;
            float f = modelControlView.centerX - (modelControlView.relWidth / 2.0f);
            ModelControlView modelControlView2 = this.pageView;
            float f2 = modelControlView2.centerY - (modelControlView2.relHeight / 2.0f);
            PageAdapterListener pageAdapterListener = (PageAdapterListener) this.listenerRef.get();
            ModelControlView modelControlView3 = this.pageView;
            int i = modelControlView3.groupIndex;
            ModelControlView modelControlView4 = this.pageView;
            pageAdapterListener.onItemPositioned(i, f, f2, modelControlView4.relWidth, modelControlView4.relHeight, 0.0f);
        }
        layoutView(this.pageView, getLeft(), getTop(), getRight(), getBottom());
        return true;
    }

    /**
     * Deselects one model; when that succeeds inside a non-page group whose model children are now
     * all in NONE state, the group clears its child record, using the grouping variant in grouping
     * mode. Returns the deselect result.
     */
    @Override
    public boolean setModelSelection(int modelId, boolean active) {
        ModelControlView view = findModelView(modelId);
        if (view == null) {
            return false;
        }
        boolean selection = view.deselect(active);
        if (!selection || !(view.getParent() instanceof ModelControlView)) {
            return selection;
        }
        ModelControlView parentModel = (ModelControlView) view.getParent();
        if (parentModel.anchorType == ModelType.PAGE) {
            return selection;
        }
        // The parent is only updated once none of its children stays active
        int i = 0;
        while (true) {
            if (i < parentModel.getChildCount()) {
                if (!(parentModel.getChildAt(i) instanceof ModelControlView) || ((ModelControlView) parentModel.getChildAt(i)).state == ModelControlView.SelectionState.NONE) {
                    i++;
                } else {
                    return selection;
                }
            } else {
                break;
            }
        }
        if (this.groupingMode) {
            parentModel.clearChildSelectionInGroup();
            return selection;
        }
        parentModel.clearChildSelection();
        return selection;
    }

    /**
     * Builds and registers a model view under its parent, or under the page when parentId is not a
     * registered model, lays that parent out again, adds a grouping row in grouping mode, and for
     * a positive animateInterval grows the model from its center. Always returns true.
     */
    @Override
    public boolean addModel(int modelId, int parentId, ModelType modelType, float posX, float posY, float width, float height, float rotation, float pivotX, float pivotY, int flipX, int flipY, float startTime, float duration, boolean isGroupSelected, int selectionId, long animateInterval) {
        int newFlipX;
        int newFlipY;
        int depth;
        ModelControlView parentView = findModelView(parentId);
        if (parentView != null) {
            // A child's depth is one more than the parent's maxProgress; models placed on the page
            // get depth 1.
            depth = parentView.maxProgress + 1;
            // A child's flip is combined with its parent's flip
            if (!(flipX == 0 && parentView.flippedHorizontal == 0)) {
                if (flipX == 1 && parentView.flippedHorizontal == 0) {
                    newFlipX = 1;
                } else if (flipX == 0 && parentView.flippedHorizontal == 1) {
                    newFlipX = 1;
                } else if (flipX == 1 && parentView.flippedHorizontal == 1) {
                    newFlipX = 0;
                } else {
                    newFlipX = flipX;
                }
            } else {
                newFlipX = 0;
            }
            if (flipY == 0 && parentView.flippedVertical == 0) {
                newFlipY = 0;
            } else if (flipY == 1 && parentView.flippedVertical == 0) {
                newFlipY = 1;
            } else if (flipY == 0 && parentView.flippedVertical == 1) {
                newFlipY = 1;
            } else if (flipY == 1 && parentView.flippedVertical == 1) {
                newFlipY = 0;
            } else {
                newFlipY = flipY;
            }
        } else {
            depth = 1;
            newFlipX = flipX;
            newFlipY = flipY;
        }
        ModelControlView view = (animateInterval <= 0 || animateInterval >= 0) ? new ModelControlView((Context) this.contextRef.get(), this, this, modelType, modelId, posX, posY, width, height, rotation, pivotX, pivotY, newFlipX, newFlipY, startTime, duration, depth, isGroupSelected) : new ModelControlView((Context) this.contextRef.get(), this, this, modelType, modelId, posX, posY, 1.0f, 1.0f, rotation, pivotX, pivotY, newFlipX, newFlipY, startTime, duration, depth, isGroupSelected);
        // An id already in the map is replaced by the new view.
        this.viewsById.put(modelId, view);
        if (parentView == null) {
            this.pageView.addView(view);
            this.pageView.relayout();
        } else {
            parentView.addView(view);
            parentView.relayout();
        }
        // parentId is passed as given; when it has no row, as for the page id, addToGroup falls
        // back to placing the row among depth 0 rows.
        if (this.groupingMode) {
            addToGroup(parentId, view);
        }
        // The size grows from 0 to full while the top-left moves so the center stays fixed: posX
        // 0.2 and width 0.4 at value 0.5 give posX 0.3 and width 0.2, center still 0.4.
        if (animateInterval > 0) {
            ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
            anim.setDuration(animateInterval);
            anim.start();
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { 
                @Override 
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((Float) animation.getAnimatedValue()).floatValue();
                    Log.i("ModelAnim", " Anim Parameter" + value);
                    PageControllerView.this.setModelBounds(modelId, posX + ((width / 2.0f) * (1.0f - value)), posY + ((height / 2.0f) * (1.0f - value)), width * value, height * value, rotation);
                }
            });
        }
        return true;
    }

    /**
     * A null or recycled bitmap is ignored, yet the call still returns true.
     */
    @Override
    public boolean setPreviewImage(Bitmap image) {
        if (this.previewImage != null && image != null && !image.isRecycled()) {
            this.previewImage.setImageBitmap(image);
            return true;
        }
        return true;
    }

    /**
     * Like the other ModelListener relays in this class, it forwards unchanged to the
     * PageAdapterListener and is dropped when that reference reads null.
     */
    @Override
    public void onItemChanged(int modelId, boolean animateToDefault) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((PageAdapterListener) this.listenerRef.get()).onItemChanged(modelId, animateToDefault);
        }
    }

    /**
     * pos is the top-left corner and scaleX and scaleY are the relative width and height, so the
     * center is derived: posX 0.1 with width 0.4 gives centerX 0.3. Only models inside a model
     * view change, and that parent lays itself out again.
     */
    @Override
    public boolean setModelBounds(int modelId, float posX, float posY, float scaleX, float scaleY, float rotation) {
        ModelControlView modelControlView = findModelView(modelId);
        if (modelControlView != null && (modelControlView.getParent() instanceof ModelControlView)) {
            ModelControlView modelControlView2 = (ModelControlView) modelControlView.getParent();
            modelControlView.centerX = (scaleX / 2.0f) + posX;
            modelControlView.centerY = (scaleY / 2.0f) + posY;
            modelControlView.relWidth = scaleX;
            modelControlView.relHeight = scaleY;
            modelControlView.rotation2 = rotation;
            ((ModelControlView) modelControlView.getParent()).relayout();
            return true;
        }
        return false;
    }

    /**
     * Forwards to the controller once the listener reference is present.
     */
    @Override
    public boolean updateLayerBounds(int selectedId, int desiredIndex, int desiredParent, int oldIndex, int oldParentId, boolean toSelected, boolean isEnabled) {
        if (this.listenerRef == null || this.listenerRef.get() == null) {
            return false;
        }
        return ((PreviewController) this.parentRef.get()).updateLayerBounds(selectedId, desiredIndex, desiredParent, oldIndex, oldParentId, toSelected, isEnabled);
    }

    /**
     * Sets the model's text color from backgroundColor; false for an unknown id.
     */
    @Override
    public boolean setModelColor(int modelId, int backgroundColor) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            view.setTextColor(backgroundColor);
            return true;
        }
        return false;
    }

    /**
     * Row by list index in selectedItems, or null when the index is past the end.
     */
    @Override
    public GroupEntry getSelectedEntry(int selectionId) {
        if (this.selectedItems.size() > selectionId) {
            return (GroupEntry) this.selectedItems.get(selectionId);
        }
        return null;
    }

    @Override
    public boolean setModelAlignment(int modelId, TextModel.TextAlignment alignment) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            view.setTextAlignment(alignment);
            return true;
        }
        return false;
    }

    @Override
    public void onItemTransform(int modelId, float translationX, float translationY, float scaleX, float scaleY, float skewX, float skewY, float rotation, float velocityX, float velocityY, float velocityScaleX, float velocityScaleY, float velocitySkewX, float velocitySkewY, float velocityRotation, boolean isAnimated, boolean inUndo) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((PageAdapterListener) this.listenerRef.get()).onItemTransform(modelId, translationX, translationY, scaleX, scaleY, skewX, skewY, rotation, velocityX, velocityY, velocityScaleX, velocityScaleY, velocitySkewX, velocitySkewY, velocityRotation, isAnimated, inUndo);
        }
    }

    /**
     * While set, normal-mode requestSelection refuses everything until clearPendingId runs.
     */
    @Override
    public boolean setPendingId(int viewId) {
        this.pendingId = viewId;
        return true;
    }

    @Override
    public void onItemClicked(int modelId) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((PageAdapterListener) this.listenerRef.get()).onItemClicked(modelId);
        }
    }

    /**
     * Only text models take a spacing multiplier; other types return false.
     */
    @Override
    public boolean setModelSpacing(int modelId, float spacing) {
        ModelControlView view = findModelView(modelId);
        if (view != null && view.anchorType == ModelType.TEXT) {
            view.setSpacingMultiplier(spacing);
            return true;
        }
        return false;
    }

    @Override
    public GroupEntry getUnselectedEntry(int selectionId) {
        if (this.unselectedItems.size() > selectionId) {
            return (GroupEntry) this.unselectedItems.get(selectionId);
        }
        return null;
    }

    /**
     * Drives a model move from outside: START saves the baseline with beginMotion and moves
     * without ending, END moves with didEnd true, and any other value moves without ending;
     * centerX and centerY are the offsets given to moveBy. An unknown id returns true.
     */
    @Override
    public boolean setModelLoadState(int modelId, int loadState, float centerX, float centerY, LoadState2 extra) {
        boolean selected = true;
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            if (extra == LoadState2.START) {
                view.beginMotion();
                selected = view.moveBy(centerX, centerY, false, true, false);
            } else {
                if (extra != LoadState2.END) {
                    selected = false;
                }
                selected = view.moveBy(centerX, centerY, selected, true, false);
            }
        }
        return selected;
    }

    @Override
    public void notifyLayout(int modelId, float translationX, float translationY, float scaleX, float scaleY, float skewX, float skewY, float rotation, float velocityX, float velocityY, float velocityScaleX, float velocityScaleY, float velocitySkewX, float velocitySkewY, float velocityRotation, boolean updated) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((PageAdapterListener) this.listenerRef.get()).onItemLayout(modelId, translationX, translationY, scaleX, scaleY, skewX, skewY, rotation, velocityX, velocityY, velocityScaleX, velocityScaleY, velocitySkewX, velocitySkewY, velocityRotation, updated);
        }
    }

    /**
     * Brings the selection state of a model's whole hierarchy, as listed by the controller's
     * getHierarchy, into line. Index 0 is handled as the model itself and every higher index as an
     * enclosing group, walked from the last index down. Returns the result of the last step, or
     * false when the controller is gone.
     */
    @Override
    public boolean setSelectionState(int currentSelection, int selectedId, ModelType parentType, boolean isSelected) {
        if (this.parentRef == null || this.parentRef.get() == null) {
            return false;
        }
        boolean states = false;
        // In grouping mode, NONE entries are only activated with selectForGrouping(false), and nothing is
        // deselected.
        if (this.groupingMode) {
            ArrayList allchildren = ((PreviewController) this.parentRef.get()).getHierarchy(currentSelection);
            for (int i = allchildren.size() - 1; i >= 0; i--) {
                ModelControlView view = findModelView(((Integer) allchildren.get(i)).intValue());
                if (view != null) {
                    if (view.state == ModelControlView.SelectionState.NONE) {
                        states = view.selectForGrouping(false);
                        if (view.getParent() instanceof ModelControlView) {
                            int parentId = ((ModelControlView) view.getParent()).groupIndex;
                        }
                    }
                    // Enclosing groups enter editing unless already in an editing state, and
                    // record a grouped child unless they already have one.
                    if (i > 0) {
                        if (view.state != ModelControlView.SelectionState.EDITING && view.state != ModelControlView.SelectionState.EDITING_IN_GROUP && view.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED && view.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED_GROUP) {
                            states = view.toggleEditing(false);
                        }
                        if (view.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED_GROUP && view.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED) {
                            states = view.selectChildInGroup();
                        }
                    } else {
                        states = true;
                    }
                }
            }
            return states;
        }
        // In normal mode a null hierarchy throws.
        ArrayList allchildren2 = ((PreviewController) this.parentRef.get()).getHierarchy(currentSelection);
        if (allchildren2 == null) {
            throw new RuntimeException("To Select is " + selectedId + " but couldnt get the hierarchy");
        } else if (selectedId <= 0 || parentType == ModelType.PAGE) {
            for (int i2 = allchildren2.size() - 1; i2 >= 0; i2--) {
                ModelControlView view2 = findModelView(((Integer) allchildren2.get(i2)).intValue());
                if (view2 != null) {
                    if (view2.state == ModelControlView.SelectionState.NONE) {
                        states = view2.select(isSelected);
                        if (view2.getParent() instanceof ModelControlView) {
                            int parentId2 = ((ModelControlView) view2.getParent()).groupIndex;
                        }
                    }
                    if (i2 > 0) {
                        if (view2.state != ModelControlView.SelectionState.EDITING && view2.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED && view2.state != ModelControlView.SelectionState.EDITING_IN_GROUP && view2.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED_GROUP) {
                            states = view2.toggleEditing(isSelected);
                            if (view2.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED && view2.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED_GROUP) {
                                states = view2.selectChild();
                            }
                        }
                    } else {
                        // The target itself, when SELECTED, has removeChildren(false) called on it
                        // before success is recorded.
                        if (view2.state == ModelControlView.SelectionState.SELECTED) {
                            view2.removeChildren(false);
                        }
                        states = true;
                    }
                }
            }
            return states;
        } else {
            // Deselect the previous selection's hierarchy up to the first shared ancestor
            ArrayList allpagechildren = ((PreviewController) this.parentRef.get()).getHierarchy(selectedId);
            for (int i3 = 0; i3 < allpagechildren.size(); i3++) {
                ModelControlView view3 = findModelView(((Integer) allpagechildren.get(i3)).intValue());
                if (view3 != null) {
                    if (!containsId(view3.groupIndex, allchildren2)) {
                        view3.deselect(isSelected);
                        if (view3.getParent() instanceof ModelControlView) {
                            ((ModelControlView) view3.getParent()).clearChildSelection();
                        }
                    } else {
                        break;
                    }
                }
            }
            for (int i4 = allchildren2.size() - 1; i4 >= 0; i4--) {
                ModelControlView view4 = findModelView(((Integer) allchildren2.get(i4)).intValue());
                if (view4 != null) {
                    if (view4.state == ModelControlView.SelectionState.NONE) {
                        states = view4.select(isSelected);
                        if (view4.getParent() instanceof ModelControlView) {
                            int parentId3 = ((ModelControlView) view4.getParent()).groupIndex;
                        }
                    }
                    if (i4 > 0) {
                        if (view4.state != ModelControlView.SelectionState.EDITING && view4.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED && view4.state != ModelControlView.SelectionState.EDITING_IN_GROUP && view4.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED_GROUP) {
                            states = view4.toggleEditing(isSelected);
                            if (view4.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED && view4.state != ModelControlView.SelectionState.EDITING_CHILD_SELECTED_GROUP) {
                                states = view4.selectChild();
                            }
                        }
                    } else {
                        if (view4.state == ModelControlView.SelectionState.SELECTED) {
                            view4.removeChildren(false);
                        }
                        states = true;
                    }
                }
            }
            return states;
        }
    }

    /**
     * 0 when the controller has been collected.
     */
    @Override
    public float getCurrentRenderingTime() {
        if (this.parentRef == null || this.parentRef.get() == null) {
            return 0.0f;
        }
        return ((PreviewController) this.parentRef.get()).getCurrentRenderingTime();
    }

    @Override
    public int getNumberOfSelectedItemsForGrouping() {
        return this.selectedItems.size();
    }

    @Override
    public int getNumberOfUnSelectedItemsForGrouping() {
        return this.unselectedItems.size();
    }

    /**
     * The page view's id, which loadPage updates.
     */
    @Override
    public int getPageId() {
        return this.pageView.groupIndex;
    }

    @Override
    public void onItemStatus(int modelId, boolean active) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((PageAdapterListener) this.listenerRef.get()).onItemStatus(modelId, active);
        }
    }

    /**
     * An unknown id counts as success without change; parentId is not used, and the rest goes to
     * setModelBounds.
     */
    @Override
    public boolean updateModelBounds(int modelId, int parentId, float posX, float posY, float width, float height, float rotation) {
        if (findModelView(modelId) == null) {
            return true;
        }
        return setModelBounds(modelId, posX, posY, width, height, rotation);
    }

    /**
     * In grouping mode the model's row moves to the unselected side before the listener hears
     * onLayerReplaced.
     */
    @Override
    public void onModelRemovedNotify(int modelId, ModelType modelType, boolean isSelected) {
        if (this.groupingMode) {
            moveToUnselected(modelId);
        }
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((PageAdapterListener) this.listenerRef.get()).onLayerReplaced(modelId, modelType, isSelected);
        }
    }

    @Override
    public void onItemToggled(int modelId, boolean active) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((PageAdapterListener) this.listenerRef.get()).onPageEnabledChanged(modelId, active);
        }
    }

    /**
     * Unlike removeModel, the view stays attached; only the map entry and the grouping row are
     * dropped. Returns true for any id.
     */
    @Override
    public boolean unregisterModel(int modelId) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            if (this.groupingMode) {
                removeFromGroup(view);
            }
            this.viewsById.remove(Integer.valueOf(modelId), view);
            return true;
        }
        return true;
    }

    /**
     * Finds the model by scanning the groupIndex of every registered view, and stores endTime in
     * the duration field as given.
     */
    @Override
    public boolean setModelTiming(int modelId, float startTime, float endTime) {
        for (Map.Entry entry : (Set<Map.Entry>) this.viewsById.entrySet()) {
            if (((ModelControlView) entry.getValue()).groupIndex == modelId) {
                ((ModelControlView) entry.getValue()).startTime = startTime;
                ((ModelControlView) entry.getValue()).duration = endTime;
                return true;
            }
        }
        return false;
    }

    /**
     * Alpha is fixed at 255, so the background is opaque; the color goes on the preview image and
     * the components are kept. Always returns true.
     */
    @Override
    public boolean setBackgroundColor(int r, int g, int b) {
        this.backgroundR = r;
        this.backgroundG = g;
        this.backgroundB = b;
        int color = Color.argb(255, r, g, b);
        ImageView imageView = this.previewImage;
        if (imageView != null) {
            imageView.setBackgroundColor(color);
            return true;
        }
        return true;
    }

    @Override
    public boolean noopModel(int modelId) {
        return true;
    }

    /**
     * The map is emptied only when the page view reports its children removed; the grouping lists
     * are left as they are.
     */
    @Override
    public boolean clearAll(boolean includePage) {
        boolean allReset = this.pageView.removeChildren(includePage);
        if (allReset) {
            this.viewsById.clear();
        }
        return allReset;
    }

    /**
     * View.draw calls onDraw before drawing children, so the band is painted beneath the model
     * views.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.drawSelectionRect) {
            canvas.drawRect(this.selectionRect.left, this.selectionRect.top, this.selectionRect.right, this.selectionRect.bottom, this.selectionPaint);
        }
    }

    /**
     * Image and text children cover the full bounds passed in; model views are placed from their
     * relative rectangles by layoutView.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(this.logTag, " on Layout Changed l=" + l + " t =" + t + " r=" + r + " b=" + b);
        for (int i = 0; i < getChildCount(); i++) {
            if ((getChildAt(i) instanceof TextView) || (getChildAt(i) instanceof ImageView)) {
                getChildAt(i).layout(l, t, r, b);
            } else if (getChildAt(i) instanceof ModelControlView) {
                layoutView((ModelControlView) getChildAt(i), l, t, r, b);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(String value) {
    }

    @Override
    public ViewGroup getThisView() {
        return this;
    }

    @Override
    public void onBlockChanged(int groupId) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((PageAdapterListener) this.listenerRef.get()).onBlockChanged(groupId);
        }
    }

    /**
     * Hands percent to the page view's updateVisibility and returns its result.
     */
    @Override
    public boolean setPageZoom(float percent) {
        return this.pageView.updateVisibility(percent);
    }

    /**
     * In grouping mode the model's row moves to the selected side, then the listener hears
     * onLayerAdded.
     */
    @Override
    public void onItemSelected(int modelId, ModelType modelType, boolean isSelected) {
        if (this.groupingMode) {
            moveToSelected(modelId);
        }
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((PageAdapterListener) this.listenerRef.get()).onLayerAdded(modelId, modelType, isSelected);
        }
    }

    /**
     * An empty list when the listener is gone; otherwise the controller's list for parentId.
     */
    @Override
    public ArrayList getLayerList(int parentId) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            return ((PreviewController) this.parentRef.get()).getLayerList(parentId);
        }
        return new ArrayList();
    }

    /**
     * Passes opacity to the model's isWithinBounds and returns true for any registered id.
     */
    @Override
    public boolean setModelOpacity(int modelId, float opacity) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            view.isWithinBounds(opacity);
            return true;
        }
        return false;
    }

    @Override
    public boolean setModelEditing(int modelId, boolean isGrouped) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            return view.toggleEditing(isGrouped);
        }
        return false;
    }

    /**
     * Sets the page id, then adds every layer the controller lists that is not pending removal as
     * a page-level model without animation, using its lock flag for both isGroupSelected and the
     * highlight. Existing models are not cleared here; resetModel calls clearAll first. Returns
     * true when the controller gave a list, even an empty one.
     */
    @Override
    public boolean loadPage(int pageId2) {
        this.pageId = pageId2;
        this.pageView.groupIndex = pageId2;
        boolean added = false;
        if (this.parentRef != null && this.parentRef.get() != null) {
            ArrayList allchildren = ((PreviewController) this.parentRef.get()).getPageLayers(pageId2);
            if (allchildren != null) {
                for (int i = 0; i < allchildren.size(); i++) {
                    AnimatedModel loader = (AnimatedModel) allchildren.get(i);
                    if (!loader.isPendingRemoval()) {
                        addModel(loader.getModelId(), pageId2, loader.getType(), loader.getPosX(), loader.getPosY(), loader.getWidth(), loader.getHeight(), loader.getRotation(), loader.getPivotX(), loader.getPivotY(), loader.getFlipX(), loader.getFlipY(), loader.getStartTime(), loader.getDuration(), loader.isLocked(), loader.getIndexInParent(), 0);
                        setModelHighlight(loader.getModelId(), loader.isLocked());
                    }
                }
                added = true;
            }
        }
        return added;
    }

    /**
     * Only text models: the int is passed to setTextSize.
     */
    @Override
    public boolean setModelAlpha(int modelId, int alpha) {
        ModelControlView view = findModelView(modelId);
        if (view != null && view.anchorType == ModelType.TEXT) {
            view.setTextSize(alpha);
            return true;
        }
        return false;
    }

    @Override
    public boolean setModelPadding(int modelId, int padding) {
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            view.setPadding(padding);
            return true;
        }
        return false;
    }

    @Override
    public boolean setModelLetterSpacing(int modelId, float spacing) {
        ModelControlView view = findModelView(modelId);
        if (view != null && view.anchorType == ModelType.TEXT) {
            view.setLetterSpacing(spacing);
            return true;
        }
        return false;
    }

    @Override
    public void onParentTouchStarted(int modelId) {
        // A group that starts a drag or resize first confirms its children's selections.
        ModelControlView view = findModelView(modelId);
        if (view != null) {
            confirmChildren(view, false);
        }
    }

    @Override
    public boolean onSelectionChanged(int modelId) {
        // The selection rectangle is drawn by this view, so it redraws.
        invalidate();
        return findModelView(modelId) != null;
    }

    @Override
    public boolean updateModelBounds(int modelId, int left, int top, int width, int height, float angle) {
        // Reported as fractions of the page view, as centerPage reports the page.
        int pageWidth = this.pageView.getWidth();
        int pageHeight = this.pageView.getHeight();
        // Before the page view is laid out its size is 0 and nothing is reported; otherwise left
        // 270 on a 1080 px wide page is reported as 0.25.
        if (pageWidth == 0 || pageHeight == 0 || this.listenerRef == null || this.listenerRef.get() == null) {
            return false;
        }
        ((PageAdapterListener) this.listenerRef.get()).onItemPositioned(modelId, left / (float) pageWidth, top / (float) pageHeight, width / (float) pageWidth, height / (float) pageHeight, angle);
        return true;
    }

    /**
     * Counts models only; the page view is never in the map.
     */
    @Override
    public boolean isEmpty() {
        return this.viewsById.isEmpty();
    }

    @Override
    public boolean hasLayers() {
        return !this.viewsById.isEmpty();
    }

    @Override
    public boolean isGrouping() {
        return this.groupingMode;
    }

    @Override
    public boolean selectLayer(int modelId) {
        // requestSelection throws for an id that is neither registered nor the page id.
        if (findModelView(modelId) == null && modelId != this.pageView.groupIndex) {
            return false;
        }
        return requestSelection(modelId, true);
    }

    @Override
    public boolean setLayerEnabled(int modelId, boolean isEnabled) {
        ModelControlView view = findModelView(modelId);
        if (view == null) {
            return false;
        }
        view.setEnabled(isEnabled);
        return true;
    }

    /**
     * INVISIBLE keeps the layout slot; selectInRect skips any view that is not VISIBLE.
     */
    @Override
    public boolean setLayerVisible(int modelId, boolean isVisible) {
        ModelControlView view = findModelView(modelId);
        if (view == null) {
            return false;
        }
        view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        return true;
    }

    /**
     * layoutView applies rotation2 through setRotation when the parent lays itself out.
     */
    @Override
    public boolean setLayerAngle(int modelId, float angle) {
        ModelControlView view = findModelView(modelId);
        if (view == null || !(view.getParent() instanceof ModelControlView)) {
            return false;
        }
        view.rotation2 = angle;
        ((ModelControlView) view.getParent()).relayout();
        return true;
    }

    @Override
    public boolean setLayerAlpha(int modelId, float alpha) {
        ModelControlView view = findModelView(modelId);
        if (view == null) {
            return false;
        }
        view.setAlpha(alpha);
        return true;
    }

    @Override
    public boolean setLayerOrder(int modelId, int order) {
        // Model children sit after the handle group at index 0, so order 0 is child index 1.
        ModelControlView view = findModelView(modelId);
        if (view == null || !(view.getParent() instanceof ModelControlView) || order < 0) {
            return false;
        }
        ModelControlView parent = (ModelControlView) view.getParent();
        parent.removeView(view);
        // After removal the parent has one child fewer and the index is clamped to that count:
        // with a handle group and three models, order 5 becomes index 3, the end.
        parent.addView(view, Math.min(order + 1, parent.getChildCount()));
        parent.relayout();
        return true;
    }

    @Override
    public boolean setLayerIndex(int modelId, int index) {
        return setLayerOrder(modelId, index);
    }

    /**
     * Swaps two models under the same model parent; the higher index is removed first so the lower
     * one stays valid: children h, A, x, B with A at 1 and B at 3 become h, B, x, A.
     */
    @Override
    public boolean swapLayers(int modelId, int otherId) {
        ModelControlView view = findModelView(modelId);
        ModelControlView other = findModelView(otherId);
        if (view == null || other == null || view.getParent() != other.getParent() || !(view.getParent() instanceof ModelControlView)) {
            return false;
        }
        ModelControlView parent = (ModelControlView) view.getParent();
        int first = parent.indexOfChild(view);
        int second = parent.indexOfChild(other);
        if (first > second) {
            ModelControlView swap = view;
            view = other;
            other = swap;
            int index = first;
            first = second;
            second = index;
        }
        parent.removeView(other);
        parent.removeView(view);
        parent.addView(other, first);
        parent.addView(view, second);
        parent.relayout();
        return true;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean showPreviewImage() {
        ImageView imageView = this.previewImage;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            return true;
        }
        return true;
    }

    // One row of the grouping list: a model, its parent, nesting depth and list position
    class GroupEntry {
        /**
         * Model id of the row; the page never has a row.
         */
        int viewId;
        /**
         * Anchor center when the row was made; addToGroup compares a new model's anchor against
         * these to place it.
         */
        float centerX;
        float centerY;
        /**
         * One numbering shared by selectedItems and unselectedItems; addToGroup and
         * removeFromGroup shift it to keep it dense.
         */
        int position;
        /**
         * 0 for the page's direct children, one more for each enclosing PARENT.
         */
        int depth;
        int parentId;
        /**
         * True for models with no model children; addToGroup clears it on siblings before a new
         * row and removeFromGroup sets it again on the parent.
         */
        boolean selectable;
        ModelType modelType;
    }

    class GroupCandidate {
        /**
         * Held weakly; selectInRect drops the candidate once its view has been collected.
         */
        WeakReference view;
        /**
         * Mark for selectInRect: true means already present before this pass, so new candidates
         * are added unmarked and survive that pass's sweep.
         */
        boolean checked;

        GroupCandidate() {
        }
    }
}
