package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.appcompat.content.res.AppCompatResources;
import app.file.DrawableIds;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import android.view.MotionEvent;
import java.lang.ref.Reference;
import android.graphics.Point;
import android.graphics.Rect;
import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel;
import android.graphics.Region;
import com.fennotro.openglpresenter.OpenGL.Models.TextModel;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Loops over nested controls run from getChildCount()-1 down and stop before index 0.
 * initChildViews adds handleGroup before any other view, so index 0 always holds that strip; the
 * border and the handle views also sit among the children, and the instanceof ModelControlView
 * tests skip them.
 */
class ModelControlView extends ViewGroup {

    // Core identification and state
    int groupIndex;
    /**
     * When true, updateVisibility hides the rotate handle, bottomHandle3 and the four corner
     * handles in the unlocked SELECTED branch and in the EDITING branches, leaving only the
     * handles that stay in the strip.
     */
    boolean compact = false;
    /**
     * Every public state change below is followed by updateVisibility, so the visible handles
     * always match this value after a call returns.
     */
    SelectionState state = SelectionState.NONE;

    /**
     * startTime and duration are compared by the parent's updateVisibility(float): the control is
     * visible while the parent-relative time lies in [startTime, startTime + duration], both ends
     * included.
     */
    float startTime = 0;
    float duration = 0;
    /**
     * hidden is set by propagateHidden and setChildrenState; in the unlocked SELECTED branch and
     * the EDITING branches it hides the handles while the border stays.
     */
    boolean hidden;
    /**
     * Set together with hidden on every nested control by setChildrenState during a gesture; it
     * turns the border UNSELECTED in the SELECTED and EDITING branches of updateVisibility.
     * propagateHidden always resets it to false.
     */
    boolean deselected = false;
    /**
     * Chooses which handles exist and how several calls behave: deleteButton is created only for
     * PARENT and TEXT, bottomRightHandle joins handleGroup for every type but WATERMARK, PAGE
     * controls start visible and have no handle layout, and only PARENT edge resizes report
     * through onItemTransform.
     */
    ModelType anchorType;

    /**
     * Center of the content as fractions of the parent's content width and height. For a child of
     * a flipped parent the stored values are in the unflipped frame: notifySizeChanged mirrors
     * them before storing and layoutChildren mirrors them again when placing the view.
     */
    float centerX = 0.0f;
    float centerY = 0.0f;
    /**
     * Content size as fractions of the parent's content size, so a value of 0.25 means a quarter
     * of the parent's content width.
     */
    float relWidth = 0.0f;
    float relHeight = 0.0f;
    /**
     * Reported to the listener next to relWidth and relHeight; the constructor falls back to the
     * given size when either is zero, and notifySizeChanged overwrites both with the new fractions
     * whenever the pixel size changes.
     */
    float baseWidth = 0.0f;
    float baseHeight = 0.0f;
    /**
     * Own angle in degrees. setRotationDegrees normalizes it into [0, 360) and then negates it
     * once per flipped axis of the parent, so the stored value matches the sign that
     * layoutChildren undoes for flipped parents.
     */
    float rotation2 = 0.0f;
    /**
     * Raw screen coordinates of the touch that started the gesture, stored by beginDrag and
     * beginRotation; resize code measures finger travel relative to this point.
     */
    float downX = 0.0f;
    float downY = 0.0f;
    /**
     * relWidth and relHeight as captured at gesture start. Reports derive the starting top-left
     * from them as startCenter minus half of this size, so the listener receives the start and the
     * new geometry together.
     */
    float originX = 0.0f;
    float originY = 0.0f;
    float lastX = 0.0f;
    float lastY = 0.0f;
    float lastAngle = 0.0f;
    /**
     * 0 or 1, switched by toggleHorizontalFlip and toggleVerticalFlip. A value of 1 mirrors the
     * nested controls in layoutChildren, negates their angles in getAccumulatedAngle and mirrors
     * the stored center of a child in notifySizeChanged.
     */
    int flippedHorizontal;
    int flippedVertical;
    /**
     * Gesture-start snapshot. Every ACTION_MOVE recomputes the geometry from these values and the
     * current touch rather than from the previous move, so rounding errors do not accumulate over
     * a long drag.
     */
    private float startCenterX;
    private float startCenterY;
    private float startRadius;
    private float startAngle;
    private float startRotation;
    /**
     * Bounds of this view in its parent's coordinates, including the guideInset margin on all four
     * sides, captured by beginDrag, beginRotation and beginMotion.
     */
    private RectF startRect;
    private PointF startPoint;
    /**
     * Screen-space corners of targetView at touch-down; resizeFromCorner takes the fixed corner
     * and the rotation from this snapshot.
     */
    private Utils.ViewCorners startScreenPoints;

    /**
     * The border view, inset by guideInset inside this view; selectionBorder refers to the same
     * object. Hit tests, outlines and handle placement all use its geometry rather than the outer
     * bounds.
     */
    SelectionBorderView targetView; //selection border
    /**
     * Taken from the constructor's isLocked argument and flipped by lockTouchListener. While it is
     * true, moveBy, scaleBy and setRotationDegrees leave the geometry unchanged and
     * updateVisibility shows only bottomRightHandle with drawableIdQ.
     */
    boolean movable = true;

    // Touch handlers
    View.OnTouchListener touchListener;
    /**
     * All listeners are created in initTouchListeners, which the constructor runs before
     * initChildViews attaches them to the handle views; each handle gets exactly one listener.
     */
    View.OnTouchListener scaleListener;
    View.OnTouchListener rotateListener;
    View.OnTouchListener leftEdgeTouchListener;
    View.OnTouchListener deleteListener;
    View.OnTouchListener topEdgeTouchListener;
    View.OnTouchListener bottomEdgeTouchListener;
    View.OnTouchListener editTouchListener;
    View.OnTouchListener leftListener;
    View.OnTouchListener lockTouchListener;
    View.OnTouchListener bottomListener;
    View.OnTouchListener handle2TouchListener;
    View.OnTouchListener handle3TouchListener;
    View.OnTouchListener handle4TouchListener;
    /**
     * Built with a SimpleOnGestureListener whose onDoubleTap consumes the tap and does nothing
     * else.
     */
    GestureDetector gestureDetector;

    /**
     * Bound to the looper of the thread that constructs the view, which is the thread that runs
     * anything posted to it.
     */
    final Handler mainHandler = new Handler(Looper.myLooper());
    /**
     * When run, and only while the editor is still alive, locks the page for this groupIndex,
     * switches to SELECTED_FOR_GROUPING and refreshes the handles; with no editor it only logs.
     */
    Runnable longPressRunnable = new Runnable() {
        public void run() {
            Log.i("Model","onLong press!" + groupIndex);
            if (editorRef != null && editorRef.get()!=null) {
                ((ModelListener) editorRef.get()).setPageLocked(true, groupIndex);
                state = SelectionState.SELECTED_FOR_GROUPING;
                updateVisibility();
            }
        }
    };
    /**
     * Weak references, so a control never keeps the editor or the hit tester alive; a null
     * reference or a cleared referent makes the guarded notifications below skip.
     */
    WeakReference editorRef;
    WeakReference hitTesterRef;

    // Rendering and settings
    int lineWidth = 1;
    int minSize = 10;
    int selectionColor = Color.BLUE;
    /**
     * Margin in pixels, converted from 200 by Utils.dpToPx in initChildViews, between this view's
     * bounds and its content on every side; a content area 300 px wide with a 100 px inset gives a
     * view 500 px wide. findNearestGuide also uses it as the page margin line.
     */
    int guideInset = 200;
    /**
     * handleOffset is the gap between the content edge and the rotate handle, handleSize the side
     * of each square handle; both become pixels in initChildViews.
     */
    int handleOffset = 40;
    int borderWidth = 10;
    int handleSize  = 30;
    int arrowSize = 10;
    String logTag = "ModelControlView";
    float rotationOffset = 0.0f;
    /**
     * Defaults to -1; when it is the divisor passed to propagateAlpha and is not positive,
     * propagateAlpha changes nothing.
     */
    int maxProgress = -1;
    boolean wasMoved = false;
    boolean snapEnabled = false;
    boolean editing = false;
    boolean rotationChanged = false;
    boolean needsLayout = false;
    int childVisibility = VISIBLE;
    int motionState = 0;
    boolean inMotion = false;
    /**
     * Written by setRotationDegrees and read by onDraw: snappingRotation draws the guide near 90
     * or 270 degrees, snappedAxis near 0 or 180, and snappedExact selects a solid line instead of
     * a dashed one.
     */
    boolean snappingRotation = false;
    boolean snappedExact = false;
    boolean snappedAxis = false;
    /**
     * Set by addLink and cleared by a child's beginMotion; onDraw paints the stored links only
     * while it is true.
     */
    boolean linksDirty = false;
    Paint handlePaint = new Paint();
    /**
     * Translucent yellow used for the wide guide stroke; shadowColor is drawn thinner over the
     * same line to give it a dark core.
     */
    int highlightColor = Color.argb(85, 255, 255, 0);
    int shadowColor = Color.argb(185, 0, 0, 0);
    int maxAlpha = 255;

    boolean guideSnapped = false;
    boolean wasEdited = false;
    boolean childSelected = false;
    boolean isMoving = false;
    boolean highlighted = false;
    boolean isGrouped = false;
    boolean dragging = false;
    boolean guidesVisible = false;

    // Child views
    ChildStripLayout handleGroup;
    /**
     * Placement does not follow the field names: layoutCornerHandles puts bottomHandle at the
     * top-left content corner, topHandle top-right, topRightHandle bottom-left and bottomHandle2
     * bottom-right; layoutSideHandles puts leftHandle on the right edge and arrowLeft on the left;
     * layoutTopHandles puts rightHandle on the bottom edge and arrowUp on the top.
     */
    View deleteHandle;
    View bottomHandle3;
    View bottomRightHandle;
    View bottomHandle2;
    View leftHandle;
    View arrowLeft;
    View topHandle;
    View rightHandle;
    View arrowUp;
    View bottomHandle;
    View topRightHandle;
    View deleteButton;
    View rotateHandle;

    // Drawing helpers
    Path hitPath = new Path();
    /**
     * outlinePath and borderPath are rebuilt in screen coordinates by updateOutlines; overlaps
     * tests them against a rectangle.
     */
    Path outlinePath = new Path();

    /**
     * Read by getAnchorPoint, which returns (0, 0) while it is null.
     */
    Utils.ViewCorners anchor = null;

    /**
     * snapThreshold and snapTolerance become pixels in the constructor: a guide is considered
     * within snapThreshold, and bounds are only shifted within snapTolerance. snapThreshold2 and
     * snapTolerance2 stay in degrees: a guide is drawn within 45 degrees of a right angle and the
     * angle snaps within 5.
     */
    int snapThreshold = 20;
    int snapTolerance = 8;
    int snapThreshold2 = 45;
    int snapTolerance2 = 5;

    /**
     * Controls the snap methods currently mark as alignment references; parentView fills the
     * top-edge role. Each held neighbor shows the AS_REFERENCE border until releaseChild or
     * releaseNeighbors clears it.
     */
    ModelControlView leftNeighbor = null;
    ModelControlView rightNeighbor = null;
    ModelControlView centerNeighbor = null;
    ModelControlView parentView = null;
    ModelControlView bottomNeighbor = null;
    ModelControlView centerVNeighbour = null;
    ArrayList links = new ArrayList<>();
    ArrayList processedGuidelines = new ArrayList<>();
    ArrayList stableVLines = new ArrayList<>();
    ArrayList stableHLines = new ArrayList<>();

    /**
     * select moves NONE to SELECTED, toggleEditing moves SELECTED to EDITING and any other
     * non-editing state to EDITING_IN_GROUP, selectChild and selectChildInGroup add the
     * child-selected variants, and selectForGrouping or toggleGrouping give SELECTED_FOR_GROUPING.
     */
    enum SelectionState { NONE, SELECTED, EDITING, EDITING_CHILD_SELECTED, SELECTED_FOR_GROUPING, EDITING_IN_GROUP, EDITING_CHILD_SELECTED_GROUP }

    /**
     * x and y are the top-left of the content as fractions of the parent's content area, width and
     * height its size as fractions, rotation is in degrees and flips are 0 or 1.
     */
    public ModelControlView(Context context, ModelListener editor, PageItemView hitTester, ModelType type, int index,
                            float x, float y, float width, float height, float rotation,
                            float baseWidth, float baseHeight, int flipHorizontal, int flipVertical, float startTime, float endTime, int maxProgress, boolean isLocked) {
        super(context);
        // A null editor or hit tester leaves its reference null, which turns the notifications
        // guarded on it into no-ops.
        if (editor != null) this.editorRef = new WeakReference(editor);
        if (hitTester != null) this.hitTesterRef = new WeakReference(hitTester);
        this.maxProgress = maxProgress;
        groupIndex = index;
        anchorType = type;
        this.startTime = startTime;
        // duration takes the endTime argument as given; updateVisibility(float) adds it to
        // startTime to get the end of the visible window.
        this.duration = endTime;

        // Only these two are converted here; the rotation limits stay in degrees and the layout
        // sizes are converted in initChildViews.
        snapThreshold = Utils.dpToPx(snapThreshold, context);
        snapTolerance = Utils.dpToPx(snapTolerance, context);

        handlePaint.setColor(highlightColor);
        handlePaint.setStrokeWidth(Utils.dpToPx(1.0f, getContext()));

        // Must run before initChildViews, which attaches the listener fields to the handles; with
        // the order swapped every handle would receive a null listener.
        initTouchListeners();
        initChildViews(context);

        // Stored as a center: x 0.2 with width 0.4 gives centerX 0.4.
        this.centerX = x + width / 2;
        this.centerY = y + height / 2;
        this.relWidth = width;
        this.relHeight = height;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;

        // If either base dimension is zero, both fall back to the given size, so a partial base
        // size is never kept.
        if (baseWidth == 0 ||  baseHeight == 0) {
            this.baseWidth = width;
            this.baseHeight = height; // fall back to the given size when no base size is set
        }
        this.rotation2 = rotation;
        this.flippedHorizontal = flipHorizontal;
        this.flippedVertical = flipVertical;
        // movable receives isLocked directly; see the field for what a true value blocks.
        this.movable = isLocked;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A ViewGroup skips onDraw by default; this line is needed for the guide and link drawing
        // in onDraw to run.
        this.setWillNotDraw(false);
        // With state still NONE this hides every handle and sets the border to UNSELECTED.
        updateVisibility();
        // Controls other than the page start invisible until the parent's updateVisibility(float)
        // finds the current time inside their window.
        if (type != ModelType.PAGE) setVisibility(INVISIBLE);
    }

    /**
     * Sets hidden and deselected on every nested control, depth first, so during a gesture none of
     * them shows handles or a selected border; endMotion calls it again with false. The loop stops
     * before index 0, the handle strip. It always returns true.
     */
    private boolean setChildrenState(boolean deselected) {
        for (int i = getChildCount()-1; i > 0 ; i--) {
            if (getChildAt(i) instanceof ModelControlView) {
                ModelControlView mc =((ModelControlView)getChildAt(i));
                mc.hidden = deselected;
                mc.deselected = deselected;
                mc.updateVisibility();
                mc.setChildrenState(deselected);
            }
        }
        return true;
    }

    /**
     * Marks this control and all its ancestors hidden (or not) before telling the hit tester that
     * the selection changed for groupIndex; with no hit tester only the hidden flags change.
     */
    private void notifySelection(boolean selected) {
        propagateHidden(selected);

        if (hitTesterRef == null || hitTesterRef.get() == null) return;
        ((PageItemView) hitTesterRef.get()).onSelectionChanged(groupIndex);
    }

    /**
     * Re-applies the current frame before its bounds are read; the children follow when asked.
     */
    private void refreshLayout(boolean withChildren) {
        if (withChildren) relayout();
        invalidate();
    }

    /**
     * Lays out this view and its handles first so the bounds read next reflect the current
     * fractions, then reports them to the hit tester.
     */
    private void reportBounds() {
        refreshLayout(true);

        int left = getLeft();
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();

        // Report bounds to hit tester
        if (hitTesterRef == null || hitTesterRef.get() == null) return;

        // Calculate absolute position accounting for parent nesting
        int absLeft = left;
        int absTop = top;
        ViewGroup parent = (ViewGroup) getParent();
        while (parent instanceof ModelControlView) {
            int parentLeft = parent.getLeft();
            int parentTop = parent.getTop();
            parent = (ViewGroup) parent.getParent();
            if (parent instanceof ModelControlView) {
                absLeft += parentLeft;
                absTop += parentTop;
            }
        }
        // The reported angle is the own rotation plus the accumulated angle of the ancestors,
        // without the flip negation that getAccumulatedAngle applies to the own angle.
        float r = getParentAngle();
        float rAcc = rotation2 + r;
        ((PageItemView) hitTesterRef.get()).updateModelBounds(groupIndex, absLeft, absTop, right - left, bottom - top, rAcc);
    }

    /**
     * Accumulated angle = own rotation + the accumulated angle of the parent chain.
     * When the direct ModelControlView parent has flipH=1 or flipV=1, this
     * view's own rotation is negated once per flip before the parent angle is added.
     */
    private float getAccumulatedAngle() {
        // Example: own rotation 30 with a parent flipped horizontally and a parent chain worth 10
        // gives -30 + 10 = -20; with both flips set the two negations cancel and the result is 40.
        float c = rotation2;

        if (getParent() instanceof ModelControlView) {
            if (((ModelControlView) getParent()).flippedHorizontal == 1) {
                c = -c;
            }
            if (((ModelControlView) getParent()).flippedVertical == 1) {
                c = -c;
            }
            return c + getParentAngle();
        }
        return c;
    }

    /**
     * Converts the sizes to pixels first, because the handle strip is created with handleSize; the
     * views are then added in the order that fixes their child indexes.
     */
    private void initChildViews(Context context) {
        Drawable drawable;

        guideInset = Utils.dpToPx(guideInset, context);
        handleOffset = Utils.dpToPx(handleOffset, context);
        borderWidth = Utils.dpToPx(borderWidth, context);
        handleSize = Utils.dpToPx(handleSize, context);
        this.lineWidth = Utils.dpToPx(lineWidth, context);

        // Added first, so it sits at index 0, the index that the reverse loops over nested
        // controls stop before.
        handleGroup = new ChildStripLayout(context, handleSize, Utils.dpToPx(3.0f, context));
        addView(handleGroup);

        // Selection border
        targetView = new SelectionBorderView(context);
        // selectionBorder and targetView point to the same view; both names are used below.
        selectionBorder = targetView;
        targetView.setStrokeWidth2(Utils.dpToPx(2.0f,context));
        addView(targetView);

        {
            // Lives in handleGroup and uses leftListener, which reports a click on groupIndex to
            // the hit tester.
            deleteHandle = new View(context);

            drawable = AppCompatResources.getDrawable(context, DrawableIds.drawableIdG);
            deleteHandle.setBackground(drawable);
            deleteHandle.setOnTouchListener(leftListener);
            handleGroup.addView(deleteHandle);
        }

        {
            bottomHandle3 = new View(context);
            drawable = AppCompatResources.getDrawable(context, DrawableIds.drawableIdS);
            bottomHandle3.setBackground(drawable);
            // Rotated 45 degrees and wired to scaleListener, which moves the whole view;
            // layoutBottomHandle places it first and layoutHandles may move it to the left or
            // right of the content.
            bottomHandle3.setRotation(45f);
            bottomHandle3.setOnTouchListener(scaleListener);
            addView(bottomHandle3);
        }
         {
             // Lock toggle: lockTouchListener flips movable. For WATERMARK it is created but not
             // added to handleGroup, so updateVisibility can still set its visibility.
             bottomRightHandle = new View(context);

             drawable = AppCompatResources.getDrawable(context, DrawableIds.drawableIdQ);
             bottomRightHandle.setBackground(drawable);
             bottomRightHandle.setOnTouchListener(lockTouchListener);
             if (anchorType != ModelType.WATERMARK) {
                 handleGroup.addView(bottomRightHandle);
             }
         }

        {
            // Placed on the right edge by layoutSideHandles; leftEdgeTouchListener keeps the left
            // edge fixed, so dragging it moves the right edge.
            leftHandle = new ImageView(context);
            int padding = Utils.dpToPx(6.0f,getContext());
            leftHandle.setPadding(padding,0,padding,0);
            ((ImageView)leftHandle).setImageResource(DrawableIds.drawableIdBigV);
            leftHandle.setOnTouchListener(leftEdgeTouchListener);
            addView(leftHandle);
        }
        {
            // Placed on the left edge and turned 180 degrees; deleteListener keeps the right edge
            // fixed while the left edge follows the finger.
            arrowLeft = new ImageView(context);
            int padding = Utils.dpToPx(6.0f,getContext());
            arrowLeft.setPadding(padding,0,padding,0);
            ((ImageView) arrowLeft).setImageResource(DrawableIds.drawableIdBigV);
            arrowLeft.setOnTouchListener(deleteListener);
            arrowLeft.setRotation(180f);
            addView(arrowLeft);
        }
        {
            // Placed on the bottom edge and turned 90 degrees; topEdgeTouchListener keeps the top
            // edge fixed.
            rightHandle = new ImageView(context);
            int padding = Utils.dpToPx(6.0f,getContext());
            rightHandle.setPadding(padding,0,padding,0);
            ((ImageView)rightHandle).setImageResource(DrawableIds.drawableIdBigV);
            rightHandle.setOnTouchListener(topEdgeTouchListener);
            addView(rightHandle);
            rightHandle.setRotation(90f);
        }
        {
            // Placed on the top edge and turned 270 degrees; bottomEdgeTouchListener keeps the
            // bottom edge fixed.
            arrowUp = new ImageView(context);
            int padding = Utils.dpToPx(6.0f,getContext());
            arrowUp.setPadding(padding,0,padding,0);
            ((ImageView)arrowUp).setImageResource(DrawableIds.drawableIdBigV);
            arrowUp.setOnTouchListener(bottomEdgeTouchListener);
            addView(arrowUp);
            arrowUp.setRotation(270f);
        }
        {
            // Positioned only by layoutHandles, which picks a side of the content that maps inside
            // the page.
            rotateHandle = new View(context);
            drawable = AppCompatResources.getDrawable(context, DrawableIds.drawableIdR);
            rotateHandle.setBackground(drawable);
            rotateHandle.setOnTouchListener(rotateListener);
                addView(rotateHandle);
        }
        // Created only for PARENT and TEXT; for every other type the field stays null.
        if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT) {
            deleteButton = new View(context);

            drawable = AppCompatResources.getDrawable(context, DrawableIds.drawableIdP);
            deleteButton.setBackground(drawable);
            deleteButton.setOnTouchListener(editTouchListener);
            handleGroup.addView(deleteButton);
            deleteButton.setRotation(0f);
        }

        // One Drawable instance serves as the background of all four corner handles.
        Drawable drawable2 = AppCompatResources.getDrawable(context, DrawableIds.drawableIdBigN);
        {
            // Top-left corner handle; bottomListener resizes through corner 1, keeping the
            // bottom-right corner fixed.
            bottomHandle = new View(context);
            bottomHandle.setBackground(drawable2);
            bottomHandle.setOnTouchListener(bottomListener);
            addView(bottomHandle);
        }
        {
            // Top-right corner handle; corner 2 keeps the bottom-left corner fixed.
            topHandle = new View(context);
            topHandle.setBackground(drawable2);
            topHandle.setOnTouchListener(handle2TouchListener);
            addView(topHandle);
        }
        {
            // Bottom-left corner handle; corner 3 keeps the top-right corner fixed.
            topRightHandle = new View(context);
            topRightHandle.setBackground(drawable2);
            topRightHandle.setOnTouchListener(handle3TouchListener);
            addView(topRightHandle);
        }
        {
            // Bottom-right corner handle; corner 4 keeps the top-left corner fixed.
            bottomHandle2 = new View(context);
            bottomHandle2.setBackground(drawable2);
            bottomHandle2.setOnTouchListener(handle4TouchListener);
            addView(bottomHandle2);
        }
    }

    /**
     * Returns 0 for a control whose parent is not a ModelControlView, so the recursion ends at the
     * outermost control.
     */
    private float getParentAngle(){
        if (getParent() instanceof ModelControlView) {
            // Recursively include all ancestors' contributions so that the
            // flip sign propagates through the whole parent chain.
            return ( ((ModelControlView) getParent()).getAccumulatedAngle() );
        }
        return 0f;

    }
    SelectionBorderView selectionBorder;
    OnTouchListener dragListener;
    /**
     * rotation2 as captured at gesture start; reported to the listener as the starting angle and
     * used by snapToGuides for the moving view's bounding box.
     */
    float rotation = 0.f;
    ArrayList<ModelControlView> childList = new ArrayList<>();

    /**
     * Each resize listener follows the same pattern: claim the gesture on ACTION_DOWN, recompute
     * on ACTION_MOVE from the start snapshot, and on ACTION_UP or ACTION_CANCEL end the motion
     * before a last call with the commit flag true so the snap code clears its guides.
     */
    private void initTouchListeners() {
        // Scales through corner 0, which keeps the center fixed and snaps with snapToGuides.
        dragListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Without a live hit tester startMotion fails, and returning false from
                        // ACTION_DOWN declines the whole gesture.
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The commit flag false keeps the snap guides on screen while the finger
                        // is down.
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), false, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        // endMotion runs before the final resize, so the pending id is cleared
                        // before the last report reaches the listener.
                        endMotion();
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), true, 0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), true, 0);
                        break;
                }
                return true;
            }
        };
        // Moves the view: it feeds the offset from the touch-down point to moveBy, with snapping
        // and preview switched on.
        scaleListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                // offset from the stored touch-down point
                final float dx = ev.getRawX() - downX;
                final float dy = ev.getRawY() - downY;

                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // animate false keeps the gesture open; the last argument lets snapBounds
                        // apply its shift.
                        moveBy(dx, dy, false, true, true);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        moveBy(dx, dy, true, true, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        moveBy(dx, dy, true, true, true);
                        break;
                }
                return true;
            }
        };

        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return true;
                    }
                });

        // Rotates around the view's screen center; beginRotation stores the starting touch angle
        // that rotateToPoint measures against.
        rotateListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginRotation(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rotateToPoint(ev.getRawX(), ev.getRawY(), false);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        // With the commit flag set, setRotationDegrees relays out the handles and
                        // ends the motion again.
                        rotateToPoint(ev.getRawX(), ev.getRawY(), true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        rotateToPoint(ev.getRawX(), ev.getRawY(), true);
                        break;
                }
                return true;
            }
        };

        // Attached to bottomHandle, the top-left corner handle; corner 1 keeps the bottom-right
        // corner fixed.
        bottomListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), false, 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), true, 1);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), true, 1);
                        break;
                }
                return true;
            }
        };

        // Attached to topHandle, the top-right corner handle; corner 2 keeps the bottom-left
        // corner fixed.
        handle2TouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), false, 2);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), true, 2);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), true, 2);
                        break;
                }
                return true;
            }
        };

        // Attached to topRightHandle, the bottom-left corner handle; corner 3 keeps the top-right
        // corner fixed.
        handle3TouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), false, 3);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), true, 3);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), true, 3);
                        break;
                }
                return true;
            }
        };
        // Attached to bottomHandle2, the bottom-right corner handle; corner 4 keeps the top-left
        // corner fixed.
        handle4TouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i(logTag, "onTouch Scale event" + ev.getAction() + " x " + ev.getX() + " y " + ev.getY());
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), false, 4);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), true, 4);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        resizeFromCorner(ev.getRawX(), ev.getRawY(), true, 4);
                        break;
                }
                return true;
            }
        };

        // Attached to leftHandle, which sits on the right edge; the width changes while the left
        // edge stays in place.
        leftEdgeTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The third argument picks the edge for resizeWidth. This listener
                        // passes false and deleteListener passes true; otherwise the two are
                        // identical.
                        resizeWidth(ev.getRawX(), ev.getRawY(), false, false);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        resizeWidth(ev.getRawX(), ev.getRawY(), false, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        resizeWidth(ev.getRawX(), ev.getRawY(), false, true);
                        break;
                }
                return true;
            }
        };

        // Attached to arrowLeft on the left edge; the right edge stays in place.
        deleteListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        resizeWidth(ev.getRawX(), ev.getRawY(), true, false);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        resizeWidth(ev.getRawX(), ev.getRawY(), true, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        resizeWidth(ev.getRawX(), ev.getRawY(), true, true);
                        break;
                }
                return true;
            }
        };

        // Attached to rightHandle on the bottom edge; the top edge stays in place while the height
        // changes.
        topEdgeTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The third argument picks the edge for resizeHeight. The top listener
                        // passes false and the bottom listener passes true.
                        resizeHeight(ev.getRawX(), ev.getRawY(), false, false);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        resizeHeight(ev.getRawX(), ev.getRawY(), false, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        resizeHeight(ev.getRawX(), ev.getRawY(), false, true);
                        break;
                }
                return true;
            }
        };

        // Attached to arrowUp on the top edge; the bottom edge stays in place.
        bottomEdgeTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startMotion())
                            return false;
                        beginDrag(ev.getRawX(), ev.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        resizeHeight(ev.getRawX(), ev.getRawY(), true, false);
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        resizeHeight(ev.getRawX(), ev.getRawY(), true, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        resizeHeight(ev.getRawX(), ev.getRawY(), true, true);
                        break;
                }
                return true;
            }
        };

        // Attached to deleteButton. On ACTION_DOWN an editing control marks itself and its
        // ancestors hidden and informs the hit tester, a TEXT control that is not editing tells
        // the editor its block changed, and any other control reports its bounds; the other
        // actions only end the motion.
        editTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (state == SelectionState.EDITING || state == SelectionState.EDITING_CHILD_SELECTED ||
                                state == SelectionState.EDITING_IN_GROUP || state == SelectionState.EDITING_CHILD_SELECTED_GROUP)
                            notifySelection(true);
                        else if (anchorType == ModelType.TEXT)
                            ((ModelListener) editorRef.get()).onBlockChanged(groupIndex);
                        else
                            reportBounds();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        break;
                }
                return true;
            }
        };
        // Attached to deleteHandle; ACTION_DOWN forwards a click on groupIndex to the object
        // behind hitTesterRef and does not change the state here.
        leftListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        SelectionState initialState = state;
                        Reference hitTester = hitTesterRef;
                        if (hitTester != null && hitTester.get() != null)
                            ((ModelListener) hitTesterRef.get()).onItemClicked(groupIndex);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        break;
                }
                return true;
            }
        };

        // Attached to bottomRightHandle; every ACTION_DOWN flips movable and, because animate is
        // true, tells the editor through onItemChanged.
        lockTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        setMovable(!movable, true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        endMotion();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endMotion();
                        break;
                }
                return true;
            }
        };
    }

    /**
     * Maps the state to the visibility of every handle and the border mode. The branches are
     * exclusive; hidden, deselected, compact, movable and anchorType refine them. It always
     * returns true.
     */
    private boolean updateVisibility() {
        // Nothing is shown; the border becomes UNSELECTED.
        if (state == SelectionState.NONE) {
            leftHandle.setVisibility(INVISIBLE);
            arrowLeft.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            arrowUp.setVisibility(INVISIBLE);

            rotateHandle.setVisibility(INVISIBLE);
            bottomHandle3.setVisibility(INVISIBLE);
            deleteHandle.setVisibility(INVISIBLE);
            setHandleVisibility(INVISIBLE);
            bottomRightHandle.setVisibility(INVISIBLE);
            selectionBorder.setCurrentState(SelectionBorderView.SelectionState.UNSELECTED);
            if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT)
                deleteButton.setVisibility(INVISIBLE);
        } else if (state == SelectionState.SELECTED) {
            // SELECTED: TEXT first gets its four edge handles, but an unlocked check below can
            // hide them again.
            if (anchorType == ModelType.TEXT) {
                leftHandle.setVisibility(VISIBLE);
                arrowLeft.setVisibility(VISIBLE);
                rightHandle.setVisibility(VISIBLE);
                arrowUp.setVisibility(VISIBLE);
            } else {
                leftHandle.setVisibility(INVISIBLE);
                arrowLeft.setVisibility(INVISIBLE);
                rightHandle.setVisibility(INVISIBLE);
                arrowUp.setVisibility(INVISIBLE);
            }
            // During a parent's gesture setChildrenState sets deselected, which keeps the border
            // unselected.
            if (deselected) {
                selectionBorder.setCurrentState(SelectionBorderView.SelectionState.UNSELECTED);
            } else {
                selectionBorder.setCurrentState(SelectionBorderView.SelectionState.SELECTED);
            }

            // Locked: only the lock toggle with drawableIdQ stays, even for TEXT, and every
            // transform handle is hidden.
            if (movable) {
                Drawable dQ = AppCompatResources.getDrawable(getContext(), DrawableIds.drawableIdQ);
                bottomRightHandle.setBackground(dQ);
                bottomRightHandle.setVisibility(VISIBLE);
                rotateHandle.setVisibility(INVISIBLE);
                bottomHandle3.setVisibility(INVISIBLE);
                deleteHandle.setVisibility(INVISIBLE);
                setHandleVisibility(INVISIBLE);
                if (anchorType == ModelType.TEXT) {
                    leftHandle.setVisibility(INVISIBLE);
                    arrowLeft.setVisibility(INVISIBLE);
                    rightHandle.setVisibility(INVISIBLE);
                    arrowUp.setVisibility(INVISIBLE);
                }
                if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT)
                    deleteButton.setVisibility(INVISIBLE);
            } else {
                // Unlocked: the lock toggle switches to drawableIdT; hidden hides everything,
                // otherwise the toggle and deleteHandle show, and compact decides whether the
                // rotate, move and corner handles join them.
                Drawable dT = AppCompatResources.getDrawable(getContext(), DrawableIds.drawableIdT);
                bottomRightHandle.setBackground(dT);
                if (hidden) {
                    rotateHandle.setVisibility(INVISIBLE);
                    bottomHandle3.setVisibility(INVISIBLE);
                    deleteHandle.setVisibility(INVISIBLE);
                    setHandleVisibility(INVISIBLE);
                    bottomRightHandle.setVisibility(INVISIBLE);
                    if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT)
                        deleteButton.setVisibility(INVISIBLE);
                } else {
                    bottomRightHandle.setVisibility(VISIBLE);
                    if (compact) {
                        rotateHandle.setVisibility(INVISIBLE);
                        bottomHandle3.setVisibility(INVISIBLE);
                        setHandleVisibility(INVISIBLE);
                    } else {
                        rotateHandle.setVisibility(VISIBLE);
                        bottomHandle3.setVisibility(VISIBLE);
                        setHandleVisibility(VISIBLE);
                    }
                    deleteHandle.setVisibility(VISIBLE);
                    if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT) {
                        Drawable dP = AppCompatResources.getDrawable(getContext(), DrawableIds.drawableIdP);
                        deleteButton.setBackground(dP);
                        deleteButton.setVisibility(VISIBLE);
                    }
                }
            }
        } else if (state == SelectionState.SELECTED_FOR_GROUPING) {
            // SELECTED_FOR_GROUPING: every handle is hidden, the border shows the grouping mode
            // and only a PARENT control keeps deleteButton with drawableIdP.
            leftHandle.setVisibility(INVISIBLE);
            arrowLeft.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            arrowUp.setVisibility(INVISIBLE);
            bottomRightHandle.setVisibility(INVISIBLE);
            rotateHandle.setVisibility(INVISIBLE);
            bottomHandle3.setVisibility(INVISIBLE);
            deleteHandle.setVisibility(INVISIBLE);
            setHandleVisibility(INVISIBLE);
            selectionBorder.setCurrentState(SelectionBorderView.SelectionState.SELECTED_GROUPING);
            if (anchorType == ModelType.PARENT) {
                Drawable dP = AppCompatResources.getDrawable(getContext(), DrawableIds.drawableIdP);
                deleteButton.setBackground(dP);
                deleteButton.setVisibility(VISIBLE);
            } else if (deleteButton != null)
                deleteButton.setVisibility(INVISIBLE);
        } else if (state == SelectionState.EDITING || state == SelectionState.EDITING_IN_GROUP) {
            // EDITING and EDITING_IN_GROUP: the transform handles follow compact, while the lock
            // toggle and deleteHandle are hidden.
            if (compact) {
                rotateHandle.setVisibility(INVISIBLE);
                bottomHandle3.setVisibility(INVISIBLE);
                setHandleVisibility(INVISIBLE);
            } else {
                rotateHandle.setVisibility(VISIBLE);
                bottomHandle3.setVisibility(VISIBLE);
                setHandleVisibility(VISIBLE);
            }
            bottomRightHandle.setVisibility(INVISIBLE);
            deleteHandle.setVisibility(INVISIBLE);
            if (deselected) {
                selectionBorder.setCurrentState(SelectionBorderView.SelectionState.UNSELECTED);
            } else {
                selectionBorder.setCurrentState(SelectionBorderView.SelectionState.EDITING);
            }
            if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT) {
                // In a group a PARENT or TEXT control shows only deleteButton with drawableIdO and
                // hides the handles made visible above.
                if (state == SelectionState.EDITING_IN_GROUP) {
                    Drawable dO = AppCompatResources.getDrawable(getContext(), DrawableIds.drawableIdO);
                    deleteButton.setBackground(dO);
                    deleteButton.setVisibility(VISIBLE);
                    rotateHandle.setVisibility(INVISIBLE);
                    bottomHandle3.setVisibility(INVISIBLE);
                    deleteHandle.setVisibility(INVISIBLE);
                    setHandleVisibility(INVISIBLE);
                    leftHandle.setVisibility(INVISIBLE);
                    arrowLeft.setVisibility(INVISIBLE);
                    rightHandle.setVisibility(INVISIBLE);
                    arrowUp.setVisibility(INVISIBLE);
                } else if (hidden) {
                    rotateHandle.setVisibility(INVISIBLE);
                    bottomHandle3.setVisibility(INVISIBLE);
                    deleteHandle.setVisibility(INVISIBLE);
                    setHandleVisibility(INVISIBLE);
                    if (deleteButton != null)
                        deleteButton.setVisibility(INVISIBLE);
                    leftHandle.setVisibility(INVISIBLE);
                    arrowLeft.setVisibility(INVISIBLE);
                    rightHandle.setVisibility(INVISIBLE);
                    arrowUp.setVisibility(INVISIBLE);
                } else {
                    leftHandle.setVisibility(VISIBLE);
                    arrowLeft.setVisibility(VISIBLE);
                    rightHandle.setVisibility(VISIBLE);
                    arrowUp.setVisibility(VISIBLE);
                    Drawable dO = AppCompatResources.getDrawable(getContext(), DrawableIds.drawableIdO);
                    if (dO != null) {
                        deleteButton.setBackground(dO);
                        deleteButton.setVisibility(VISIBLE);
                    }
                }
            }
        } else if (state == SelectionState.EDITING_CHILD_SELECTED || state == SelectionState.EDITING_CHILD_SELECTED_GROUP) {
            // With a child selected this control keeps the editing border and hides all of its own
            // handles.
            selectionBorder.setCurrentState(SelectionBorderView.SelectionState.EDITING);
            rotateHandle.setVisibility(INVISIBLE);
            bottomHandle3.setVisibility(INVISIBLE);
            deleteHandle.setVisibility(INVISIBLE);
            bottomRightHandle.setVisibility(INVISIBLE);
            deleteButton.setVisibility(INVISIBLE);
            setHandleVisibility(INVISIBLE);

            leftHandle.setVisibility(INVISIBLE);
            arrowLeft.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            arrowUp.setVisibility(INVISIBLE);
        }
        return true;
    }
    /**
     * Screen center of this view captured at gesture start; rotateToPoint, resizeHeight and
     * resizeWidth measure against it.
     */
    private PointF globalCenter;
    private Utils.ViewCorners startCorners;
    float startBaseWidth = 0.0F;
    float startBaseHeight = 0.0F;
    View bottomCenterHandle;
    View bottomLeftHandle;


    /**
     * Rotates point about center by angle in radians. With y pointing down, a positive angle turns
     * clockwise on screen: (10, 0) about the origin by pi/2 gives (0, 10).
     */
    private PointF rotatePoint(PointF point, PointF center, float angle) {
        float f = point.x - center.x;
        float f2 = point.y - center.y;
        double d = f;
        double d2 = angle;
        double d3 = f2;
        float rotatedX = (float) (Math.cos(d2) * d - Math.sin(d2) * d3);
        float rotatedY = (float) (d * Math.sin(d2) + d3 * Math.cos(d2));
        return new PointF(rotatedX + center.x, rotatedY + center.y);
    }

    /**
     * Strips guideInset from each side, rotates the four content corners about the content center
     * by the angle in degrees and returns their axis-aligned bounding box. Example: content 100 x
     * 50 rotated 90 degrees gives a 50 x 100 box with the same center. l, t, w and h are truncated
     * to ints first.
     */
    private RectF rotatedBounds(float left, float top, float right, float bottom, float angleRadThis) {
        int l = (int) (((float)guideInset) + left);
        int t = (int) (((float)guideInset) + top);
        int w = (int) ((right - left) - (guideInset * 2));
        int h = (int) ((bottom - top) - (guideInset * 2));
        int cx = (w / 2) + l;
        int cy = (h / 2) + t;
        int r = l + w;
        int b = t + h;
        PointF topLeft = new PointF((float) l, (float) t);
        PointF topRight = new PointF((float) r, (float) t);
        PointF bottomLeft = new PointF((float) l, (float) b);
        PointF bottomRight = new PointF((float) r, (float) b);
        PointF centerpoint = new PointF((float) cx, (float) cy);
        PointF newTopleft = rotatePoint(topLeft, centerpoint, (float) Math.toRadians((double) angleRadThis));
        PointF newTopRight = rotatePoint(topRight, centerpoint, (float) Math.toRadians((double) angleRadThis));
        PointF newBottomLeft = rotatePoint(bottomLeft, centerpoint, (float) Math.toRadians((double) angleRadThis));
        PointF newBottomRight = rotatePoint(bottomRight, centerpoint, (float) Math.toRadians((double) angleRadThis));
        float minX = Math.min(newTopleft.x, Math.min(newBottomLeft.x, Math.min(newTopRight.x, newBottomRight.x)));
        float maxX = Math.max(newTopleft.x, Math.max(newBottomLeft.x, Math.max(newTopRight.x, newBottomRight.x)));
        float minY = Math.min(newTopleft.y, Math.min(newBottomLeft.y, Math.min(newTopRight.y, newBottomRight.y)));
        float maxY = Math.max(newTopleft.y, Math.max(newBottomLeft.y, Math.max(newTopRight.y, newBottomRight.y)));
        return new RectF(minX, minY, maxX, maxY);
    }

    /**
     * Changes the border only for an unselected control, so a selected or editing neighbor keeps
     * its own border while acting as a reference. Always returns true.
     */
    private boolean markAsReference(int myId) {
        if (state == SelectionState.NONE) {
            targetView.setCurrentState(SelectionBorderView.SelectionState.AS_REFERENCE);
        }
        return true;
    }

    /**
     * Same rule as markAsReference: only an unselected control returns to the plain border.
     */
    private boolean markAsUnselected() {
        if (state == SelectionState.NONE) {
            targetView.setCurrentState(SelectionBorderView.SelectionState.UNSELECTED);
        }
        return true;
    }

    /**
     * Converts the proposed outer bounds of this view, in parent coordinates and including
     * guideInset, into fractions of the parent's content area, stores them and reports them. It
     * throws when the parent is the PageControllerView and returns quietly when there is no
     * parent.
     */
    private void notifySizeChanged(int l, int t, int r, int b, boolean isScaling, boolean isMoving) {
        if (getParent() instanceof PageControllerView) {
            throw new RuntimeException("With the new architecture - this shouldnt have happened - How is the BaseController size changing");
        }
        int offSet = 0;
        boolean isFlippedH = false;
        boolean isFlippedV = false;
        if (getParent() instanceof ModelControlView) {
            offSet = ((ModelControlView) getParent()).guideInset;
            isFlippedH = ((ModelControlView) getParent()).flippedHorizontal != 0;
            isFlippedV = ((ModelControlView) getParent()).flippedVertical != 0;
        }
        // calculate the center point based on values.
        int w = (r - l) - (guideInset * 2);
        int h = (b - t) - (guideInset * 2);
        float newRotation = rotation2;

        // The instanceof tests above accept a null parent; this return sits before the first cast
        // of getParent().
        if (getParent() == null) return;

        int parentWidth = ((ViewGroup)getParent()).getWidth();
        // The parent's insets are removed from the height here and from the width at each use
        // below.
        int parentHeight = ((ViewGroup)getParent()).getHeight() - (2 * offSet);



        Log.i("Scaling", "View Id" + groupIndex + " parent left" + ((ViewGroup) getParent()).getLeft() + " top " + ((ViewGroup) getParent()).getTop() + " right " + ((ViewGroup) getParent()).getRight() + " bottom" + ((ViewGroup) getParent()).getBottom());
        Log.i("Scaling", "View Id" + groupIndex + " Current left" + getLeft() + " top " + getTop() + " right " + getRight() + " bottom" + getBottom());
        Log.i("Scaling", "View Id" + groupIndex + " What we want left" + l + " top " + t + " right " + r + " bottom" + b);
        Log.i(logTag, "new Rect Before centerPoint "+this.centerX+" Y"+centerY+ " width "+this.relWidth+" Height"+relHeight);
        // Example: parent 1000 wide with a 100 px inset leaves 800; l 200 and content width 200
        // give centerX (200 + 100) / 800 = 0.375. The margins cancel only because the parent's
        // inset equals this view's, both converted from the same 200 in initChildViews.
        centerX = (float)(l+(w/2))/(parentWidth-(2*offSet));
        centerY = (float)(t + (h / 2))/(parentHeight);
        float rectWidth = (float)w/(parentWidth-(2*offSet));
        float rectHeight = (float)h/(parentHeight);


        // Compares rounded pixel sizes; a pure move leaves the stored fractions untouched instead
        // of re-deriving them from rounded pixels.
        boolean sizeChanged = Math.round((float) w) != Math.round(((float) relWidth) * ((float) (parentWidth - (offSet * 2)))) ||
                Math.round((float) h) != Math.round(((float) relHeight) * ((float) (parentHeight)));

        if (sizeChanged) {
            Log.i("RKSIZE", "Size Changed old width" + this.relWidth + "old H" + this.relHeight + " new W" + rectWidth + "newH" + rectHeight);
            this.relWidth = rectWidth;
            this.relHeight = rectHeight;
            this.baseWidth = rectWidth;
            this.baseHeight = rectHeight;
        }
        Log.i(logTag, "new Rect After centerPoint "+this.centerX+" Y"+centerY+ " width "+this.relWidth+" Height"+relHeight);
        float newFlippedRotation = newRotation;

        if (editorRef != null && editorRef.get()!=null) {
            // layoutChildren mirrors the center of a child of a flipped parent, so the value read
            // from the screen is mirrored back before it is stored or reported.
            if (isFlippedH) {
                centerX =  1.0f - centerX;
            }
            if (isFlippedV) {
                centerY = 1.0f - centerY;
            }

            // New top-left in fractions, derived from the possibly mirrored center.
            float relX = centerX - (relWidth / 2f);
            float relY = centerY - (relHeight / 2f);
            // Top-left at gesture start: the start center minus half the start size.
            float actualX = startCenterX - (originX / 2f);
            float actualY = startCenterY - (originY / 2f);


            // Only parent-anchored scaling reports an update. forGroup is true only while this
            // control is EDITING; every other case goes to notifyLayout.
            if (isScaling && anchorType == ModelType.PARENT) {
                // In the shown callers isScaling is true only for the edge resizes (resizeHeight
                // and resizeWidth); corner resizes, moves and center scaling pass false and always
                // go to notifyLayout.
                boolean forGroup = false;
                if (state == SelectionState.EDITING) {
                    forGroup = true;
                }

                ((ModelListener) editorRef.get()).onItemTransform(groupIndex, actualX, actualY, this.originX, this.originY, this.rotation,
                        this.startBaseWidth, this.startBaseHeight,
                        relX, relY, this.relWidth, this.relHeight, newFlippedRotation,
                        this.baseWidth, this.baseHeight, isMoving, forGroup
                );
            } else {
                ((ModelListener) editorRef.get()).notifyLayout(groupIndex, actualX, actualY, this.originX, this.originY, this.rotation,
                        this.startBaseWidth, this.startBaseHeight,
                        relX, relY, this.relWidth, this.relHeight, newFlippedRotation,
                        this.baseWidth, this.baseHeight, isMoving);
            }

        }
    }

    /**
     * Rescales alive by maxProgress / all, turns the result into a 0..255 alpha by treating it as
     * a percentage, and hands the dash length (deadline) and alpha to the border, repeating for
     * each ancestor with deadline raised by 10. Example: alive 100, maxProgress equal to all gives
     * 100 and alpha 255. Nothing happens when all is not positive. Always returns true.
     */
    private boolean propagateAlpha(int alive, int all, int deadline) {
        if (all > 0) {
            // Guards against a division by zero
            alive = (alive * (maxProgress)) / all;
            int alpha = (int) ((255f * (float) alive) / 100f);
            ViewGroup parentGroup = (ViewGroup) getParent();
            if (parentGroup instanceof ModelControlView) {
                deadline += 10;
                ((ModelControlView) parentGroup).propagateAlpha(alive, all, deadline);
            }
            targetView.setDashAndAlpha(deadline, alpha);
        }
        return true;
    }

    /**
     * Returns false, and starts nothing, when no hit tester is alive. Otherwise it flags the
     * motion, hides the handles of all nested controls and registers groupIndex as pending with
     * the editor.
     */
    private boolean startMotion() {
        boolean success = false;
        if(hitTesterRef!=null && hitTesterRef.get()!=null) {
            success=true;
            setMoving(true);
            setChildrenState(true);
            Log.i(logTag," Setting view in motion " + groupIndex);
            if(editorRef!=null && editorRef.get()!=null) {
                ((ModelListener)editorRef.get()).setPendingId(groupIndex);
            }
        }
        return success;
    }

    /**
     * The border and the nested controls share the content box inset by guideInset, so child
     * fractions are measured against this view's content area, not its outer bounds.
     */
    private void layoutContent(int l, int t, int r, int b) {
        int right = r - l - guideInset;
        int bottom = b - t - guideInset;

        // Inset the target view by the guide padding
        targetView.layout(guideInset, guideInset, right, bottom);
        layoutChildren(guideInset, guideInset, right, bottom);
    }

    /**
     * Turns each child's fractions into outer bounds. Example: content 800 x 600 starting at 100
     * in both axes, child center (0.5, 0.5), size (0.25, 0.5), child inset 100: left 0.375 * 800 +
     * 100 - 100 = 300, right 700, top 100 + 150 - 100 = 150, bottom 650.
     */
    private void layoutChildren(int l, int t, int r, int b) {
        for (int a = 0; a < getChildCount(); a++) {
            if (getChildAt(a) instanceof ModelControlView) {
                ModelControlView temp = (ModelControlView) getChildAt(a);
                float parentWidth = (float) (r - l);
                float parentHeight = (float) (b - t);

                // Calculate child bounds based on its relative center & size
                int childL = (int) ((temp.centerX - temp.relWidth / 2f) * parentWidth) + l
                        - temp.guideInset;
                int childT = t + (int) ((temp.centerY - temp.relHeight / 2f) * parentHeight)
                        - temp.guideInset;
                int childR = (int) ((temp.centerX + temp.relWidth / 2f) * parentWidth) + l
                        + temp.guideInset;
                int childB = t + (int) ((temp.centerY + temp.relHeight / 2f) * parentHeight)
                        + temp.guideInset;

                float newRotation = temp.rotation2;

                // Mirroring across both axes is a point reflection, which keeps the angle, so the
                // rotation is not negated in this case.
                if (flippedHorizontal == 1 && flippedVertical == 1) {
                    int xCenter = (int)(parentWidth+(2 * temp.guideInset)) / 2;
                    int yCenter = (int)(parentHeight+(2 * temp.guideInset)) / 2;
                    // Mirrored left/top become the new right/bottom
                    int mirroredR = xCenter - (childL - xCenter);
                    int mirroredB = yCenter - (childT - yCenter);
                    childL = xCenter - (childR - xCenter);
                    childT = yCenter - (childB - yCenter);
                    childR = mirroredR;
                    childB = mirroredB;
                } else if (flippedHorizontal == 1) {
                    // Mirrors both edges across xCenter and swaps them. Example with xCenter 500:
                    // left 100 and right 500 become left 500 and right 900; a single mirror also
                    // reverses the rotation direction.
                    int xCenter = (int)(parentWidth+(2 * temp.guideInset)) / 2;
                    int cntr_x = (childR - xCenter);
                    int tempL = xCenter - cntr_x;
                    cntr_x = (childL - xCenter);
                    childR = xCenter - cntr_x;
                    childL = tempL;
                    newRotation = -temp.rotation2;
                } else if (flippedVertical == 1) {
                    // Calculate Flipped Vertical Rect
                    int yCenter = (int)(parentHeight+(2 * temp.guideInset)) / 2;
                    int cntr_y = (childB - yCenter);
                    int tempT = yCenter - cntr_y;

                    cntr_y = (childT - yCenter);
                    childB = yCenter - cntr_y;
                    childT = tempT;
                    newRotation = -temp.rotation2;
                }
                temp.layout(childL, childT, childR, childB);
                // The displayed angle is the stored one, negated when exactly one axis of this
                // control is flipped.
                temp.setRotation(newRotation);
            }
        }
    }

    /**
     * Centers rightHandle horizontally on the bottom content edge and arrowUp on the top content
     * edge; only the size r - l and b - t matter, not the absolute offsets.
     */
    private void layoutTopHandles(int l, int t, int r, int b) {
        int width = r - l;
        int right = (width - handleSize) / 2;
        int left = (b - t) - guideInset - (handleSize / 2);

        rightHandle.layout(right, left, right + handleSize, left + handleSize);
        int top = (width - handleSize) / 2;
        int bottom = guideInset - handleSize + (handleSize / 2);
        arrowUp.layout(top, bottom, top + handleSize, bottom + handleSize);
    }

    /**
     * Puts the top-left of bottomHandle3 at the bottom-right content corner; layoutHandles runs
     * later and may move it beside the content.
     */
    private void layoutBottomHandle(int l, int t, int r, int b) {
        bottomHandle3.layout(r - l - guideInset, b - t - guideInset,
                r - l - guideInset + handleSize, b - t - guideInset + handleSize);
    }

    /**
     * Sets the strip's orientation first, because the horizontal and vertical sizes differ, then
     * centers it on point.
     */
    private void layoutSizeIndicator(Point point, boolean isHorizontal) {
        handleGroup.setHorizontal(isHorizontal);
        Rect currentSize = isHorizontal ? handleGroup.getHorizontalSize() : handleGroup.getVerticalSize();
        int width = currentSize.width();
        int height = currentSize.height();
        int left = point.x - (width / 2);
        int right = left + width;
        int top = point.y - (height / 2);
        int bottom = top + height;
        handleGroup.layout(left, top, right, bottom);
    }

    /**
     * Centers each corner handle on a content corner, half a handle inside and half outside.
     */
    private void layoutCornerHandles(int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        int left = guideInset - handleSize / 2;
        int top = guideInset - handleSize / 2;
        bottomHandle.layout(left, top, left + handleSize, top + handleSize);

        left = width - guideInset - handleSize / 2;
        top = guideInset - handleSize / 2;
        topHandle.layout(left, top, left + handleSize, top + handleSize);

        left = guideInset - handleSize / 2;
        top = height - guideInset - handleSize / 2;
        topRightHandle.layout(left, top, left + handleSize, top + handleSize);

        left = width - guideInset - handleSize / 2;
        top = height - guideInset - handleSize / 2;
        bottomHandle2.layout(left, top, left + handleSize, top + handleSize);
    }

    /**
     * The order matters: layoutHandles runs last and overrides the position layoutBottomHandle
     * gave to bottomHandle3 whenever a side fits in the page.
     */
    private void layoutAll(int l, int t, int r, int b) {
        layoutContent(l, t, r, b);
        layoutBottomHandle(l, t, r, b);
        layoutCornerHandles(l, t, r, b);
        layoutSideHandles(l, t, r, b);
        layoutTopHandles(l, t, r, b);
        layoutHandles(l, t, r, b);
    }

    /**
     * Centers leftHandle vertically on the right content edge and arrowLeft on the left content
     * edge.
     */
    private void layoutSideHandles(int l, int t, int r, int b) {
        int left = (r - l - guideInset) - handleSize / 2;
        int top = ((b - t) - handleSize) / 2;
        leftHandle.layout(left, top, left + handleSize, top + handleSize);

        int right = guideInset - (handleSize / 2);
        int bottom = ((b - t) - handleSize) / 2;
        arrowLeft.layout(right, bottom, right + handleSize, bottom + handleSize);
    }

    /**
     * Clears the motion flag and the hidden state of nested controls, then returns whether the
     * editor accepted clearing the pending id; false when the editor is gone.
     */
    private boolean endMotion() {
        setMoving(false);
        setChildrenState(false);
        return editorRef!=null && editorRef.get()!=null && ((ModelListener)editorRef.get()).clearPendingId(groupIndex);
    }


    /**
     * Angle of the touch around the captured screen center in degrees, added as a delta to the
     * start angle. Example: starting below the center (-90) and moving to its right (180) adds
     * 270, which normalization later maps into [0, 360).
     */
    private void rotateToPoint(float x, float y, boolean isFinalCommit) {
        // Calculate angle between the global center and the touch point
        PointF center = globalCenter;
        float startAngleCurrent = (float) Math.toDegrees(Math.atan2(
                center.y - y,
                center.x - x
        ));

        float newRotation = startRotation + startAngleCurrent - startAngle;
        setRotationDegrees(newRotation, isFinalCommit);
    }

    /**
     * Applies an angle in degrees only while the control is unlocked, optionally snapping to right
     * angles, then reports it. On commit it clears the rotation guides and ends the motion even
     * when locked. Always returns true.
     */
    private boolean setRotationDegrees(float newRotationDegrees, boolean isFinalCommit) {
        float finders = 0;
        if(!movable) {
            // 1. Normalize to 0-360
            finders = newRotationDegrees % 360;
            float snapped = 0.0F;
            if (finders < 0) finders += 360;

            // 2. Angular snapping
            if (ViewConfig.enabled) {
                int threshold = snapThreshold2;
                // Within 45 degrees of 90 the guide is drawn; within 5 degrees the angle becomes
                // exactly 90. Example: 60 flags the guide and stays 60, 93 becomes 90. The same
                // rule applies around 270.
                if (finders > 90 - threshold && finders < threshold + 90) {
                    if (finders > 90 - snapTolerance2 && finders < snapTolerance2 + 90) {
                        snappedExact = true;
                        finders = 90;
                    } else {
                        snappedExact = false;
                        snappingRotation = true;
                    }
                } else if (finders > 270 - threshold && finders < threshold + 270) {
                    if (finders > 270 - snapTolerance2 && finders < snapTolerance2 + 270) {
                        snappedExact = true;
                        finders = 270;
                    } else {
                        snappedExact = false;
                        snappingRotation = true;
                    }
                } else {
                    snappingRotation = false;
                    snappedExact = false;
                }
                // Outside the band around 0 the angle is checked against 180 and 360: 183 becomes
                // 180, and 357 ends as 0 because snapped stays at its initial 0.
                if (!(finders > -threshold) || !(finders < threshold)) {
                    if (finders > 180 - threshold && finders < threshold + 180) {
                        if (finders > 180 - snapTolerance2 && finders < snapTolerance2 + 180) {
                            snappedExact = true;
                            finders = 180;
                        }
                        snappedAxis = true;
                    } else if (finders >= 360 - threshold && finders < threshold + 360) {
                        if (finders > 360 - snapTolerance2 && finders < snapTolerance2 + 360) {
                            snappedExact = true;
                        } else {
                            snapped = finders;
                        }
                        snappedAxis = true;
                        finders = snapped;
                    } else {
                        snappedAxis = false;
                        snappedExact = false;
                    }
                } else {
                    // Inside [0, 45) the angle snaps to 0 within 5 degrees and otherwise keeps its
                    // value; either way snappedAxis is set.
                    if (finders > -snapTolerance2 && finders < snapTolerance2) {
                        snappedExact = true;
                    } else {
                        snapped = finders;
                    }
                    snappedAxis = true;
                    finders = snapped;
                }
            }
            // The view shows the angle before any flip negation below.
            rotation2 = finders;

            setRotation(rotation2);

            invalidate();
            // Handle placement depends on the final angle, so it is redone only on the committing
            // call.
            if (isFinalCommit) {
                layoutHandles(getLeft(), getTop(), getRight(), getBottom());
            }

            if(editorRef !=null && editorRef.get()!=null) {
                boolean horizontalFlip = false;
                boolean verticalFlip = false;
                float relX = centerX - (relWidth / 2f);
                float relY = centerY - (relHeight / 2f);
                // rotation2 itself is negated once per flipped parent axis, so the stored and
                // reported angle is in the frame that layoutChildren negates again when it lays
                // out this view.
                if (getParent() instanceof ModelControlView) {
                    horizontalFlip = ((ModelControlView) getParent()).flippedHorizontal != 0;
                    verticalFlip = ((ModelControlView) getParent()).flippedVertical != 0;
                }
                if (horizontalFlip) {
                    rotation2 = -rotation2;
                }
                if (verticalFlip) {
                    rotation2 = -rotation2;
                }

                // The report carries the start geometry and the new angle, with isFinalCommit as
                // the moving flag.
                float actualX = startCenterX - (this.originX / 2f);
                float actualY = startCenterY - (this.originY / 2f);
                ((ModelListener) editorRef.get()).notifyLayout(groupIndex, actualX, actualY, this.originX, this.originY, this.rotation,
                        this.baseWidth, this.baseHeight,
                        relX, relY, this.relWidth, this.relHeight, this.rotation2,
                        this.baseWidth, this.baseHeight, isFinalCommit);
            }

        }
        // Runs whether or not the control is locked, so a locked rotation still ends its motion on
        // release.
        if (isFinalCommit) {
            snappedAxis = false;
            snappingRotation = false;
            invalidate();
            endMotion();
        }

        return true;
    }

    /**
     * Snapshot for rotateToPoint: the touch position, the outer bounds, the screen center and the
     * angle of the touch around it, plus the start geometry reported with each update.
     */
    private void beginRotation(float x, float y) {
        this.downX = x;
        this.downY = y;
        this.startRect = new RectF(getLeft(), getTop(), getRight(), getBottom());

        // The global center is used so the angle is measured in screen coordinates
        globalCenter = Utils.getGlobalCenterPoints(this);
        // getRotation returns the displayed angle, which may be the negated stored angle for a
        // child of a flipped parent.
        this.startRotation = getRotation();
        startAngle = (float) Math.toDegrees(Math.atan2(
                globalCenter.y - downY,
                globalCenter.x - downX));

        startCenterX = this.centerX;
        startCenterY = this.centerY;
        originX = this.relWidth;
        originY = this.relHeight;
        rotation = rotation2;
        startBaseWidth = baseWidth;
        startBaseHeight = baseHeight;
    }

    /**
     * Asks the hit tester for the model layers under groupIndex and re-adds each one not pending
     * removal with groupIndex as its parent, setting the page zoom to the current rendering time
     * after each addition. Returns false only when no hit tester is alive.
     */
    private boolean refreshChildren() {
        if(hitTesterRef==null || hitTesterRef.get()==null) return false;
        ArrayList<AnimatedModel> childModelList = ((PageItemView)hitTesterRef.get()).getLayerList(groupIndex);
        if (childModelList != null && childModelList.size() > 0) {
            for (int childId = 0; childId < childModelList.size(); childId++) {
                AnimatedModel child = childModelList.get(childId);
                if (!child.isPendingRemoval()) {
                    ((PageItemView)hitTesterRef.get()).addModel(child.getModelId(), groupIndex, child.getType(),
                            child.getPosX(), child.getPosY(), child.getWidth(), child.getHeight(), child.getRotation(),
                            child.getPivotX(), child.getPivotY(), child.getFlipX(), child.getFlipY(), child.getStartTime(),
                            child.getDuration(), child.isLocked(), child.getIndexInParent(), 0L);

                    ((PageItemView)hitTesterRef.get()).setPageZoom(((PageItemView)hitTesterRef.get()).getCurrentRenderingTime());
                }
            }
        }
        return true;
    }

    int anchorCorner = 1;
    int outlineColor = Color.BLUE;
    /**
     * Parent chain angle in radians captured by beginDrag; resizeHeight and resizeWidth add it to
     * the own rotation when they locate the fixed edge on screen.
     */
    private float parentAngleRad = 0f;
    int offsetX = 0;
    int offsetY = 0;
    boolean moved = false;
    boolean scaling = false;
    boolean rotating = false;

    Paint paint = new Paint();
    int fillColor = Color.argb(85, 255, 255, 0);
    Path innerPath = new Path();
    Utils.ViewCorners cachedScreenPoints = null;
    View arrowRight;

    /**
     * Segment in this control's coordinates; findNearestGuide leaves start null to signal that
     * nothing was close enough.
     */
    class GuideLine {
        PointF start;
        PointF end;
    }

    // Leaves editing mode and returns to plain selection or to selection for grouping
    public boolean toggleGrouping(boolean defer) {
        // Only the four editing states change anything; any other state returns true at once.
        boolean success;
        if (state != SelectionState.EDITING && state != SelectionState.EDITING_CHILD_SELECTED && state != SelectionState.EDITING_IN_GROUP && state != SelectionState.EDITING_CHILD_SELECTED_GROUP) {
            success = true;
        } else {
            // Kept because deselect sets the state to NONE before the new state is chosen.
            SelectionState previousState = state;
            deselect(defer);
            if (previousState != SelectionState.EDITING && previousState != SelectionState.EDITING_CHILD_SELECTED) {
                // Editing inside a group returns to SELECTED_FOR_GROUPING and tells the editor
                // through onItemSelected; plain editing returns to SELECTED through onItemToggled.
                state = SelectionState.SELECTED_FOR_GROUPING;
                if (editorRef != null && editorRef.get() != null)
                    ((ModelListener) editorRef.get()).onItemSelected(groupIndex, anchorType, defer);
            } else {
                state = SelectionState.SELECTED;
                if (editorRef != null && editorRef.get() != null)
                    ((ModelListener) editorRef.get()).onItemToggled(groupIndex, defer);
            }
            success = updateVisibility();
            ViewGroup parent = (ViewGroup) getParent();
            if (parent instanceof ModelControlView) {
                ModelControlView parentControlView = (ModelControlView) parent;
                // Restores the parent's border at full strength using the parent's own
                // maxProgress, starting with a dash value of 5.
                parentControlView.propagateAlpha(100, parentControlView.maxProgress, 5);
            }
        }
        return success;
    }

    public boolean toggleEditing(boolean defer) {
        // Already editing: nothing changes and no notification is sent.
        if (state == SelectionState.EDITING || state == SelectionState.EDITING_IN_GROUP) {
            return true;
        }
        // Only SELECTED enters plain EDITING; any other state, NONE and SELECTED_FOR_GROUPING
        // included, enters EDITING_IN_GROUP and tells the editor through onItemRemoved.
        if (state == SelectionState.SELECTED) {
            state = SelectionState.EDITING;
        } else {
            state = SelectionState.EDITING_IN_GROUP;
        }
        if (state == SelectionState.EDITING_IN_GROUP) {
            if (editorRef != null && editorRef.get() != null)
                ((ModelListener) editorRef.get()).onItemRemoved(groupIndex, anchorType);
        }
        // The child layers are re-added before the handles are refreshed and before the editor
        // receives onItemStatus.
        refreshChildren();
        boolean success = updateVisibility();
        if (editorRef != null && editorRef.get() != null)
            ((ModelListener) editorRef.get()).onItemStatus(groupIndex, defer);
        // Full-strength border for this control and its ancestors, starting with a dash value of
        // minSize (10 by default) and adding 10 per ancestor.
        propagateAlpha(100, maxProgress, minSize);
        if (anchorType == ModelType.TEXT) {
            if (editorRef != null) {
                editorRef.get();
            }
        }
        return success;
    }

    // Builds a guide line through the edge or center of the rotated bounds nearest to the given coordinate
    GuideLine computeGuide(RectF bounds, float parentRotationRad, float axisCoord, boolean isYAxis) {
        // Within the rotated bounding box of another control, picks the edge or center on the
        // requested axis nearest to axisCoord; on ties left or top wins over right or bottom, and
        // both win over the center. The line extends guideInset beyond the box at both ends. The
        // angle is in degrees.
        RectF rotated = rotatedBounds(bounds.left, bounds.top, bounds.right, bounds.bottom, parentRotationRad);
        GuideLine guide = new GuideLine();
        if (!isYAxis) {
            float leftDiff = Math.abs(rotated.left - axisCoord);
            float rightDiff = Math.abs(rotated.right - axisCoord);
            float centerDiff = Math.abs(rotated.centerX() - axisCoord);

            if (leftDiff <= rightDiff && leftDiff <= centerDiff) {
                guide.start = new PointF(rotated.left, rotated.top - guideInset);
                guide.end = new PointF(rotated.left, rotated.bottom + guideInset);
            } else if (rightDiff <= leftDiff && rightDiff <= centerDiff) {
                guide.start = new PointF(rotated.right, rotated.top - guideInset);
                guide.end = new PointF(rotated.right, rotated.bottom + guideInset);
            } else {
                guide.start = new PointF(rotated.centerX(), rotated.top - guideInset);
                guide.end = new PointF(rotated.centerX(), rotated.bottom + guideInset);
            }
        } else {
            float topDiff = Math.abs(rotated.top - axisCoord);
            float bottomDiff = Math.abs(rotated.bottom - axisCoord);
            float centerDiff = Math.abs(rotated.centerY() - axisCoord);

            if (topDiff <= bottomDiff && topDiff <= centerDiff) {
                guide.start = new PointF(rotated.left - guideInset, rotated.top);
                guide.end = new PointF(rotated.right + guideInset, rotated.top);
            } else if (bottomDiff <= topDiff && bottomDiff <= centerDiff) {
                guide.start = new PointF(rotated.left - guideInset, rotated.bottom);
                guide.end = new PointF(rotated.right + guideInset, rotated.bottom);
            } else {
                guide.start = new PointF(rotated.left - guideInset, rotated.centerY());
                guide.end = new PointF(rotated.right + guideInset, rotated.centerY());
            }
        }
        return guide;
    }

    /**
     * Snapshot for a drag or resize: touch point, outer bounds, screen corners of the border,
     * screen center, parent angle, distance from the center and the start geometry reported later.
     * A PARENT control also tells the editor that a touch started.
     */
    private void beginDrag(float x, float y) {
        downX = x;
        downY = y;
        startRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
        startScreenPoints = Utils.getPointsOfViewInScreenCoordinates(targetView);
        globalCenter = Utils.getGlobalCenterPoints(this);
        parentAngleRad = (float) Math.toRadians(getParentAngle());
        float dx = x - globalCenter.x;
        float dy = y - globalCenter.y;
        // startRadius is read back only when scaleBy logs its result.
        startRadius = (float) Math.sqrt(dx * dx + dy * dy);
        startCenterX = centerX;
        startCenterY = centerY;
        originX = relWidth;
        originY = relHeight;
        rotation = rotation2;
        startBaseWidth = baseWidth;
        startBaseHeight = baseHeight;
        if (anchorType == ModelType.PARENT) {
            ((ModelListener) editorRef.get()).onParentTouchStarted(groupIndex);
        }
    }

    // Changes the height while the top or the bottom edge stays in place
    private void resizeHeight(float touchX, float touchY, boolean anchorBottom, boolean animate) {
        // The fixed edge is the top one, or the bottom one when anchorBottom is true; its midpoint
        // is placed on screen by rotating about the captured center through the parent angle plus
        // the own angle.
        float rotationRad = (float) Math.toRadians(rotation2);
        float edgeX = globalCenter.x;
        float topEdgeY = globalCenter.y - startRect.height() / 2.0F;
        float edgeY = anchorBottom ? globalCenter.y + startRect.height() / 2.0F : topEdgeY;
        float angle = (float) (parentAngleRad + Math.toRadians(rotation2));
        PointF anchor = rotatePoint(new PointF(edgeX, edgeY), globalCenter, angle);
        float dx = touchX - anchor.x;
        float dy = touchY - anchor.y;
        float startDx = downX - anchor.x;
        float startDy = downY - anchor.y;
        float startDistance = (float) Math.sqrt(startDx * startDx + startDy * startDy);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // The height grows by how much farther the finger is from the fixed edge than at
        // touch-down: a start height of 600 and 50 px more distance give 650.
        float newHeight = startRect.height() + (distance - startDistance);
        // The content, without the two insets, never drops below 10 px.
        if (newHeight - guideInset * 2 < 10.0F) {
            newHeight = guideInset * 2 + 10;
        }
        new RectF();
        float rectCenterX = startRect.left + startRect.width() / 2.0F;
        float halfHeight = newHeight / 2.0F;
        // The new center moves along the view's own axis only, then is rotated about the old
        // center into place.
        float newCenterY = anchorBottom ? startRect.bottom - halfHeight : startRect.top + halfHeight;
        PointF newCenter = rotatePoint(new PointF(rectCenterX, newCenterY), new PointF(startRect.centerX(), startRect.centerY()), rotationRad);
        float left;
        float top;
        float right;
        float bottom;
        if (anchorBottom) {
            // The fixed corner's screen position is turned back about the new center, giving
            // unrotated bounds that put the fixed edge in the same screen place once the view
            // rotates about its new center.
            PointF fixedCorner = rotatePoint(rotatePoint(new PointF(startRect.left, startRect.bottom),
                    new PointF(startRect.centerX(), startRect.centerY()), rotationRad), newCenter, -rotationRad);
            bottom = fixedCorner.y;
            left = fixedCorner.x;
            right = startRect.width() + left;
            top = bottom - newHeight;
        } else {
            PointF fixedCorner = rotatePoint(rotatePoint(new PointF(startRect.left, startRect.top),
                    new PointF(startRect.centerX(), startRect.centerY()), rotationRad), newCenter, -rotationRad);
            left = fixedCorner.x;
            right = startRect.width() + left;
            top = fixedCorner.y;
            bottom = newHeight + top;
        }
        RectF newRect = new RectF(left, top, right, bottom);
        Log.i(logTag, "new Rect " + newRect);
        int newLeft = (int) left;
        int newTop = (int) top;
        int newRight = (int) right;
        int newBottom = (int) bottom;
        // The release event passes animate true, which reaches the listener as the moving flag.
        notifySizeChanged(newLeft, newTop, newRight, newBottom, true, animate);
        layout(newLeft, newTop, newRight, newBottom);
    }

    // Scales the view keeping its aspect ratio; corner 0 scales around the center, 1 to 4 keep the opposite corner in place
    private void resizeFromCorner(float touchX, float touchY, boolean animate, int corner) {
        // Corner 0 measures from the center; corners 1 to 4 measure from the opposite corner of
        // the border as captured on screen at touch-down.
        Utils.ViewCorners points = startScreenPoints;
        PointF anchor = points.center;
        if (corner == 1) {
            anchor = points.bottomRight;
        } else if (corner == 2) {
            anchor = points.bottomLeft;
        } else if (corner == 3) {
            anchor = points.topRight;
        } else if (corner == 4) {
            anchor = points.topLeft;
        }
        float dx = touchX - anchor.x;
        float dy = touchY - anchor.y;
        float startDx = downX - anchor.x;
        float startDy = downY - anchor.y;
        float startDistance = (float) Math.sqrt(startDx * startDx + startDy * startDy);
        float delta = (float) Math.sqrt(dx * dx + dy * dy) - startDistance;
        // Angle of the content diagonal. Example: content 400 x 300 gives about 36.87 degrees, so
        // 50 px of finger travel adds 40 to the width and 30 to the height.
        float diagonalAngle = (float) Math.atan((startRect.height() - guideInset * 2) / (startRect.width() - guideInset * 2));
        double deltaD = delta;
        double angleD = diagonalAngle;
        float deltaWidth = (float) (Math.cos(angleD) * deltaD);
        float deltaHeight = (float) (deltaD * Math.sin(angleD));
        float contentWidth = startRect.width() - guideInset * 2;
        float contentHeight = startRect.height() - guideInset * 2;
        float newContentWidth = deltaWidth + contentWidth;
        float newContentHeight = deltaHeight + contentHeight;
        // The longer side follows the finger and the shorter one is derived from it, so the aspect
        // ratio is kept exactly: 440 wide gives 300 * 440 / 400 = 330 high.
        if (contentWidth > contentHeight) {
            newContentHeight = contentHeight * newContentWidth / contentWidth;
        } else {
            newContentWidth = contentWidth * newContentHeight / contentHeight;
        }
        // If either content side would fall below 10 px the event is ignored and the view keeps
        // its last bounds.
        if (!(newContentHeight < 10.0F) && !(newContentWidth < 10.0F)) {
            float newWidth = newContentWidth + guideInset * 2;
            float newHeight = newContentHeight + guideInset * 2;
            // The rotation captured with the screen corners places the new center and the fixed
            // corner.
            float rotationRad = (float) Math.toRadians(startScreenPoints.rotation);
            float left;
            float top;
            float right;
            float bottom;
            // Corner 0 keeps the outer center fixed and grows or shrinks evenly on every side.
            if (corner == 0) {
                left = startRect.centerX() - newWidth / 2.0F;
                right = left + newWidth;
                top = startRect.centerY() - newHeight / 2.0F;
                bottom = newHeight + top;
            } else if (corner == 1) {
                // The new center is rotated into place about the old one, and the fixed corner's
                // screen position is mapped back about it, so the fixed corner stays put on screen
                // after the rotated relayout.
                PointF newCenter = rotatePoint(new PointF(startRect.right - newWidth / 2.0F, startRect.bottom - newHeight / 2.0F),
                        new PointF(startRect.centerX(), startRect.centerY()), rotationRad);
                PointF fixedCorner = rotatePoint(rotatePoint(new PointF(startRect.right, startRect.bottom),
                        new PointF(startRect.centerX(), startRect.centerY()), rotationRad), newCenter, -rotationRad);
                right = fixedCorner.x;
                bottom = fixedCorner.y;
                top = bottom - newHeight;
                left = right - newWidth;
            } else if (corner == 2) {
                PointF newCenter = rotatePoint(new PointF(startRect.left + newWidth / 2.0F, startRect.bottom - newHeight / 2.0F),
                        new PointF(startRect.centerX(), startRect.centerY()), rotationRad);
                PointF fixedCorner = rotatePoint(rotatePoint(new PointF(startRect.left, startRect.bottom),
                        new PointF(startRect.centerX(), startRect.centerY()), rotationRad), newCenter, -rotationRad);
                left = fixedCorner.x;
                bottom = fixedCorner.y;
                top = bottom - newHeight;
                right = left + newWidth;
            } else if (corner == 3) {
                PointF newCenter = rotatePoint(new PointF(startRect.right - newWidth / 2.0F, startRect.top + newHeight / 2.0F),
                        new PointF(startRect.centerX(), startRect.centerY()), rotationRad);
                PointF fixedCorner = rotatePoint(rotatePoint(new PointF(startRect.right, startRect.top),
                        new PointF(startRect.centerX(), startRect.centerY()), rotationRad), newCenter, -rotationRad);
                right = fixedCorner.x;
                top = fixedCorner.y;
                bottom = newHeight + top;
                left = right - newWidth;
            } else if (corner == 4) {
                PointF newCenter = rotatePoint(new PointF(startRect.left + newWidth / 2.0F, startRect.top + newHeight / 2.0F),
                        new PointF(startRect.centerX(), startRect.centerY()), rotationRad);
                PointF fixedCorner = rotatePoint(rotatePoint(new PointF(startRect.left, startRect.top),
                        new PointF(startRect.centerX(), startRect.centerY()), rotationRad), newCenter, -rotationRad);
                left = fixedCorner.x;
                top = fixedCorner.y;
                bottom = newHeight + top;
                right = left + newWidth;
            } else {
                left = 0.0F;
                top = 0.0F;
                right = 0.0F;
                bottom = 0.0F;
            }
            // The parent adjusts the proposed bounds: corner 0 scales about the center through
            // snapToGuides, the other corners through snapAndGuide, which keeps the fixed corner.
            if (ViewConfig.enabled && getParent() instanceof ModelControlView) {
                new RectF();
                RectF snapped;
                if (corner == 0) {
                    snapped = ((ModelControlView) getParent())
                            .snapToGuides(this, Math.round(left), Math.round(top), Math.round(right), Math.round(bottom), animate, corner);
                } else {
                    snapped = ((ModelControlView) getParent())
                            .snapAndGuide(this, Math.round(left), Math.round(top), Math.round(right), Math.round(bottom), animate, corner);
                }
                left = snapped.left;
                top = snapped.top;
                right = snapped.right;
                bottom = snapped.bottom;
            }
            notifySizeChanged(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom), false, animate);
            layout(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
        }
    }

    // Changes the width while the left or the right edge stays in place
    private void resizeWidth(float touchX, float touchY, boolean anchorRight, boolean animate) {
        // The fixed edge is the left one, or the right one when anchorRight is true; the rest
        // mirrors resizeHeight on the other axis, with the same 10 px minimum content width.
        float rotationRad = (float) Math.toRadians(rotation2);
        float leftEdgeX = globalCenter.x - startRect.width() / 2.0F;
        float edgeY = globalCenter.y;
        float edgeX = anchorRight ? globalCenter.x + startRect.width() / 2.0F : leftEdgeX;
        float angle = (float) (parentAngleRad + Math.toRadians(rotation2));
        PointF anchor = rotatePoint(new PointF(edgeX, edgeY), globalCenter, angle);
        float dx = touchX - anchor.x;
        float dy = touchY - anchor.y;
        float startDx = downX - anchor.x;
        float startDy = downY - anchor.y;
        float startDistance = (float) Math.sqrt(startDx * startDx + startDy * startDy);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float newWidth = startRect.width() + (distance - startDistance);
        if (newWidth - guideInset * 2 < 10.0F) {
            newWidth = guideInset * 2 + 10;
        }
        new RectF();
        float halfWidth = newWidth / 2.0F;
        float newCenterX = anchorRight ? startRect.right - halfWidth : startRect.left + halfWidth;
        float rectCenterY = startRect.top + startRect.height() / 2.0F;
        PointF newCenter = rotatePoint(new PointF(newCenterX, rectCenterY), new PointF(startRect.centerX(), startRect.centerY()), rotationRad);
        float right;
        float left;
        float top;
        float bottom;
        if (anchorRight) {
            PointF fixedCorner = rotatePoint(rotatePoint(new PointF(startRect.right, startRect.top),
                    new PointF(startRect.centerX(), startRect.centerY()), rotationRad), newCenter, -rotationRad);
            right = fixedCorner.x;
            left = right - newWidth;
            top = fixedCorner.y;
            bottom = startRect.height() + top;
        } else {
            PointF fixedCorner = rotatePoint(rotatePoint(new PointF(startRect.left, startRect.top),
                    new PointF(startRect.centerX(), startRect.centerY()), rotationRad), newCenter, -rotationRad);
            left = fixedCorner.x;
            top = fixedCorner.y;
            bottom = startRect.height() + top;
            right = newWidth + left;
        }
        RectF newRect = new RectF(left, top, right, bottom);
        Log.i(logTag, "new Rect " + newRect);
        int newLeft = (int) left;
        int newTop = (int) top;
        int newRight = (int) right;
        int newBottom = (int) bottom;
        notifySizeChanged(newLeft, newTop, newRight, newBottom, true, animate);
        layout(newLeft, newTop, newRight, newBottom);
    }

    /**
     * Each of these returns true for any value.
     */
    public boolean acceptsOpacity(int alpha)           { return true; }
    public boolean acceptsScale(float scale)           { return true; }
    public boolean acceptsRotation(float angle)        { return true; }
    public boolean acceptsVisibility(int visibility)   { return true; }
    public boolean acceptsTag(String controlId)        { return true; }
    public boolean acceptsAlignment(TextModel.TextAlignment alignment) { return true; }
    public boolean acceptsCount(int value)             { return true; }

    /**
     * Switches between 0 and 1; while editing, the control leaves edit mode and the child layers
     * are re-added so they can follow the new flip.
     */
    public boolean toggleHorizontalFlip() {
        if (flippedHorizontal == 0) {
            flippedHorizontal = 1;
        } else  { flippedHorizontal = 0; }
        if (state == SelectionState.EDITING) {
            deselect(false);
            refreshChildren();
        }
        return true;
    }


    /**
     * Same as toggleHorizontalFlip for the vertical axis.
     */
    public boolean toggleVerticalFlip() {
        if (flippedVertical == 0) {
            flippedVertical = 1;
        } else  { flippedVertical = 0; }
        if (state == SelectionState.EDITING) {
            deselect(false);
            refreshChildren();
        }
        return true;
    }

    /**
     * borderPath and outlinePath are the two triangles of the border's screen quadrilateral built
     * by updateOutlines, so between them they cover the whole rotated border.
     */
    public boolean overlaps(RectF rect) {
        Region region = new Region();
        // Both rect and path are clipped to integer bounds. The outline path is tested only when
        // the border path does not intersect, and a view whose paths are both empty never overlaps.
        region.setPath(borderPath, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        boolean isNotEmpty = ! region.isEmpty();
        if (! isNotEmpty) {
            Region region2 = new Region();
            region2.setPath(outlinePath, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
            isNotEmpty = ! region2.isEmpty();
        }
        Log.i("RKGroup", "View Id" + groupIndex + " does Overlap  " + isNotEmpty);
        return isNotEmpty;
    }

    /**
     * Shoelace formula: half the absolute cross product of the three points.
     */
    private float triangleArea(PointF a, PointF b, PointF c) {
        return Math.abs((a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y)) / 2f);
    }

    // A point lies inside the rotated rect when the four triangles it forms with the corners add up to the rect's area
    private boolean isInsideBounds(RectF rect, float rotation, PointF point, PointF center) {
        // Example for a 100 x 50 rect: at the center the four triangles are 1250 each, 5000 in
        // total, equal to the area; any outside point makes the sum larger.
        PointF topLeft = rotatePoint(new PointF(rect.left, rect.top), center, rotation);
        PointF bottomLeft = rotatePoint(new PointF(rect.left, rect.bottom), center, rotation);
        PointF topRight = rotatePoint(new PointF(rect.right, rect.top), center, rotation);
        PointF bottomRight = rotatePoint(new PointF(rect.right, rect.bottom), center, rotation);
        Log.i("RKGLOBALPOINTS", "ViewId " + groupIndex + " Non matrix global points " + topLeft + " TR" + topRight + " bl" + bottomLeft + " br" +  bottomRight);
        float rectArea = rect.width() * rect.height();
        float pointArea = triangleArea(point, topLeft, bottomLeft) + triangleArea(point, bottomLeft, bottomRight) + triangleArea(point, bottomRight, topRight) + triangleArea(point, topRight, topLeft);
        // One square pixel of slack absorbs float rounding for points on an edge.
        return !(pointArea > rectArea + 1);
    }

    /**
     * Sets only the four corner resize handles.
     */
    private void setHandleVisibility(int visibility) {
        bottomHandle.setVisibility(visibility);
        topHandle.setVisibility(visibility);
        topRightHandle.setVisibility(visibility);
        bottomHandle2.setVisibility(visibility);
    }

    /**
     * Sets hidden and clears deselected on this control and then on each ancestor, refreshing the
     * handles of each. Always returns true.
     */
    private boolean propagateHidden(boolean hidden) {
        ViewGroup parent = (ViewGroup) getParent();
        this.hidden = hidden;
        deselected = false;
        updateVisibility();
        if (parent instanceof  ModelControlView) {
            ModelControlView parentControlView = (ModelControlView) parent;
            parentControlView.propagateHidden(hidden);
        }
        return true;
    }

    // Closest page guide (center or margin) within maxDistance; start stays null when none is close enough
    GuideLine findNearestGuide(float position, float maxDistance, boolean horizontal) {
        // Checks the vertical or horizontal center line and the two margin lines at guideInset
        // from each side, in that order; each later line replaces the earlier one only when
        // strictly closer. Example: width 1000, inset 100, position 490, limit 60 gives the center
        // line at x 500.
        GuideLine guide = new GuideLine();
        if (!horizontal) {
            // Vertical center line
            if (Math.abs(getWidth() / 2 - position) < maxDistance) {
                // Narrowed so a later margin line wins only when it is closer still.
                maxDistance = Math.abs(getWidth() / 2 - position);
                guide = new GuideLine();
                guide.start = new PointF(getWidth() / 2, guideInset);
                guide.end = new PointF(getWidth() / 2, getHeight() - guideInset);
            }
            // Left margin
            if (Math.abs(guideInset - position) < maxDistance) {
                maxDistance = Math.abs(guideInset - position);
                guide = new GuideLine();
                guide.start = new PointF(guideInset, guideInset);
                guide.end = new PointF(guideInset, getHeight() - guideInset);
            }
            // Right margin
            if (Math.abs(getWidth() - guideInset - position) < maxDistance) {
                // Last candidate, so the limit is not narrowed again.
                guide = new GuideLine();
                guide.start = new PointF(getWidth() - guideInset, guideInset);
                guide.end = new PointF(getWidth() - guideInset, getHeight() - guideInset);
            }
        } else {
            // Horizontal center line
            if (Math.abs(getHeight() / 2 - position) < maxDistance) {
                maxDistance = Math.abs(getHeight() / 2 - position);
                guide = new GuideLine();
                guide.start = new PointF(guideInset, getHeight() / 2);
                guide.end = new PointF(getWidth() - guideInset, getHeight() / 2);
            }
            // Top margin
            if (Math.abs(guideInset - position) < maxDistance) {
                maxDistance = Math.abs(guideInset - position);
                guide = new GuideLine();
                guide.start = new PointF(guideInset, guideInset);
                guide.end = new PointF(getWidth() - guideInset, guideInset);
            }
            // Bottom margin
            if (Math.abs(getHeight() - guideInset - position) < maxDistance) {
                guide = new GuideLine();
                guide.start = new PointF(guideInset, getHeight() - guideInset);
                guide.end = new PointF(getWidth() - guideInset, getHeight() - guideInset);
            }
        }
        return guide;
    }

    /**
     * Returns true for any offset.
     */
    public boolean isWithinBounds(float offsetX) {
        return true;
    }

    // Distance from start to the point of the line at the given position, split along the width/height angle;
    // (-1,-1) when that distance differs from the segment length by more than the snap tolerance
    PointF projectOnGuide(PointF start, PointF end, float position, float width, float height, boolean horizontal) {
        // Where the line through start and end crosses the given coordinate, measured from start,
        // split into width and height parts by the aspect angle. Example: a distance of 500 with
        // width 300 and height 400 gives (300, 400).
        float y = start.y;
        float deltaY = y - end.y;
        float x = start.x;
        // The slope is infinite when start.x equals end.x.
        float slope = deltaY / (x - end.x);
        float intercept = y - slope * x;
        float dx;
        float dy;
        if (horizontal) {
            // Horizontal guides fix y and solve the line for x; vertical guides fix x and solve
            // for y.
            dx = x - (position - intercept) / slope;
            dy = y - position;
        } else {
            dx = x - position;
            dy = y - (slope * position + intercept);
        }
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // (-1, -1) is below the callers' 10 px minimum, so their bounds stay unchanged in that
        // case.
        if (Math.abs(distance - (float) Math.sqrt(Math.pow(start.x - end.x, 2.0) + Math.pow(start.y - end.y, 2.0))) > snapTolerance) {
            return new PointF(-1.0F, -1.0F);
        }
        double angle = Math.atan(height / width);
        double cos = Math.cos(angle);
        double length = distance;
        float offsetY = (float) (Math.sin(angle) * length);
        return new PointF((float) (cos * length), offsetY);
    }

    // Shows only the children whose time range contains the given time, recursively
    public boolean updateVisibility(float time) {
        // Shows a nested control when time lies inside its window and recurses with the time made
        // relative to that child's start. Example: start 2, duration 3, time 4 shows it and checks
        // its children at 2. Always returns true.
        for (int i = getChildCount() - 1; i > 0; i--) {
            if (getChildAt(i) instanceof ModelControlView) {
                ModelControlView child = (ModelControlView) getChildAt(i);
                float childStart = child.startTime;
                if (time >= childStart && time <= childStart + child.duration) {
                    child.setVisibility(VISIBLE);
                    child.updateVisibility(time - child.startTime);
                } else {
                    child.setVisibility(INVISIBLE);
                }
            }
        }
        return true;
    }

    /**
     * Top-left of anchor, or (0, 0) while no anchor is set.
     */
    PointF getAnchorPoint() {
        Utils.ViewCorners corners = anchor;
        if (corners != null) {
            return corners.topLeft;
        }
        return new PointF(0.0F, 0.0F);
    }

    /**
     * Runs on the parent of a moving control: finds, on each axis, the sibling or page guide
     * nearest to the proposed bounds and shifts the bounds onto it without changing their size.
     * While moving it marks the reference controls and records links; when the movement stops it
     * clears them.
     */
    RectF snapBounds(ModelControlView targetView, float left, float top, float right, float bottom,boolean stopMove,boolean isResizing,boolean retainRatio) {
        guidelines.clear();

        RectF elRect = new RectF(left,top,right,bottom);

        // Despite the name this is the rotated bounding box of the proposed content, the shape
        // that is compared against guides.
        RectF unrotated = rotatedBounds(left,top,right,bottom,targetView.rotation2);
        boolean snapped = false;
        // Neighbors left marked from the previous event are unmarked before the search starts.
        releaseNeighbors();

        GuideLine leftMinDistanceElement = null,rightMinDistanceElement = null,centerMinDistanceElement = null;
        GuideLine topMinDistanceElement = null,bottomMinDistanceElement = null,centerVMinDistanceElement = null;

        int count = getChildCount();
        float minLeftDistance = 100000,minRightDistance = 100000,minCenterDistance = 100000;
        float minTopDistance = 100000,minBottomDistance = 100000,minCenterVDistance = 100000;

        // Index 0 is the handle strip; the moving control, invisible controls and watermarks are
        // never taken as guides.
        for(int i=count-1;i>0;i--) {//Dont take the background view into account

            if(getChildAt(i) instanceof ModelControlView && getChildAt(i)!=targetView && getChildAt(i).getVisibility()==VISIBLE && ((ModelControlView) getChildAt(i)).anchorType == ModelType.WATERMARK) {
                // Watermarks are never used as snap targets
            }else if(getChildAt(i) instanceof ModelControlView && getChildAt(i)!=targetView && getChildAt(i).getVisibility()==VISIBLE){

                ModelControlView target = (ModelControlView) getChildAt(i);
                RectF rect = new RectF(target.getLeft(),target.getTop(),target.getRight(),target.getBottom());

                // Each candidate must be within snapThreshold and strictly closer than the best so
                // far; the winner and its control are kept per edge.
                GuideLine leftTmp = computeGuide(rect,target.rotation2,unrotated.left,false);
                    if(isWithinSnap(unrotated.left,leftTmp.start.x,minLeftDistance)){
                        minLeftDistance = Math.abs(leftTmp.start.x-unrotated.left);
                        leftMinDistanceElement = leftTmp;
                        leftNeighbor = target;
                    }

                GuideLine centerTmp = computeGuide(rect,target.rotation2,unrotated.centerX(),false);
                    if(isWithinSnap(unrotated.centerX(),centerTmp.start.x,minCenterDistance)){
                        minCenterDistance = Math.abs(centerTmp.start.x-unrotated.centerX());
                        centerMinDistanceElement = centerTmp;
                        centerNeighbor = target;
                    }

                GuideLine rightTmp = computeGuide(rect,target.rotation2,unrotated.right,false);
                    if(isWithinSnap(unrotated.right,rightTmp.start.x,minRightDistance)){
                        minRightDistance = Math.abs(rightTmp.start.x-unrotated.right);
                        rightMinDistanceElement = rightTmp;
                        rightNeighbor = target;
                    }

                GuideLine topTmp = computeGuide(rect,target.rotation2,unrotated.top,true);
                    if(isWithinSnap(unrotated.top,topTmp.start.y,minTopDistance)){
                        minTopDistance = Math.abs(topTmp.start.y-unrotated.top);
                        topMinDistanceElement = topTmp;
                        parentView = target;
                    }

                GuideLine centerVTmp = computeGuide(rect,target.rotation2,unrotated.centerY(),true);
                    if(isWithinSnap(unrotated.centerY(),centerVTmp.start.y,minCenterVDistance)){
                        minCenterVDistance = Math.abs(centerVTmp.start.y-unrotated.centerY());
                        centerVMinDistanceElement = centerVTmp;
                        centerVNeighbour = target;
                    }

                GuideLine bottomTmp = computeGuide(rect,target.rotation2,unrotated.bottom,true);
                    if(isWithinSnap(unrotated.bottom,bottomTmp.start.y,minBottomDistance)){
                        minBottomDistance = Math.abs(bottomTmp.start.y-unrotated.bottom);
                        bottomMinDistanceElement = bottomTmp;
                        bottomNeighbor = target;
                    }

            }
        }

        // Page lines of this parent are tried next, capped by the best sibling distance, so they
        // win only when strictly closer than any sibling guide.
        GuideLine leftThisview = findNearestGuide(unrotated.left,Math.min(minLeftDistance,snapThreshold),false);
        if(leftThisview.start != null) {
            minLeftDistance = Math.abs(leftThisview.start.x - unrotated.left);
            leftNeighbor = this;
            leftMinDistanceElement = leftThisview;
        }

        GuideLine rightThisview = findNearestGuide(unrotated.right,Math.min(minRightDistance,snapThreshold),false);
        if(rightThisview.start != null) {
            minRightDistance = Math.abs(rightThisview.start.x - unrotated.right);
            rightNeighbor = this;
            rightMinDistanceElement = rightThisview;
        }

        GuideLine centerThisview = findNearestGuide(unrotated.centerX(),Math.min(minCenterDistance,snapThreshold),false);
        if(centerThisview.start != null) {
            minCenterDistance = Math.abs(centerThisview.start.x - unrotated.centerX());
            centerNeighbor = this;
            centerMinDistanceElement = centerThisview;
        }

        GuideLine topThisview = findNearestGuide(unrotated.top,Math.min(minTopDistance,snapThreshold),true);
        if(topThisview.start != null) {
            minTopDistance = Math.abs(topThisview.start.y - unrotated.top);
            parentView = this;
            topMinDistanceElement = topThisview;
        }

        GuideLine bottomThisview = findNearestGuide(unrotated.bottom,Math.min(minBottomDistance,snapThreshold),true);
        if(bottomThisview.start != null) {
            minBottomDistance = Math.abs(bottomThisview.start.y - unrotated.bottom);
            bottomNeighbor = this;
            bottomMinDistanceElement = bottomThisview;
        }

        GuideLine centerVThisview = findNearestGuide(unrotated.centerY(),Math.min(minCenterVDistance,snapThreshold),true);
        if(centerVThisview.start != null) {
            minCenterVDistance = Math.abs(centerVThisview.start.y - unrotated.centerY());
            centerVNeighbour = this;
            centerVMinDistanceElement = centerVThisview;
        }

        // Exactly one horizontal alignment is kept: the smallest of left, center and right, with
        // ties going to the left, then to the center; the other two neighbors are released.
        if((minLeftDistance <= minCenterDistance && minLeftDistance<=minRightDistance)){

            // Both edges move by the same amount, so the width stays. Example: left at 203 with
            // the guide at 200 shifts the bounds 3 px left when 3 is within snapTolerance and the
            // last argument is true.
            if (minLeftDistance <= snapTolerance && leftNeighbor != null && retainRatio) {
                elRect.left = elRect.left + (leftMinDistanceElement.start.x-unrotated.left);
                elRect.right += leftMinDistanceElement.start.x-unrotated.left;
                snapped = true;
            }
            centerNeighbor = releaseChild(centerNeighbor);
            rightNeighbor = releaseChild(rightNeighbor);
        }else if((minCenterDistance <= minLeftDistance && minCenterDistance<=minRightDistance)){

            if (minCenterDistance <= snapTolerance && centerNeighbor != null && retainRatio) {
                elRect.left += centerMinDistanceElement.start.x-unrotated.centerX();
                elRect.right += centerMinDistanceElement.start.x-unrotated.centerX();
                snapped = true;
            }

            leftNeighbor = releaseChild(leftNeighbor);
            rightNeighbor = releaseChild(rightNeighbor);
        }else if((minRightDistance <= minLeftDistance && minRightDistance<=minCenterDistance)){
            if (minRightDistance <= snapTolerance && rightNeighbor != null && retainRatio) {
                elRect.left = elRect.left + (rightMinDistanceElement.start.x-unrotated.right);
                elRect.right += rightMinDistanceElement.start.x-unrotated.right;
                snapped = true;
            }
            leftNeighbor = releaseChild(leftNeighbor);
            centerNeighbor = releaseChild(centerNeighbor);
        }

        // The vertical axis follows the same rule with top, vertical center and bottom.
        if((minTopDistance <= minCenterVDistance && minTopDistance<=minBottomDistance)){
            if (minTopDistance <= snapTolerance && parentView != null && retainRatio) {
                elRect.top = elRect.top + (topMinDistanceElement.start.y-unrotated.top);
                elRect.bottom += topMinDistanceElement.start.y-unrotated.top;
                snapped = true;
            }

            centerVNeighbour = releaseChild(centerVNeighbour);
            bottomNeighbor = releaseChild(bottomNeighbor);
        }else if((minCenterVDistance <= minTopDistance && minCenterVDistance<=minBottomDistance)){
            if (minCenterVDistance <= snapTolerance && centerVNeighbour != null && retainRatio) {
                elRect.top += centerVMinDistanceElement.start.y-unrotated.centerY();
                elRect.bottom += centerVMinDistanceElement.start.y-unrotated.centerY();
                snapped = true;
            }
            parentView = releaseChild(parentView);
            bottomNeighbor = releaseChild(bottomNeighbor);

        }else if((minBottomDistance <= minTopDistance && minBottomDistance<=minCenterVDistance)){
            if (minBottomDistance <= snapTolerance && bottomNeighbor != null && retainRatio) {
                elRect.top = elRect.top + (bottomMinDistanceElement.start.y-unrotated.bottom);
                elRect.bottom += bottomMinDistanceElement.start.y-unrotated.bottom;
                snapped = true;
            }
            parentView = releaseChild(parentView);
            centerVNeighbour = releaseChild(centerVNeighbour);
        }

        // While moving, links are drawn from the adjusted bounds; when the movement stops,
        // everything is cleared and redrawn once.
        if(!stopMove ) {
            if(snapped){ // Recalculate the guidelines with the new snapped positions
                // After a shift the box is recomputed so the links start from the snapped
                // position.
                unrotated = rotatedBounds(elRect.left,elRect.top,elRect.right,elRect.bottom,targetView.rotation2);
            }
            if (leftNeighbor != null) {
                // Opacity falls from maxAlpha linearly with distance: 15 px from the guide with
                // snapThreshold 60 gives 255 * 45 / 60 = 191.
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(leftMinDistanceElement.start.x - unrotated.left)) / snapThreshold);
                 leftNeighbor.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.left, unrotated.top-guideInset);
                guide.end = new PointF(unrotated.left, unrotated.bottom+guideInset);
                addLink(leftMinDistanceElement,guide,false);
            }

            if (rightNeighbor != null) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(rightMinDistanceElement.start.x - unrotated.right)) / snapThreshold);
                rightNeighbor.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.right, unrotated.top-guideInset);
                guide.end = new PointF(unrotated.right, unrotated.bottom+guideInset);
                addLink(rightMinDistanceElement,guide,false);
            }

            if (centerNeighbor != null) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(centerMinDistanceElement.start.x - unrotated.centerX())) / snapThreshold);
                centerNeighbor.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.centerX(), unrotated.top-guideInset);
                guide.end = new PointF(unrotated.centerX(), unrotated.bottom+guideInset);
                addLink(centerMinDistanceElement,guide,false);
            }

            if (parentView != null && Math.abs(topMinDistanceElement.start.y-unrotated.top) == 0) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(topMinDistanceElement.start.y - unrotated.top)) / snapThreshold);
                parentView.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.left-guideInset, unrotated.top);
                guide.end = new PointF(unrotated.right+guideInset, unrotated.top);
                addLink(topMinDistanceElement,guide,true);
            }

            if (centerVNeighbour != null && Math.abs(centerVMinDistanceElement.start.y-unrotated.centerY()) == 0) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(centerVMinDistanceElement.start.y - unrotated.centerY())) / snapThreshold);
                centerVNeighbour.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.left-guideInset, unrotated.centerY());
                guide.end = new PointF(unrotated.right+guideInset, unrotated.centerY());
                addLink(centerVMinDistanceElement,guide,true);
            }

            if (bottomNeighbor != null && Math.abs(bottomMinDistanceElement.start.y-unrotated.bottom) == 0) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(bottomMinDistanceElement.start.y - unrotated.bottom)) / snapThreshold);
                bottomNeighbor.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.left-guideInset, unrotated.bottom);
                guide.end = new PointF(unrotated.right+guideInset, unrotated.bottom);
                addLink(bottomMinDistanceElement,guide,true);
            }

            if (parentView != null) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(topMinDistanceElement.start.y - unrotated.top)) / snapThreshold);
                parentView.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.left-guideInset, unrotated.top);
                guide.end = new PointF(unrotated.right+guideInset, unrotated.top);

                addLink(topMinDistanceElement,guide,true);
            }

            if (centerVNeighbour != null) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(centerVMinDistanceElement.start.y - unrotated.centerY())) / snapThreshold);
                centerVNeighbour.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.left-guideInset, unrotated.centerY());
                guide.end = new PointF(unrotated.right+guideInset, unrotated.centerY());

                addLink(centerVMinDistanceElement,guide,true);
            }

            if (bottomNeighbor != null) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(bottomMinDistanceElement.start.y - unrotated.bottom)) / snapThreshold);
                bottomNeighbor.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.left-guideInset, unrotated.bottom);
                guide.end = new PointF(unrotated.right+guideInset, unrotated.bottom);
                addLink(bottomMinDistanceElement,guide,true);
            }

            if (leftNeighbor != null && Math.abs(leftMinDistanceElement.start.x-unrotated.left) == 0) {

                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(leftMinDistanceElement.start.x - unrotated.left)) / snapThreshold);
                leftNeighbor.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.left, unrotated.top-guideInset);
                guide.end = new PointF(unrotated.left, unrotated.bottom+guideInset);
                addLink(leftMinDistanceElement,guide,false);
            }

            if (rightNeighbor != null && Math.abs(rightMinDistanceElement.start.x-unrotated.right) == 0) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(rightMinDistanceElement.start.x - unrotated.right)) / snapThreshold);
                rightNeighbor.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.right, unrotated.top-guideInset);
                guide.end = new PointF(unrotated.right, unrotated.bottom+guideInset);
                addLink(rightMinDistanceElement,guide,false);
            }

            if (centerNeighbor != null && Math.abs(centerMinDistanceElement.start.x-unrotated.centerX()) == 0) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(centerMinDistanceElement.start.x - unrotated.centerX())) / snapThreshold);
                centerNeighbor.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                guide.start = new PointF(unrotated.centerX(), unrotated.top-guideInset);
                guide.end = new PointF(unrotated.centerX(), unrotated.bottom+guideInset);
                addLink(centerMinDistanceElement,guide,false);
            }


        }
        else{
            // Movement ended: links and reference marks go away and the parent redraws without
            // guides.
            Log.i("RKGuide", "Did End Movement : display guidelines"+guidelines.size());
            guidelines.clear();
            releaseNeighbors();
            invalidate();

        }



        // The proposed bounds, shifted onto a guide when one was close enough; their width and
        // height always equal the input's.
        return elRect;
    }

    /**
     * Returns the deepest visible control whose rotated border contains the screen point, or null.
     * Controls other than the page are found only while they are in a state other than NONE.
     */
    public ModelControlView findTargetAt(float x, float y, int foldersOffsetX, int folderOffsetY) {
        if(targetView==null) return null;
        if(targetView.getVisibility()!=VISIBLE) return null;
        if(anchorType != ModelType.PAGE && state ==SelectionState.NONE) return null;

        // Calculate center in global coordinates
        PointF center = Utils.getGlobalCenterPoints(targetView);

        // Unrotated bounding box around the center
        RectF scaledBounds = new RectF(
                center.x - targetView.getWidth()/2,
                center.y - targetView.getHeight()/2,
                center.x + targetView.getWidth()/2,
                center.y + targetView.getHeight()/2
        );

        // Rotation check
        float rotationRad = (float) Math.toRadians(Utils.getRawRotation(targetView));
        PointF touchScaled = new PointF(x, y);

        // Children are checked from the last drawn to the first, so the one on top wins; if none
        // is hit, this control answers.
        if (isInsideBounds(scaledBounds, rotationRad, touchScaled, center)) {

            for (int i=getChildCount()-1;i>=0;i--){
                if(!(getChildAt(i) instanceof ModelControlView)) continue;
                ModelControlView view = (ModelControlView) getChildAt(i);
                if(view.getVisibility()==VISIBLE){
                    ModelControlView hit = view.findTargetAt(x, y, 0, 0);
                    if (hit != null) return hit;
                }

            }
            return  this;
        }

        return null;
    }
    ModelControlView topNeighbor = null;
    /**
     * Runs on the parent while a child scales about its center: finds the nearest edge guide and
     * rescales the bounds about their center so that edge lands on it. Centers are not candidates
     * because this kind of scaling never moves the center.
     */
    RectF snapToGuides(ModelControlView currentSelectedView,float movedLeft, float movedTop, float movedRight, float movedBottom, boolean didEndMovement,int size) {
        guidelines.clear();
        releaseNeighbors();
        // topNeighbor is used only here, so releaseNeighbors does not clear it and it is released
        // separately.
        topNeighbor = releaseChild(topNeighbor);

        boolean didAdjust = false;

        GuideLine leftGuideLine = null;
        GuideLine rightGuideLine = null;
        GuideLine topGuideLine = null;
        GuideLine bottomGuideLine = null;
        RectF originalRect = new RectF(movedLeft,movedTop,movedRight,movedBottom);
        RectF newRect = new RectF(movedLeft,movedTop,movedRight,movedBottom);

        // The moving child's box uses the angle captured at gesture start.
        RectF currentRect = this.rotatedBounds(movedLeft, movedTop, movedRight, movedBottom, currentSelectedView.rotation);

        float diffLeft = 100000;
        float diffTop= 100000;
        float diffRight= 100000;
        float diffBottom= 100000;

        // The same skip rules as snapBounds, except that watermarks are not excluded here.
        for (int i = getChildCount() -1; i >0; i--)
        {
            if(getChildAt(i) instanceof ModelControlView){
                if(getChildAt(i) != currentSelectedView && getChildAt(i).getVisibility() == View.VISIBLE){
                    ModelControlView modelControlView = (ModelControlView)getChildAt(i);
                    RectF anotherRect = new RectF(modelControlView.getLeft(),modelControlView.getTop(),modelControlView.getRight(),modelControlView.getBottom());
                    GuideLine anotherLeftGuide = computeGuide(anotherRect, modelControlView.rotation2, currentRect.left,false);
                    if(isWithinSnap(currentRect.left,anotherLeftGuide.start.x,diffLeft)){
                        diffLeft = Math.abs(anotherLeftGuide.start.x - currentRect.left);
                        leftNeighbor = modelControlView;
                        leftGuideLine = anotherLeftGuide;
                    }
                    GuideLine anotherRightGuide = computeGuide(anotherRect, modelControlView.rotation2, currentRect.right,false);
                    if(isWithinSnap(currentRect.right,anotherRightGuide.start.x,diffRight)){
                        diffRight = Math.abs(anotherRightGuide.start.x - currentRect.right);
                        rightNeighbor = modelControlView;
                        rightGuideLine = anotherRightGuide;
                    }
                    GuideLine anotherTopGuide = computeGuide(anotherRect, modelControlView.rotation2, currentRect.top,true);
                    if(isWithinSnap(currentRect.top,anotherTopGuide.start.y,diffTop)) {
                        diffTop = Math.abs(anotherTopGuide.start.y - currentRect.top);
                        topNeighbor = modelControlView;
                        topGuideLine = anotherTopGuide;

                    }
                    computeGuide(anotherRect, modelControlView.rotation, currentRect.centerY(),true);
                    GuideLine anotherBottomGuide = computeGuide(anotherRect, modelControlView.rotation2, currentRect.bottom,true);
                    if(isWithinSnap(currentRect.bottom,anotherBottomGuide.start.y,diffBottom)) {
                        diffBottom = Math.abs(anotherBottomGuide.start.y - currentRect.bottom);
                        bottomNeighbor = modelControlView;
                        bottomGuideLine = anotherBottomGuide;
                    }
                }
            }
        }
        // A page line replaces the sibling guide when closer; otherwise the sibling guide,
        // possibly null, is kept for the link drawing.
        GuideLine centerHGuide = findNearestGuide(currentRect.left,Math.min(diffLeft, snapThreshold), false);
        if (centerHGuide.start != null) {
            diffLeft = Math.abs(centerHGuide.start.x - currentRect.left);
            leftNeighbor = this;
        }else{
            centerHGuide = leftGuideLine;
        }

        GuideLine rightCenterHGuide = findNearestGuide(currentRect.right,Math.min(diffRight, snapThreshold),false);
        if (rightCenterHGuide.start != null) {
            diffRight = Math.abs(rightCenterHGuide.start.x - currentRect.right);
            rightNeighbor = this;
        }else{
            rightCenterHGuide = rightGuideLine;
        }

        GuideLine topCenterGuide = findNearestGuide(currentRect.top, Math.min(diffTop, snapThreshold),true);
        if (topCenterGuide.start != null) {
            diffTop = Math.abs(topCenterGuide.start.y - currentRect.top);
            topNeighbor = this;
        }else{
            topCenterGuide = topGuideLine;
        }

        GuideLine butomCenterGuide = findNearestGuide(currentRect.bottom,Math.min(diffBottom, snapThreshold),true);
        if (butomCenterGuide.start != null) {
            diffBottom = Math.abs(butomCenterGuide.start.y - currentRect.bottom);
            bottomNeighbor = this;
        }else{
            butomCenterGuide = bottomGuideLine;
        }

        Log.i("RKCENTERSCALE","Minimum Difference left" + diffLeft + " right" + diffRight + " top" + diffTop + " bottom" + diffBottom);

        // The edge with the smallest distance wins, left first on ties.
        if(diffLeft <=100000 && diffLeft <= diffRight && diffLeft <= diffTop && diffLeft <= diffBottom)
        {
            // Half of snapTolerance is the trigger distance here, tighter than for moves.
            if(diffLeft <= snapTolerance/2 && leftNeighbor!=null){
                // Positive when the guide lies left of the edge, so the box must grow. Example:
                // box 400 wide, edge at 210, guide at 200 gives 420 / 400 = 1.05, and content 300
                // x 200 becomes 315 x 210.
                float difference = (currentRect.left-centerHGuide.start.x);
                Log.i("RKCENTERSCALE","Difference left" + difference);

                float actualWidthWithDifference = (float) (currentRect.width() + 2*difference);

                float proportion = actualWidthWithDifference/currentRect.width();
                float startViewWidth = newRect.width() - 2 * guideInset;
                float startViewHeight = newRect.height() - 2 * guideInset;

                float newWidth = startViewWidth*proportion;
                float newHeight = startViewHeight*proportion;

                // Results below 10 px leave the rectangle unchanged, though didAdjust is still
                // set.
                if(newHeight < 10 || newWidth < 10){
                }else{
                    float newCenterX = newRect.centerX();
                    float newCenterY = newRect.centerY();
                    // Rebuilt about the same center with the insets added back.
                    newRect = new RectF(newCenterX - (newWidth+ 2 * guideInset) / 2, newCenterY - (newHeight+ 2 * guideInset) / 2, newCenterX + (newWidth+ 2 * guideInset) / 2, newCenterY + (newHeight+ 2 * guideInset) / 2);
                    if(originalRect.centerX() != newRect.centerX() || originalRect.centerY() != newRect.centerY()){
                        Log.i("RKCENTERSCALE","Center changed" + originalRect.centerX() + " y" +originalRect.centerY() +
                                " new center"+ newRect.centerX() + " y " + newRect.centerY());
                    }
                    Log.i("RKCENTERSCALE","proportion"+proportion+"startActualViewWidth "+ startViewWidth+"startActualViewHeight"+startViewHeight+
                            "newActualWidthWithAspectRatio"+newWidth+"newActualHeightWithAspectRatio"+newHeight);

                }
                didAdjust = true;
            }

            // Only the chosen side keeps its neighbor marked.
            centerNeighbor = releaseChild(centerNeighbor);
            rightNeighbor = releaseChild(rightNeighbor);
        }
        else if(diffRight <= diffLeft && diffRight <=100000 && diffRight <= diffTop && diffRight <= diffBottom)
        {
            // Mirror case on the right: a guide beyond the edge gives a positive difference and a
            // larger box.
            if(diffRight <= snapTolerance/2 && rightNeighbor!=null ){
                float difference = (rightCenterHGuide.start.x - currentRect.right);

                Log.i("RKCENTERSCALE","Difference Right"+difference);

                float actualWidthWithDifference = (float) (currentRect.width() + 2*difference);

                float proportion = actualWidthWithDifference/currentRect.width();
                float startViewWidth = newRect.width() - 2 * guideInset;
                float startViewHeight = newRect.height() - 2 * guideInset;

                float newWidth = startViewWidth*proportion;
                float newHeight = startViewHeight*proportion;

                if(newHeight < 10 || newWidth < 10){
                }else {

                    Log.i("RKCENTERSCALE", "Right  " + difference + "proportion" + proportion + "startActualViewWidth " + startViewWidth + "startActualViewHeight" + startViewHeight +
                            "newActualWidthWithAspectRatio" + newWidth + "newActualHeightWithAspectRatio" + newHeight);

                    newRect = new RectF(newRect.centerX() - (newWidth + 2 * guideInset) / 2, newRect.centerY() - (newHeight + 2 * guideInset) / 2, newRect.centerX() + (newWidth + 2 * guideInset) / 2, newRect.centerY() + (newHeight + 2 * guideInset) / 2);
                    if(originalRect.centerX() != newRect.centerX() || originalRect.centerY() != newRect.centerY()){
                        Log.i("RKCENTERSCALE","Center changed" + originalRect.centerX() + " y" +originalRect.centerY() +
                                " new center"+ newRect.centerX() + " y " + newRect.centerY());
                    }
                }
                didAdjust = true;
            }

            leftNeighbor = releaseChild(leftNeighbor);
            centerNeighbor = releaseChild(centerNeighbor);
        }
        else if(diffTop <=100000 && diffTop <= diffBottom && diffTop <= diffLeft && diffTop <= diffRight)
        {
            // Vertical edge: the proportion comes from the box height but scales width and height
            // alike.
            if(diffTop <= snapTolerance/2 && topNeighbor!=null ){
                float difference = (currentRect.top - topCenterGuide.start.y);
                Log.i("RKCENTERSCALE","Difference left" + difference);

                float actualWidthWithDifference = (float) (currentRect.height() + 2*difference);

                float proportion = actualWidthWithDifference/currentRect.height();
                float startViewWidth = newRect.width() - 2 * guideInset;
                float startViewHeight = newRect.height() - 2 * guideInset;

                float newWidth = startViewWidth*proportion;
                float newHeight = startViewHeight*proportion;
                Log.i("RKCENTERSCALE","Top  " + difference+ "proportion"+proportion+"startActualViewWidth "+ startViewWidth+"startActualViewHeight"+startViewHeight+
                        "newActualWidthWithAspectRatio"+newWidth+"newActualHeightWithAspectRatio"+newHeight);

                if(newHeight < 10 || newWidth < 10){
                }
                else{
                    newRect = new RectF(newRect.centerX() - (newWidth+ 2 * guideInset) / 2, newRect.centerY() - (newHeight+ 2 * guideInset) / 2, newRect.centerX() + (newWidth+ 2 * guideInset) / 2, newRect.centerY() + (newHeight+ 2 * guideInset) / 2);
                }
                didAdjust = true;
            }

            centerVNeighbour = releaseChild(centerVNeighbour);
            bottomNeighbor = releaseChild(bottomNeighbor);
        }
        else if(diffBottom <= diffTop && diffBottom <=100000 && diffBottom <= diffLeft && diffBottom <= diffRight)
        {
            // Bottom edge, with the difference measured downward.
            if(diffBottom <= snapTolerance/2 && bottomNeighbor!=null ){
                float difference = (butomCenterGuide.start.y - currentRect.bottom);
                Log.i("RKCENTERSCALE","Difference left" + difference);

                float actualWidthWithDifference = (float) (currentRect.height() + 2*difference);

                float proportion = actualWidthWithDifference/currentRect.height();
                float startViewWidth = newRect.width() - 2 * guideInset;
                float startViewHeight = newRect.height() - 2 * guideInset;

                float newWidth = startViewWidth*proportion;
                float newHeight = startViewHeight*proportion;
                Log.i("RKCENTERSCALE","Bottom  " + difference+ "proportion"+proportion+"startActualViewWidth "+ startViewWidth+"startActualViewHeight"+startViewHeight+
                        "newActualWidthWithAspectRatio"+newWidth+"newActualHeightWithAspectRatio"+newHeight);

                if(newHeight < 10 || newWidth < 10){
                }
                else {
                    newRect = new RectF(newRect.centerX() - (newWidth + 2 * guideInset) / 2, newRect.centerY() - (newHeight + 2 * guideInset) / 2, newRect.centerX() + (newWidth + 2 * guideInset) / 2, newRect.centerY() + (newHeight + 2 * guideInset) / 2);
                }
                didAdjust = true;
            }

            topNeighbor = releaseChild(topNeighbor);
            centerVNeighbour = releaseChild(centerVNeighbour);
        }

        // The links start from the rescaled box when an adjustment happened.
        if(!didEndMovement) {
            if (didAdjust) {
                currentRect = this.rotatedBounds(newRect.left, newRect.top, newRect.right, newRect.bottom, currentSelectedView.rotation);
            }
            // Marks the left reference and links its guide to a line through the box's left side.
            if (leftNeighbor != null) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(centerHGuide.start.x - currentRect.left))/snapThreshold);
                leftNeighbor.markAsReference(opacity);
                GuideLine newCenterHGuide = new GuideLine();
                newCenterHGuide.start = new PointF(currentRect.left,currentRect.top - guideInset);
                newCenterHGuide.end = new PointF(currentRect.left,currentRect.bottom + guideInset);
                addLink(centerHGuide, newCenterHGuide, false);
            }
            if (rightNeighbor != null) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(rightCenterHGuide.start.x - currentRect.right))/snapThreshold);
                rightNeighbor.markAsReference(opacity);
                GuideLine newCenterHGuide = new GuideLine();
                newCenterHGuide.start = new PointF(currentRect.right,currentRect.top - guideInset);
                newCenterHGuide.end = new PointF(currentRect.right,currentRect.bottom + guideInset);
                addLink(rightCenterHGuide, newCenterHGuide, false);
            }
            if (centerNeighbor != null) {
                throw null;
            }

            // Horizontal links for the top and bottom edges, drawn from the guide chosen above.
            if(topNeighbor != null && Math.abs(topCenterGuide.start.y - currentRect.top) == 0){
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(topCenterGuide.start.y - currentRect.top))/snapThreshold);
                topNeighbor.markAsReference(opacity);
                GuideLine newTopCenterGuide = new GuideLine();
                newTopCenterGuide.start = new PointF(currentRect.left - guideInset,currentRect.top);
                newTopCenterGuide.end = new PointF(currentRect.right + guideInset,currentRect.top);
                addLink(topCenterGuide, newTopCenterGuide, true);
            }
            if (centerVNeighbour != null) {
                throw null;
            }

            if(bottomNeighbor != null && Math.abs(butomCenterGuide.start.y - currentRect.bottom) == 0){
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(butomCenterGuide.start.y - currentRect.bottom))/snapThreshold);
                bottomNeighbor.markAsReference(opacity);
                GuideLine newBottomCenterGuide = new GuideLine();
                newBottomCenterGuide.start = new PointF(currentRect.left - guideInset,currentRect.bottom);
                newBottomCenterGuide.end = new PointF(currentRect.right + guideInset,currentRect.bottom);
                addLink(butomCenterGuide, newBottomCenterGuide, true);
            }

            if(topNeighbor != null){
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(topCenterGuide.start.y - currentRect.top))/snapThreshold);
                topNeighbor.markAsReference(opacity);
                GuideLine newTopCenterGuide = new GuideLine();
                newTopCenterGuide.start = new PointF(currentRect.left - guideInset,currentRect.top);
                newTopCenterGuide.end = new PointF(currentRect.right + guideInset,currentRect.top);
                addLink(topCenterGuide, newTopCenterGuide, true);
            }
            if (centerVNeighbour != null) {
                throw null;
            }

            if(bottomNeighbor != null){
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(butomCenterGuide.start.y - currentRect.bottom))/snapThreshold);
                bottomNeighbor.markAsReference(opacity);
                GuideLine newBottomCenterGuide = new GuideLine();
                newBottomCenterGuide.start = new PointF(currentRect.left - guideInset,currentRect.bottom);
                newBottomCenterGuide.end = new PointF(currentRect.right + guideInset,currentRect.bottom);
                addLink(butomCenterGuide, newBottomCenterGuide, true);
            }

            if (leftNeighbor != null && Math.abs(centerHGuide.start.x - currentRect.left) == 0) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(centerHGuide.start.x - currentRect.left))/snapThreshold);
                leftNeighbor.markAsReference(opacity);
                GuideLine newLeftCenterGuide = new GuideLine();
                newLeftCenterGuide.start = new PointF(currentRect.left,currentRect.top - guideInset);
                newLeftCenterGuide.end = new PointF(currentRect.left,currentRect.bottom + guideInset);
                addLink(centerHGuide, newLeftCenterGuide, false);
            }
            if (rightNeighbor != null && Math.abs(rightCenterHGuide.start.x - currentRect.right) == 0) {
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(rightCenterHGuide.start.x - currentRect.right))/snapThreshold);
                rightNeighbor.markAsReference(opacity);
                GuideLine newRightCenterGuide = new GuideLine();
                newRightCenterGuide.start = new PointF(currentRect.right,currentRect.top - guideInset);
                newRightCenterGuide.end = new PointF(currentRect.right,currentRect.bottom + guideInset);
                addLink(rightCenterHGuide, newRightCenterGuide, false);
            }
            if(centerNeighbor != null){
                throw null;
            }
        } else {
            // Movement ended: guides and marks are cleared.
            Log.i("RKGuide","Did End Movement : display guidelines" + guidelines.size());
            guidelines.clear();
            releaseNeighbors();
            invalidate();
        }
        // The input rectangle, rescaled about its center when an edge landed on a guide.
        return newRect;
    }
    View topLeftHandle;
    View scaleHandle;
    float x = 0;
    float y = 0;

    /**
     * Returns the control under a screen point: null outside the rotated border, the deepest hit
     * nested control when this one is editing or is the page, otherwise this control, or for an
     * unselected one the editor's decision on the local point.
     */
    public ModelControlView hitTest(float eventX, float eventY, int index, int totalItems, boolean groupFlipHorizontal, boolean groupFlipVertical) {
        // Guard against uninitialized or invisible components
        if (targetView == null || targetView.getVisibility() != View.VISIBLE) {
            return null;
        }

        PointF centerPoint = Utils.getGlobalCenterPoints(targetView);

        RectF targetBounds = new RectF(
                centerPoint.x - targetView.getWidth() / 2,
                centerPoint.y - targetView.getHeight() / 2,
                centerPoint.x + targetView.getWidth() / 2,
                centerPoint.y + targetView.getHeight() / 2
        );

        float rotationAngle = (float) Math.toRadians(Utils.getRawRotation(targetView));

        // The border's screen rectangle is rotated by its raw screen angle before the containment
        // test.
        if (!isInsideBounds(targetBounds, rotationAngle, new PointF(eventX, eventY), centerPoint)) {
            return null;
        }

        boolean foundChild = false;

        // Compound condition for dive into children
        if (state == SelectionState.EDITING || state == SelectionState.EDITING_CHILD_SELECTED
                || state == SelectionState.EDITING_CHILD_SELECTED_GROUP || state == SelectionState.EDITING_IN_GROUP
                || anchorType == ModelType.PAGE) {

            // Nested controls are searched only while this control is editing or is the page, from
            // the top-most child down.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) instanceof ModelControlView) {
                    ModelControlView childView = (ModelControlView) getChildAt(i);

                    // A child counts as flipped when exactly one of the group flip and its own
                    // flag is set: a flipped group with an unflipped child gives true, both
                    // flipped gives false.
                    boolean childFlipH = (groupFlipHorizontal && childView.flippedHorizontal == 0) || (!groupFlipHorizontal && childView.flippedHorizontal == 1);
                    boolean childFlipV = (groupFlipVertical && childView.flippedVertical == 0) || (!groupFlipVertical && childView.flippedVertical == 1);

                    if (childView.getVisibility() == View.VISIBLE) {
                        ModelControlView hitChild = childView.hitTest(eventX, eventY, 0, 0, childFlipH, childFlipV);
                        if (hitChild != null) {
                            return hitChild;
                        }
                    }
                    // Set for every nested control examined, hit or not, so an editing control
                    // with children claims the touch even when none of them was hit.
                    foundChild = true;
                }
            }
        }

        if (foundChild) {
            return this;
        }

        // Calculate current touch position in local coordinates relative to the target view's top-left origin
        PointF rotatedPoint = rotatePoint(new PointF(eventX, eventY), centerPoint, -rotationAngle);
        float topLeftOffsetX = centerPoint.x - (targetView.getWidth() / 2);
        float topLeftOffsetY = centerPoint.y - (targetView.getHeight() / 2);
        PointF localPoint = new PointF(
                rotatedPoint.x - topLeftOffsetX,
                rotatedPoint.y - topLeftOffsetY
        );

        if (editorRef != null && editorRef.get() != null) {
            // A control that is selected or editing claims any touch inside its border.
            if (state != SelectionState.NONE) {
                return this;
            }
            // An unselected control asks the hit tester whether the local point hits the layer
            // content, passing the flip state.
            PageItemView editor = (PageItemView) hitTesterRef.get();
            boolean hit = editor.updateLayerBounds(groupIndex, (int) localPoint.x, (int) localPoint.y, targetView.getWidth(), targetView.getHeight(), groupFlipHorizontal, groupFlipVertical);
            if (hit) {
                return this;
            }
        }

        return null;
    }

    /*
    Handles alignment and snapping while a corner of the given view is dragged near other views.
    It finds the nearest edge or center guides, snaps the proposed bounds to the closest one,
    and, while the movement is still going on, links the matching guides; at the end of the movement the guides are cleared.
    */
    RectF snapAndGuide(ModelControlView other, float left, float top, float right, float bottom, boolean endMovement, int type) { // type 1-4 selects the dragged corner
        // Runs on the parent while a child's corner is dragged; guides from the previous event are
        // dropped first.
        guidelines.clear(); 
        releaseNeighbors(); // clear the values that have been harvested from previous guides

        RectF proposed = new RectF(left, top, right, bottom); // bounds proposed by this move event
        // P1 is the content corner under the finger and P2 the fixed opposite content corner, both
        // rotated into parent coordinates.
        PointF P1 = new PointF(); // Reference point near the dragged corner
        PointF P2 = new PointF(); // Reference point near the opposite corner
        // Determine which two inset corner points (P1, P2) to use, rotated around the center by the view's rotation.
        switch (type) { 
            case 1: // P1 near top-left, P2 near bottom-right
                P1=rotatePoint(new PointF(proposed.left + guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.right - guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 2: // P1 near top-right, P2 near bottom-left
                P1=rotatePoint(new PointF(proposed.right - guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.left + guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 3: // P1 near bottom-left, P2 near top-right
                P1=rotatePoint(new PointF(proposed.left + guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.right - guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 4: // P1 near bottom-right, P2 near top-left
                P1=rotatePoint(new PointF(proposed.right - guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.left + guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
        }
        // Content diagonal of the proposed bounds.
        float length=(float) (Math.sqrt(Math.pow(P1.x - P2.x, 2) + Math.pow(P1.y - P2.y, 2))); // Length of the diagonal between P1 and P2.
        // The trigger distance scales with the diagonal: snapTolerance 24 px, a 540 px diagonal
        // and a 1080 px screen give 12 px.
        float snapLength= (float)snapTolerance * length/Utils.getScreenWidth(getContext()); // Convert the tolerance into a distance based on screen and diagonal scale.

        int result = (getChildCount()-1);
        float  minimumDiffCentreV, minimumDiffCentreH, minimumDiffTop, minimumDiffLeft, minimumDiffRight, minimumDiffBottom; 
        minimumDiffCentreV = minimumDiffCentreH = minimumDiffTop = minimumDiffLeft = minimumDiffRight = minimumDiffBottom = 100000;

        GuideLine guideLineLeft = null;
        GuideLine guideLineRight = null;
        GuideLine guideLineTop = null;
        GuideLine guideLineBottom = null;
        GuideLine guideLineCenterVertical = null;
        GuideLine guideLineCenterHorizontal = null;

        // Sibling guides are matched against the dragged corner for the edges and against the box
        // center for the centers.
        for (int i = result; i > 0; i--) {
            if (!(getChildAt(i) instanceof ModelControlView) || getChildAt(i) == other || getChildAt(i).getVisibility() != VISIBLE) continue; // Skip views that cannot be guides
            ModelControlView child = (ModelControlView) getChildAt(i);

            // Bounds of the child; its rotation is passed separately
            RectF childRect = new RectF(child.getLeft() , child.getTop(), child.getRight() , child.getBottom() );
            // Check Left Edges
            GuideLine guideLine = computeGuide(childRect, child.rotation2, P1.x, false);
            if (isWithinSnap(P1.x, guideLine.start.x, minimumDiffLeft)) {
              minimumDiffLeft = Math.abs(guideLine.start.x - P1.x); // difference in x
              leftNeighbor = child;
              guideLineLeft=guideLine;
            }
            // Check Right Edges
            guideLine = computeGuide(childRect, child.rotation2, P1.x, false);
            // Uses the same guide query as the left check; the result is tracked separately in
            // minimumDiffRight and rightNeighbor.
            if (isWithinSnap(P1.x, guideLine.start.x, minimumDiffRight)) {
              minimumDiffRight = Math.abs(guideLine.start.x - P1.x); // difference in x
              rightNeighbor = child;
              guideLineRight=guideLine;
            }
            // Check Top Edges
            guideLine = computeGuide(childRect, child.rotation2, P1.y, true);
            if (isWithinSnap(P1.y, guideLine.start.y, minimumDiffTop)) {
              minimumDiffTop = Math.abs(guideLine.start.y - P1.y); // difference in y
              parentView = child;
              guideLineTop=guideLine;
            }
            // Check Bottom Edges
            guideLine = computeGuide(childRect, child.rotation2, P1.y, true);
            if (isWithinSnap(P1.y, guideLine.start.y, minimumDiffBottom)) {
              minimumDiffBottom = Math.abs(guideLine.start.y - P1.y);// difference in y
              bottomNeighbor = child;
              guideLineBottom=guideLine;
            }

            // Check Horizontal Center (center Y)
            guideLine = computeGuide(childRect, child.rotation2, proposed.centerY(), true);
            // Centers are matched against the center of the unrotated proposed bounds.
            if (isWithinSnap(proposed.centerY(), guideLine.start.y, minimumDiffCentreH)) {
              minimumDiffCentreH = Math.abs(guideLine.start.y - proposed.centerY()); // difference in y
              centerVNeighbour = child;
              guideLineCenterHorizontal=guideLine;
            }
            // Check Vertical Center (center X)
            guideLine = computeGuide(childRect, child.rotation2, proposed.centerX(), false);
            if (isWithinSnap(proposed.centerX(), guideLine.start.x, minimumDiffCentreV)) {
              minimumDiffCentreV = Math.abs(guideLine.start.x - proposed.centerX()); // difference in x
              centerNeighbor = child;
              guideLineCenterVertical=guideLine;
            }
          
        } // End of loop checking all child views for neighbours L,R,T,B and centres

        // Guides of this view itself replace the child guides when found
        GuideLine result2 = findNearestGuide(P1.x, Math.min(minimumDiffLeft, snapThreshold), false); // Check Left
        // Page lines of this parent replace a sibling guide only when strictly closer.
        if(result2.start!=null){ guideLineLeft=result2;
         minimumDiffLeft = Math.abs(result2.start.x - P1.x);
         leftNeighbor=this;
        }
        result2 = findNearestGuide(P1.x, Math.min(minimumDiffRight, snapThreshold), false); // Check Right
        if(result2.start!=null){ guideLineRight=result2;
         minimumDiffRight = Math.abs(result2.start.x - P1.x);
         rightNeighbor=this;
        }
        result2 = findNearestGuide(P1.y, Math.min(minimumDiffTop, snapThreshold), true); // Check Top
        if(result2.start!=null){ guideLineTop=result2;
         minimumDiffTop = Math.abs(result2.start.y - P1.y);
         parentView=this;
        }
        result2 = findNearestGuide(P1.y, Math.min(minimumDiffBottom, snapThreshold), true); // Check Bottom
        if(result2.start!=null){ guideLineBottom=result2;
         minimumDiffBottom = Math.abs(result2.start.y - P1.y);
         bottomNeighbor=this;
        }
        result2 =findNearestGuide(proposed.centerX(), Math.min(minimumDiffCentreV , snapThreshold), false); // Check Vertical centre 
        if(result2.start!=null){ guideLineCenterVertical=result2;
         minimumDiffCentreV = Math.abs(result2.start.x - proposed.centerX());
         centerNeighbor=this;
        }
        result2 = findNearestGuide(proposed.centerY(), Math.min(minimumDiffCentreH , snapThreshold), true); // Check Horizontal Center
        if(result2.start!=null){ guideLineCenterHorizontal=result2;
         minimumDiffCentreH = Math.abs(result2.start.y - proposed.centerY());
         centerVNeighbour=this;
        }

        Log.i("RKCENTERSCALE", "minimumDiff left" + minimumDiffLeft +"right"+ minimumDiffRight+
        "top" + minimumDiffTop+"centerV"+minimumDiffCentreV+
        "bottom"+minimumDiffBottom+" hor"+minimumDiffCentreH);


        // Process Left Snapping if can snap to left within snap range
        if (minimumDiffLeft <= minimumDiffCentreV && minimumDiffLeft <= minimumDiffTop && minimumDiffLeft <= minimumDiffCentreH && minimumDiffLeft <= minimumDiffRight && minimumDiffLeft <= minimumDiffBottom) {
          // Left wins only if no other distance is smaller; the snap needs the distance within
          // snapLength and a neighbor.
          if(minimumDiffLeft<=snapLength &&  leftNeighbor!=null ){
              // Measures from the fixed corner along the diagonal to the guide, giving new content
              // width and height with the aspect kept.
              PointF intersectIntent= projectOnGuide(P2, P1, guideLineLeft.start.x, proposed.width()-guideInset*2, proposed.height()-guideInset*2, false); // false: project value on X axis
              // Skip snapping when the resulting size would be too small
              if(!(intersectIntent.y< 10||intersectIntent.x< 10 )){
                // Insets are added back to get outer width and height.
                float XDX=intersectIntent.x+ guideInset*2;
                float X = intersectIntent.y + guideInset*2;
                // For each corner the fixed outer corner is mapped to screen and back about the
                // new center, so it stays put while the dragged corner reaches the guide.
                if (type==1){
                  intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.right=(int) (P3.x );
                  proposed.left= (int) (P3.x) -(XDX);
                  proposed.bottom=(int) (P3.y);
                  proposed.top=(int) (P3.y) -(X);
                }
                else if (type==2){
                  intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.left=(int) (P3.x);
                  proposed.right= (int) (P3.x) +(XDX);
                  proposed.bottom=(int) (P3.y);
                  proposed.top=(int) (P3.y) -(X);
                }else if (type==3){
                  intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.right=(int) (P3.x);
                  proposed.left= (int) (P3.x) -(XDX);
                  proposed.top=(int) (P3.y);
                  proposed.bottom=(int) (P3.y) +(X);
                }else if (type==4){
                  intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.left=(int) (P3.x);
                  proposed.right= (int) (P3.x) +(XDX);
                  proposed.top=(int) (P3.y);
                  proposed.bottom=(int) (P3.y) +(X);
                }
                Log.i("RKSCALESNAP"," snapped"+proposed);
              }
            }
          // Only the chosen guide keeps its neighbor marked.
          centerNeighbor=releaseChild(centerNeighbor);
          rightNeighbor= releaseChild(rightNeighbor);
          parentView=releaseChild(parentView);
          bottomNeighbor=releaseChild(bottomNeighbor);
          centerVNeighbour=releaseChild(centerVNeighbour);
        } // Process Right snapping if can snap to right within snap range
        else if (minimumDiffRight <= minimumDiffCentreV && minimumDiffRight <= minimumDiffTop && minimumDiffRight <= minimumDiffCentreH && minimumDiffRight <= minimumDiffLeft && minimumDiffRight <= minimumDiffBottom) {
          // Same procedure against the right guide.
          if(minimumDiffRight<=snapLength &&  rightNeighbor!=null ){
              PointF intersectIntent= projectOnGuide(P2, P1, guideLineRight.start.x, proposed.width()-guideInset*2, proposed.height()-guideInset*2, false); // false: project value on X axis
              // Skip snapping when the resulting size would be too small
              if(!(intersectIntent.y< 10 ||intersectIntent.x< 10 )){
                float XDX=intersectIntent.x+ guideInset*2;
                float X = intersectIntent.y + guideInset*2;
                if (type==1){
                  intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.right=(int) (P3.x );
                  proposed.left= (int) (P3.x) -(XDX);
                  proposed.bottom=(int) (P3.y);
                  proposed.top=(int) (P3.y) -(X);
                }
                else if (type==2){
                  intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.left=(int) (P3.x);
                  proposed.right= (int) (P3.x) +(XDX);
                  proposed.bottom=(int) (P3.y);
                  proposed.top=(int) (P3.y) -(X);
                }else if (type==3){
                  intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.right=(int) (P3.x);
                  proposed.left= (int) (P3.x) -(XDX);
                  proposed.top=(int) (P3.y);
                  proposed.bottom=(int) (P3.y) +(X);
                }else if (type==4){
                  intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.left=(int) (P3.x);
                  proposed.right= (int) (P3.x) +(XDX);
                  proposed.top=(int) (P3.y);
                  proposed.bottom=(int) (P3.y) +(X);
                }
                Log.i("RKSCALESNAP"," snapped"+proposed);
              }
          }
          centerNeighbor=releaseChild(centerNeighbor);
          leftNeighbor= releaseChild(leftNeighbor);
          parentView=releaseChild(parentView);
          bottomNeighbor=releaseChild(bottomNeighbor);
          centerVNeighbour=releaseChild(centerVNeighbour);
        } // process top snapping
        else if (minimumDiffTop <= minimumDiffCentreH && minimumDiffTop <= minimumDiffLeft && minimumDiffTop <= minimumDiffCentreV && minimumDiffTop <=minimumDiffRight && minimumDiffTop <= minimumDiffBottom) {
          // Top guide: the projection solves along y instead of x.
          if(minimumDiffTop<=snapLength && parentView!=null ){
            PointF intersectIntent= projectOnGuide(P2,P1, guideLineTop.start.y, proposed.width()-guideInset*2, proposed.height()-guideInset*2, true); // true for Y axis
            // Skip snapping when the resulting size would be too small
            if(!(intersectIntent.y< 10 ||intersectIntent.x< 10 )){
              float XDX=intersectIntent.x+ guideInset*2;
              float X = intersectIntent.y + guideInset*2;
              if (type==1){
                intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x );
                proposed.left= (int) (P3.x) -(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }
              else if (type==2){
                intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }else if (type==3){
                intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x);
                proposed.left= (int) (P3.x) -(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }else if (type==4){
                intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }
              Log.i("RKSCALESNAP"," snapped"+proposed);
            }
          }
          centerNeighbor=releaseChild(centerNeighbor);
          rightNeighbor= releaseChild(rightNeighbor);
          leftNeighbor=releaseChild(leftNeighbor);
          bottomNeighbor=releaseChild(bottomNeighbor);  
          centerVNeighbour=releaseChild(centerVNeighbour);
        } // process bottom snapping
        else if (minimumDiffBottom <= minimumDiffCentreH && minimumDiffBottom <= minimumDiffLeft && minimumDiffBottom <= minimumDiffCentreV && minimumDiffBottom <= minimumDiffRight && minimumDiffBottom <= minimumDiffTop) {
          // Bottom guide, projected along y.
          if(minimumDiffBottom<=snapLength && bottomNeighbor!=null ){
            PointF intersectIntent= projectOnGuide(P2,P1, guideLineBottom.start.y, proposed.width()-guideInset*2, proposed.height()-guideInset*2, true); // true for Y axis
            // Skip snapping when the resulting size would be too small
            if(!(intersectIntent.y< 10 ||intersectIntent.x< 10 )){
              float XDX=intersectIntent.x+ guideInset*2;
              float X = intersectIntent.y + guideInset*2;
              if (type==1){
                intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x );
                proposed.left= (int) (P3.x) -(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }
              else if (type==2){
                intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }else if (type==3){
                intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x);
                proposed.left= (int) (P3.x) -(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }else if (type==4){
                intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }
              Log.i("RKSCALESNAP"," snapped"+proposed);
            }
          }
          centerNeighbor=releaseChild(centerNeighbor);
          rightNeighbor= releaseChild(rightNeighbor);
          leftNeighbor=releaseChild(leftNeighbor);
          parentView=releaseChild(parentView);  
          centerVNeighbour=releaseChild(centerVNeighbour);
        }// process vertical center
        else if (minimumDiffCentreV < minimumDiffLeft && minimumDiffCentreV < minimumDiffCentreH && minimumDiffCentreV < minimumDiffTop && minimumDiffCentreV <= minimumDiffRight && minimumDiffCentreV <= minimumDiffBottom) {
          // Centers need strict wins, so edges take ties; the center must land on the guide.
          if(minimumDiffCentreV<=snapLength && centerNeighbor!=null ){
            // Measured from the fixed corner to the center, which is half the diagonal.
            PointF intersectIntent= projectOnGuide(P2, new PointF(proposed.centerX(),proposed.centerY()), guideLineCenterVertical.start.x, proposed.width()-guideInset*2, proposed.height()-guideInset*2, false); // false because need value on X axis
            float XDX=intersectIntent.x*2;// Times two as the diff is based on the centred value
            float X = intersectIntent.y*2;
            // Skip snapping when the resulting size would be too small
            if(!( X< 10 || XDX< 10 )){
              XDX=XDX+ guideInset*2;
              X = X + guideInset*2;
              if (type==1){
                intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x );
                proposed.left= (int) (P3.x) -(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }
              else if (type==2){
                intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }else if (type==3){
                intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x);
                proposed.left= (int) (P3.x) -(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }else if (type==4){
                intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }
              Log.i("RKSCALESNAP"," snapped"+proposed);
            }
          }
          rightNeighbor= releaseChild(rightNeighbor);
          leftNeighbor=releaseChild(parentView=releaseChild(parentView));
          bottomNeighbor=releaseChild(bottomNeighbor);  
          centerVNeighbour=releaseChild(centerVNeighbour);
        } // process horizontal center
        else if (minimumDiffCentreH < minimumDiffLeft && minimumDiffCentreH < minimumDiffCentreV && minimumDiffCentreH < minimumDiffTop && minimumDiffCentreH <= minimumDiffRight && minimumDiffCentreH <= minimumDiffBottom) {
          // Horizontal center guide, solved along y.
          if(minimumDiffCentreH<=snapLength && centerVNeighbour!=null ){
            PointF intersectIntent= projectOnGuide(P2, new PointF(proposed.centerX(),proposed.centerY()), guideLineCenterHorizontal.start.y, proposed.width()-guideInset*2, proposed.height()-guideInset*2, true); // true because need value on Y axis
            float XDX=intersectIntent.x*2; // Times two as the diff is based on the centred value
            float X = intersectIntent.y*2;
            // Skip snapping when the resulting size would be too small
            if(!( X < 10 || XDX < 10 )){
              XDX= XDX+ guideInset*2;
              X = X + guideInset*2;
              if (type==1){
                intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x );
                proposed.left= (int) (P3.x) -(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }
              else if (type==2){
                intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }else if (type==3){
                intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x);
                proposed.left= (int) (P3.x) -(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }else if (type==4){
                intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }
              Log.i("RKSCALESNAP"," snapped"+proposed);
            }
          }
          rightNeighbor= releaseChild(rightNeighbor);
          leftNeighbor=releaseChild(parentView=releaseChild(parentView));
          bottomNeighbor=releaseChild(bottomNeighbor);
          this.centerNeighbor =  releaseChild(this.centerNeighbor);
        }
                          
        // While moving, link each matched guide to a line through the proposed bounds; at the end of the movement clear them
        if (!endMovement) {
          // The reference points are recomputed from the snapped bounds so the links start at the
          // new corner.
          switch (type) { // Recompute the reference points for the snapped bounds
            case 1: // P1 near top-left, P2 near bottom-right
                P1=rotatePoint(new PointF(proposed.left + guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.right - guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 2: // P1 near top-right, P2 near bottom-left
                P1=rotatePoint(new PointF(proposed.right - guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.left + guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 3: // P1 near bottom-left, P2 near top-right
                P1=rotatePoint(new PointF(proposed.left + guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.right - guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 4: // P1 near bottom-right, P2 near top-left
                P1=rotatePoint(new PointF(proposed.right - guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.left + guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
          }
          // Rotated bounding box of the snapped content, used for the link ends.
          RectF proposed2=rotatedBounds(proposed.left, proposed.top, proposed.right, proposed.bottom, other.rotation2);// Bounds of the rotated rect.

          // Edge links run through the dragged corner's x or y; center links through the box
          // center.
          if(leftNeighbor!=null ){
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineLeft.start.x -  P1.x)) / snapThreshold);
            leftNeighbor.markAsReference( opacity);
            GuideLine newLine = new GuideLine();
            newLine.start = new PointF(P1.x, proposed2.top-guideInset);
            newLine.end =     new PointF(P1.x, proposed2.bottom+guideInset);
            addLink(guideLineLeft, newLine, false); }

          if(rightNeighbor!=null ){
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineRight.start.x - P1.x)) / snapThreshold);
            rightNeighbor.markAsReference( opacity);
            GuideLine newLine = new GuideLine();
            newLine.start = new PointF(P1.x,  proposed2.top-guideInset);
            newLine.end =     new PointF(P1.x, proposed2.bottom+guideInset);
            addLink(guideLineRight, newLine, false); }

          if(this.centerNeighbor!=null) { // Vertical
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineCenterVertical.start.x - proposed2.centerX())) / snapThreshold);
            this.centerNeighbor.markAsReference( opacity);
            GuideLine newLine = new GuideLine();
            newLine.start = new PointF(proposed2.centerX(),  proposed2.top-guideInset);
            newLine.end =     new PointF(proposed2.centerX(), proposed2.bottom+guideInset);
            addLink(guideLineCenterVertical, newLine, false); }

          if(parentView!=null ){
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineTop.start.y -  P1.y)) / snapThreshold);
            parentView.markAsReference(opacity);
            GuideLine newLine = new GuideLine();
            newLine.start = new PointF(proposed2.left-guideInset, P1.y);
            newLine.end =     new PointF( proposed2.right+guideInset, P1.y);
            addLink(guideLineTop, newLine, true); }

          if(centerVNeighbour!=null ){ // Horizontal
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineCenterHorizontal.start.y - proposed2.centerY())) / snapThreshold);
            centerVNeighbour.markAsReference(opacity);
            GuideLine newLine = new GuideLine();
            newLine.start = new PointF(proposed2.left-guideInset, proposed2.centerY());
            newLine.end =     new PointF(proposed2.right+guideInset, proposed2.centerY());
            addLink(guideLineCenterHorizontal, newLine, true); }

          if(bottomNeighbor!=null ){
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineBottom.start.y -  P1.y)) / snapThreshold);
            bottomNeighbor.markAsReference( opacity);
            GuideLine newLine = new GuideLine();
            newLine.start = new PointF(proposed2.left-guideInset, P1.y);
            newLine.end =     new PointF(proposed2.right+guideInset, P1.y);
            addLink(guideLineBottom, newLine, true); }    
        } // End If Display Guides
        else  {
          // Movement ended: no links are kept.
          Log.i("RKGuide","Did End Movement : display guidelines" + guidelines.size());
          // At the end of the movement just clear the guide lines
          guidelines.clear();
          releaseNeighbors();
          invalidate();
        }

        // The proposed bounds, moved so the dragged corner lies on a guide when one matched;
        // otherwise unchanged.
        return proposed;
    }
    int mode = 1;
    /**
     * Parent chain angle in radians captured by beginMotion; moveBy turns screen drags into the
     * parent's frame with it.
     */
    float angleRadians = 0;
    boolean horizontalLocked = false,verticalLocked = false;
    boolean resizing  = false;

    Paint guidePaint = new Paint();


    Path borderPath = new Path();
    Utils.ViewCorners corners = null;
    /**
     * lineStart and lineEnd are the reference guide, dashStart and dashEnd the line through the
     * moving view; vertical is true for horizontal lines, whose offset is measured in y.
     */
    class Link
    {
        PointF lineStart,lineEnd,dashStart,dashEnd;
        boolean vertical;
    }

    /*The below sections is called when the layer is selected*/
    public boolean select(boolean animate)
    {
        // Already selected: nothing changes and no notification is sent; the page never notifies
        // onItemSelected.
        if (state == SelectionState.SELECTED) {
            return true;
        }
        state = SelectionState.SELECTED;
        boolean rc = updateVisibility();

        if(editorRef != null && editorRef.get() != null && anchorType != ModelType.PAGE)
            ((ModelListener)editorRef.get()).onItemSelected(groupIndex,anchorType,animate);
        return rc;
    }

    public boolean clearChildSelection()
    {
        // Only EDITING_CHILD_SELECTED changes; the handles are refreshed in any case.
        if(state == SelectionState.EDITING_CHILD_SELECTED)
            state = SelectionState.EDITING;
        return updateVisibility();
    }

    public boolean deselect(boolean animate)
    {
        // notifySelection runs while the old state is still set, so the ancestors refresh their
        // handles before this control becomes NONE.
        if (state == SelectionState.NONE) {
            return true;
        }

        notifySelection(animate);

        state = SelectionState.NONE;
        boolean rc = updateVisibility();
        if(editorRef != null && editorRef.get() != null)
            ((ModelListener)editorRef.get()).onModelRemovedNotify(groupIndex,anchorType,animate);
        return rc;
    }
    public boolean applyTypeface(Typeface mTypeface)
    {return true;}
    public boolean selectChild()
    {
        // Only from EDITING or EDITING_IN_GROUP, and both move to EDITING_CHILD_SELECTED.
        if(state == SelectionState.EDITING || state == SelectionState.EDITING_IN_GROUP)
            state = SelectionState.EDITING_CHILD_SELECTED;
        return updateVisibility();
    }


    public void relayout()
    {
        // Reapplies the layout of the border, the handles and the nested controls for the current
        // bounds without going through a layout pass.
        int left = getLeft();
        int right = getRight();
        int top = getTop();
        int bottom = getBottom();
        layoutAll(left,top,right,bottom);
    }
    public boolean moveBy(final float distanceX, final float distanceY, final boolean animate, final boolean snap, boolean preview)
    {
        // Locked controls ignore the move; the offset is always measured from the touch-down point
        // against startRect.
        if(! movable)
        {
            // Rotate the drag distance by the parent's angle
            int addWidth = (int)(Math.cos(-angleRadians) * distanceX - Math.sin(-angleRadians) * distanceY);
            int addHeight = (int)(Math.sin(-angleRadians) * distanceX + Math.cos(-angleRadians) * distanceY);

            float left = startRect.left + addWidth,right = startRect.right + addWidth;
            float top = startRect.top + addHeight,bottom = startRect.bottom + addHeight  ;
            // snapBounds receives animate as the stop flag, snap and preview as the last two; the
            // shift is applied only when preview is true.
            if(ViewConfig.enabled && getParent() instanceof ModelControlView) {
                RectF rect = ((ModelControlView)getParent()).snapBounds(this,left,top,right,bottom,animate,snap,preview);
                left = rect.left;
                top = rect.top;
                right = rect.right;
                bottom = rect.bottom;
            }
            Log.i("RKMOVEBY","Before Width" + (getRight() - getLeft())+ " After Width" + (right - left));
            // Truncation to ints matches the integer layout that follows.
            left = (int) left ;
            top = (int)top;
            right = (int)right;
            bottom = (int)bottom;
            notifySizeChanged((int)left,(int) top,(int) right,(int) bottom,false,animate);
            this.layout((int)left,(int) top,(int) right,(int) bottom);
        }
        // A release ends the motion even for a locked control.
        if(animate)
            endMotion();
        return true;
    }
    public boolean scaleBy(float scaleX, float scaleY, boolean animate)
    {
        // scaleX scales both content sides, so the aspect is kept: content 400 x 300 with scaleX
        // 1.5 becomes 600 x 450 about the start center.
        if(! movable) {

            float currentRadius = (float) Math.sqrt(scaleX * scaleX + scaleY * scaleY);
            Log.i(logTag,"Scale - original dist from center" + startRadius + " new distance" + currentRadius + " scale"+scaleX);
            RectF scaledRect = new RectF();
            Log.i(logTag, "ScaleFactor " + scaleX);
            float scaledWidth = (startRect.width()-guideInset*2) * scaleX;
            float scaledHeight = (startRect.height()-guideInset*2) * scaleX;
            // Content under 2 px cancels the step with false.
            if(scaledWidth < 2 || scaledHeight < 2)
                return false;

            float left = startRect.centerX() - scaledWidth / 2 - guideInset;
            float right = startRect.centerX() + scaledWidth / 2 + guideInset;
            float top= startRect.centerY() - scaledHeight / 2 - guideInset;
            float bottom = startRect.centerY() + scaledHeight / 2 + guideInset;
            Log.i("RKCENTERSCALE","before Rect " + new RectF(left,top,right,bottom ));
            // The parent rescales the result toward an edge guide before it is reported and
            // applied.
            RectF rect = ((ModelControlView)getParent()).snapToGuides(this,Math.round(left),Math.round(top),Math.round(right),Math.round(bottom),animate,0);
            left = rect.left;
            right = rect.right;
            top = rect.top;
            bottom = rect.bottom;
            Log.i("RKCENTERSCALE","new Rect " + rect);
            int xMove = (int)left;
            int yMove = (int)top;
            int widthPos = (int)right;
            int heightPos = (int)bottom;
            notifySizeChanged(xMove, yMove, widthPos, heightPos, false, animate);
            layout(xMove, yMove, widthPos, heightPos);
            if (animate)
                endMotion();
        }
        return true;
    }
    public boolean rotateBy(float angle, boolean animate)
    {
        // Relative to the angle captured by beginMotion.
        return setRotationDegrees(startRotation + angle,animate);
    }
    public boolean beginMotion()
    {

        // Snapshot for the moveBy, scaleBy and rotateBy calls that follow.
        startRect = new RectF(getLeft(),getTop(),getRight(),getBottom());
        angleRadians = (float)Math.toRadians(getParentAngle());
        startCenterX = centerX;
        startCenterY = centerY;
        originX = relWidth;
        originY = relHeight;
        rotation = rotation2;
        startBaseWidth = baseWidth;
        startBaseHeight = baseHeight;

        if(getParent() instanceof  ModelControlView) {
            if (getParent() instanceof ModelControlView) {
                ModelControlView parent = (ModelControlView)getParent();
                // Guides left on the parent from an earlier gesture are dropped and redrawn away.
                if(parent.guidelines.size() > 0)
                {
                    parent.guidelines.clear();
                    parent.linksDirty = false;
                    parent.invalidate();
                }
            }
        }

        startRotation = getRotation();
        globalCenter = Utils.getGlobalCenterPoints(this);
        setMoving(true);
        setChildrenState(true);
        Log.i(logTag," Setting view in motion "+groupIndex);
        if(editorRef != null && editorRef.get() != null)
            ((ModelListener)editorRef.get()).setPendingId(groupIndex);


        return true;
    }
    public void animateDeleteButton()
    {

        // Five runs of 50 ms with alternating direction make the button blink for about 250 ms;
        // the animation is cleared when it ends.
        AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
        anim1.setFillAfter(true);
        anim1.setDuration(50);
        anim1.setRepeatMode(Animation.REVERSE);
        anim1.setRepeatCount(4);

        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                deleteButton.clearAnimation();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        deleteButton.startAnimation(anim1);
    }
    public boolean removeChildren(boolean animate)
    {
        // Each nested control leaves edit mode, is deselected, removed and unregistered; a failure
        // stops the loop and returns false, leaving the remaining children in place.
        for(int i = getChildCount() - 1 ;i > 0;i--)
        {
            if(getChildAt(i) instanceof ModelControlView) {
                ModelControlView child = (ModelControlView)getChildAt(i);
                if(child.state == SelectionState.EDITING || child.state == SelectionState.EDITING_CHILD_SELECTED ) {
                    if(! child.toggleGrouping(animate))
                        return false;
                }
                if(child.state == SelectionState.SELECTED || child.state == SelectionState.SELECTED_FOR_GROUPING) {
                    if(! child.deselect(animate))
                        return false;
                }
                removeView(child);
                if(hitTesterRef != null && hitTesterRef.get() != null)
                    ((PageItemView)hitTesterRef.get()).unregisterModel(child.groupIndex);
            }
        }
        return  true;
    }
    /**
     * To update the onCanvas outlines of this view and all its children
     */
    public boolean updateOutlines()
    {
        // Two triangles split along the top-right to bottom-left diagonal; together they cover the
        // border's screen quadrilateral. Nested controls are refreshed after this one.
        corners = Utils.getPointsOfViewInScreenCoordinates(targetView);
        borderPath = new Path();
        borderPath.moveTo(corners.topLeft.x,corners.topLeft.y);
        borderPath.lineTo(corners.topRight.x, corners.topRight.y);
        borderPath.lineTo(corners.bottomLeft.x,corners.bottomLeft.y);
        borderPath.close();
        outlinePath = new Path();

        outlinePath.moveTo(corners.bottomLeft.x,corners.bottomLeft.y);
        outlinePath.lineTo(corners.bottomRight.x, corners.bottomRight.y);
        outlinePath.lineTo(corners.topRight.x,corners.topRight.y);
        outlinePath.close();
        for(int i = getChildCount()-1;i > 0 ;i--)
        {
            if(getChildAt(i) instanceof ModelControlView)
            {
                ((ModelControlView)getChildAt(i)).updateOutlines();
            }
        }
        return true;
    }
    public boolean selectChildInGroup()
    {
        // Both editing states move to EDITING_CHILD_SELECTED_GROUP.
        if(state == SelectionState.EDITING_IN_GROUP || state == SelectionState.EDITING)
            state = SelectionState.EDITING_CHILD_SELECTED_GROUP;
        return updateVisibility();
    }
    public boolean clearChildSelectionInGroup()
    {
        // Both child-selected states return to EDITING_IN_GROUP.
        if(state == SelectionState.EDITING_CHILD_SELECTED_GROUP || state == SelectionState.EDITING_CHILD_SELECTED)
            state = SelectionState.EDITING_IN_GROUP;
        return updateVisibility();
    }
    public boolean clearGroupChildSelection()
    {
        // Only the group variant changes.
        if(state == SelectionState.EDITING_CHILD_SELECTED_GROUP)
            state = SelectionState.EDITING_IN_GROUP;
        return updateVisibility();
    }
    public boolean setMovable(boolean state,boolean animate)
    {
        // The parameter shadows the state field and sets movable; the editor hears about it only
        // when animate is true.
        movable = state;
        if(animate)
            if(editorRef != null && editorRef.get() != null)
                ((ModelListener)editorRef.get()).onItemChanged(groupIndex,state);
        updateVisibility();
        return true;
    }
    public boolean selectForGrouping(boolean animate)
    {
        // Watermarks never enter grouping, and an already grouped control returns true without
        // notifying again.
        if(state != SelectionState.SELECTED_FOR_GROUPING && anchorType != ModelType.WATERMARK )
            state = SelectionState.SELECTED_FOR_GROUPING;
        else
            return true;
        boolean rc = updateVisibility();
        if(editorRef != null && editorRef.get() != null)
            ((ModelListener)editorRef.get()).onItemSelected(groupIndex,anchorType,animate);
        return rc;
    }
    public boolean setRelativeRect(float centerX,float centerY,float baseWidth,float baseheight, float angle)
    {
        // Only stores the values; a later layout pass or relayout applies them.
        this.centerX = centerX;
        this.centerY = centerY;
        this.relWidth = baseWidth;
        this.relHeight = baseheight;
        this.rotation2 = angle;
        return true;
    }

    void setMoving(boolean moving)
    {
        isMoving = moving;
    }
    public boolean isGroupSelected()
    {
        return state == SelectionState.SELECTED_FOR_GROUPING;
    }
    public boolean isEditingGroup()
    {
        return state == SelectionState.EDITING_IN_GROUP || state == SelectionState.EDITING_CHILD_SELECTED_GROUP;
    }

    /**
     * Each setter below stores its value and requests a redraw.
     */
    String text;
    int textColor = Color.BLACK;
    int textSize;
    float letterSpacing;
    float spacingMultiplier = 1.0f;
    Typeface typeface;
    TextModel.TextAlignment alignment;
    public void setText(String text)
    {
        this.text = text;
        invalidate();
    }
    public void setTextColor(int color)
    {
        this.textColor = color;
        invalidate();
    }
    public void setTextSize(int size)
    {
        this.textSize = size;
        invalidate();
    }
    public void setLetterSpacing(float spacing)
    {
        this.letterSpacing = spacing;
        invalidate();
    }
    public void setSpacingMultiplier(float multiplier)
    {
        this.spacingMultiplier = multiplier;
        invalidate();
    }
    public void setTypeface(Typeface typeface)
    {
        this.typeface = typeface;
        invalidate();
    }
    public void setTextAlignment(TextModel.TextAlignment alignment)
    {
        this.alignment = alignment;
        invalidate();
    }
    public void setPadding(int padding)
    {
        // Same padding on all four sides.
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Axis guide: a vertical line from the top center to the middle, drawn wide in the
        // highlight color and then thin in the shadow color.
        if(snappedAxis)
        {
            if(snappedExact)
            {
                guidePaint.setPathEffect(null);
                guidePaint.setColor(highlightColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(1.0f,getContext()));
                canvas.drawLine(getWidth()/2,0,getWidth()/2,getHeight()/2,guidePaint);
                guidePaint.setColor(shadowColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(0.5f,getContext()));
                canvas.drawLine(getWidth()/2,0,getWidth()/2,getHeight()/2,guidePaint);
            }
            else
            {
                guidePaint.setColor(highlightColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(1.0f,getContext()));
                // Dashed when not exactly snapped, with a second line leaning at rotation2 from
                // the middle.
                guidePaint.setPathEffect(new DashPathEffect(new float[]{12.0f,25.0f},1.0f));
                canvas.drawLine(getWidth()/2,0,getWidth()/2,getHeight()/2,guidePaint);
                guidePaint.setColor(shadowColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(0.5f,getContext()));
                canvas.drawLine(getWidth()/2,0,getWidth()/2,getHeight()/2,guidePaint);
                // Example: height 400 and 30 degrees give an offset of about 115 px.
                float offset = (float)(getHeight()/2 * Math.tan(Math.toRadians(rotation2)));
                canvas.drawLine(getWidth()/2,getHeight()/2,getWidth()/2 - offset,0,guidePaint);
            }
        }
        // Right-angle guide: the vertical line plus a line toward the left or right edge at the
        // current angle.
        if(snappingRotation)
        {
            if(snappedExact)
            {
                guidePaint.setPathEffect(null);
                guidePaint.setColor(highlightColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(1.0f,getContext()));
                canvas.drawLine(getWidth()/2,0,getWidth()/2,getHeight()/2,guidePaint);
                guidePaint.setColor(shadowColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(0.5f,getContext()));
                canvas.drawLine(getWidth()/2,0,getWidth()/2,getHeight()/2,guidePaint);
            }
            else
            {
                guidePaint.setPathEffect(new DashPathEffect(new float[]{12.0f,25.0f},1.0f));
                guidePaint.setColor(highlightColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(1.0f,getContext()));
                canvas.drawLine(getWidth()/2,0,getWidth()/2,getHeight()/2,guidePaint);
                float offset = (float)(getWidth()/2 * Math.tan(Math.toRadians(-rotation2)));
                float angle = rotation2;
                // Angles in the 2nd and 4th quadrant draw the guide to the left
                if(angle > 90 && angle < 180 || angle > 270 && angle < 360)
                    canvas.drawLine(getWidth()/2,getHeight()/2,0,getHeight()/2 - offset,guidePaint);
                else
                    canvas.drawLine(getWidth()/2,getHeight()/2,getWidth(),getHeight()/2 + offset,guidePaint);
                guidePaint.setColor(shadowColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(0.5f,getContext()));
                canvas.drawLine(getWidth()/2,0,getWidth()/2,getHeight()/2,guidePaint);
                float currentAngle = rotation2;
                if(currentAngle > 90 && currentAngle < 180 || currentAngle > 270 && currentAngle < 360)
                    canvas.drawLine(getWidth()/2,getHeight()/2,0,getHeight()/2 - offset,guidePaint);
                else
                    canvas.drawLine(getWidth()/2,getHeight()/2,getWidth(),getHeight()/2 + offset,guidePaint);
            }
        }
        // Each link draws the moving view's line with the paint left from earlier, then the
        // reference guide dashed in two strokes.
        if(linksDirty)
        {
            Log.i("RKGuide","display guidelines" + guidelines.size());
            for(int i = 0; i < guidelines.size(); i++)
            {
                Link link = (Link)guidelines.get(i);
                guidePaint.setPathEffect(null);
                canvas.drawLine(link.dashStart.x,link.dashStart.y,link.dashEnd.x,link.dashEnd.y,guidePaint);
                // Gap between dashes equals the offset between the two lines across their
                // direction: a guide at y 300 and a line at y 312 give 12.
                float gap = Math.abs(link.lineStart.x - link.dashStart.x);
                if(link.vertical)
                    gap = Math.abs(link.lineStart.y - link.dashStart.y);
                guidePaint.setColor(highlightColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(1.0f,getContext()));
                float dash = Utils.dpToPx(5.0f,getContext());
                guidePaint.setPathEffect(new DashPathEffect(new float[]{dash,gap},1.0f));
                canvas.drawLine(link.lineStart.x,link.lineStart.y,link.lineEnd.x,link.lineEnd.y,guidePaint);
                guidePaint.setColor(shadowColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(0.5f,getContext()));
                guidePaint.setPathEffect(new DashPathEffect(new float[]{dash,gap},1.0f));
                canvas.drawLine(link.lineStart.x,link.lineStart.y,link.lineEnd.x,link.lineEnd.y,guidePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int i, int j)
    {
        // Every child is measured with the incoming specs.
        super.onMeasure(i,j);
        measureChildren(i,j);
        setMeasuredDimension(i,j);
    }
    @Override
    protected void onLayout(boolean istrue, int k, int l, int i1, int j1)
    {
        // Same layout routine as relayout, driven by the layout pass.
        layoutAll(k, l, i1, j1);
    }

    /**
     * Unmarks the control and always returns null; callers assign the result to clear their field.
     */
    ModelControlView releaseChild(ModelControlView toRelease)
    {
        if(toRelease != null)
        {
            toRelease.markAsUnselected();
        }
        toRelease = null;
        return toRelease;
    }

    /**
     * Clears all six neighbor fields; topNeighbor is handled separately by snapToGuides.
     */
    boolean releaseNeighbors()
    {
        if(centerNeighbor != null) {
            centerNeighbor.markAsUnselected();
            centerNeighbor = null;
        }
        if(leftNeighbor != null)
        {
            leftNeighbor.markAsUnselected();
            leftNeighbor = null;
        }
        if(rightNeighbor != null)
        {
            rightNeighbor.markAsUnselected();
            rightNeighbor = null;
        }
        if(parentView != null)
        {
            parentView.markAsUnselected();
            parentView = null;
        }
        if(bottomNeighbor != null)
        {
            bottomNeighbor.markAsUnselected();
            bottomNeighbor = null;
        }
        if(centerVNeighbour != null)
        {
            centerVNeighbour.markAsUnselected();
            centerVNeighbour = null;
        }
        return true;
    }

    /**
     * Both within snapThreshold and strictly closer than radius. Example: threshold 60 and best
     * 20: 25 fails, 15 passes.
     */
    boolean isWithinSnap(float point1, float point2, float radius) {
        return Math.abs((point2 - point1)) <= snapThreshold && Math.abs((point1 - point2)) < radius;
    }
    /**
     * Holds Link records added by addLink and drawn by onDraw.
     */
    ArrayList guidelines = new ArrayList<>();


    // Places the rotate handle and the outer side handle on the first side of the content
    // whose position, mapped into the page, lies inside the page.
    public boolean layoutHandles(int l, int t, int r, int b) {
        // The page has no handles. For the others this picks the first side (bottom, top, right,
        // left) whose rotate-handle point maps inside the page and lays out rotateHandle and
        // handleGroup there; bottomHandle3 goes to the right or left if those fit. Always returns
        // true otherwise.
        if (anchorType == ModelType.PAGE) return false;

        int inset = guideInset;
        int innerWidth = r - l - inset * 2;
        int innerHeight = b - t - inset * 2;
        int innerRight = inset + innerWidth;
        int innerBottom = inset + innerHeight;
        int centerX = innerWidth / 2 + inset;
        int centerY = innerHeight / 2 + inset;

        // candidate handle positions below, above, right of and left of the content
        PointF handleBottom = new PointF(centerX, handleOffset + innerBottom + handleSize);
        // Far ends of a rotate handle on each side. Example: inset 100, content 300 x 200, offset
        // 40, size 30 gives handleBottom (250, 370).
        PointF handleTop = new PointF(centerX, inset - handleOffset - handleSize);
        PointF handleRight = new PointF(handleOffset + innerRight + handleSize, centerY);
        PointF handleLeft = new PointF(inset - handleOffset - handleSize, centerY);

        boolean withinPage;
        // Collects this control and every ancestor below the page, for the fallback mapping.
        ArrayList parents = new ArrayList<>();
        int pageWidth = 0;
        int pageHeight = 0;
        parents.add(this);
        View current = this;
        // map the candidate positions up through the parents into page coordinates
        while (true) {
            // Each step treats the view as rotated about its center, which maps a point from its
            // coordinates to its parent's.
            if (current instanceof PageControllerView) {
                withinPage = true;
                break;
            }

            int leftCurrent = current.getLeft();
            int topCurrent = current.getTop();
            float rotationCurrent = current.getRotation();
            int centerPivotX = current.getWidth() / 2;
            int centerPivotY = current.getHeight() / 2;

            float pivotX = leftCurrent + centerPivotX;
            float pivotY = topCurrent + centerPivotY;
            float angle = (float) Math.toRadians(rotationCurrent);

            handleBottom = rotatePoint(new PointF(handleBottom.x + leftCurrent, handleBottom.y + topCurrent), new PointF(pivotX, pivotY), angle);
            handleRight = rotatePoint(new PointF(handleRight.x + leftCurrent, handleRight.y + topCurrent), new PointF(pivotX, pivotY), angle);
            handleLeft = rotatePoint(new PointF(handleLeft.x + leftCurrent, handleLeft.y + topCurrent), new PointF(pivotX, pivotY), angle);
            handleTop = rotatePoint(new PointF(leftCurrent + handleTop.x, topCurrent + handleTop.y), new PointF(pivotX, pivotY), angle);

            // A chain that ends without reaching the page leaves withinPage false and the handles
            // where they were.
            current = (View) current.getParent();
            if (current == null) {
                withinPage = false;
                break;
            }
            if (current instanceof PageControllerView) {
                pageWidth = current.getWidth();
                pageHeight = current.getHeight();
            } else {
                parents.add(current);
            }
        }

        if (withinPage) {


            // Reset here so a fallback rotation from an earlier layout does not persist.
            rotateHandle.setRotation(0);
            handleGroup.setRotation(0);

            // Page bounds are exclusive; a point on the page edge counts as outside.
            if ((handleBottom.x > 0 && handleBottom.y > 0) && handleBottom.x < pageWidth && handleBottom.y < pageHeight) {
                int rotateLeft = inset + (innerWidth - handleSize) / 2;
                int rotateTop = innerBottom + handleOffset;
                int rotateRight = rotateLeft + handleSize;
                int rotateBottom = rotateTop + handleSize;
                rotateHandle.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);

                Point sizeIndicatorPoint = new Point(centerX, innerBottom + borderWidth + handleSize / 2);
                layoutSizeIndicator(sizeIndicatorPoint, true);


            } else {
                if ((handleTop.x > 0 && handleTop.y > 0) && handleTop.x < pageWidth && handleTop.y < pageHeight) {
                    int rotateLeft = inset + (innerWidth - handleSize) / 2;
                    int rotateTop = inset - handleOffset - handleSize;
                    int rotateRight = rotateLeft + handleSize;
                    int rotateBottom = rotateTop + handleSize;
                    rotateHandle.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);

                    Point sizeIndicatorPoint = new Point(centerX, inset - borderWidth - handleSize / 2);
                    layoutSizeIndicator(sizeIndicatorPoint, true);


                } else {
                    if ((handleRight.x > 0 && handleRight.y > 0) && handleRight.x < pageWidth && handleRight.y < pageHeight) {
                        int rotateLeft = innerRight + handleOffset;
                        int rotateRight = rotateLeft + handleSize;
                        int rotateTop = inset + (targetView.getHeight() - handleSize) / 2;
                        int rotateBottom = rotateTop + handleSize;
                        rotateHandle.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);

                        Point sizeIndicatorPoint = new Point(innerRight + borderWidth + handleSize / 2, centerY);
                        layoutSizeIndicator(sizeIndicatorPoint, false);


                    } else {
                        if ((handleLeft.x > 0 && handleLeft.y > 0) && handleLeft.x < pageWidth && handleLeft.y < pageHeight) {
                            int rotateLeft = inset - handleOffset - handleSize;
                            int rotateTop = inset + (innerHeight - handleSize) / 2;
                            int rotateRight = rotateLeft + handleSize;
                            int rotateBottom = rotateTop + handleSize;
                            rotateHandle.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);

                            Point sizeIndicatorPoint = new Point(inset - borderWidth - handleSize / 2, centerY);
                            layoutSizeIndicator(sizeIndicatorPoint, false);


                        } else {
                            // no side fits: put the handle at the bottom of the page and map it
                            // back down through the parents, undoing their rotations
                            PointF bodyHandlePointPage = new PointF(pageWidth / 2, pageHeight - handleOffset);
                            // No side fits: the handle goes to the bottom center of the page and
                            // is mapped back down the chain into this view's coordinates.
                            PointF indicatorSizePointPage = new PointF(pageWidth / 2, pageHeight - handleOffset - handleSize - borderWidth);
                            if (parents.size() > 0) {
                                float handleRotationAngleSums = 0;
                                // From the top-most ancestor down, each step undoes the rotation
                                // and offset, summing the angles.
                                for (int i = parents.size() - 1; i >= 0; i--) {
                                    View parent = (View) parents.get(i);
                                    int leftParent = parent.getLeft();
                                    int topParent = parent.getTop();
                                    float rotationParent = parent.getRotation();
                                    handleRotationAngleSums += rotationParent;
                                    int parentPivotX = parent.getWidth() / 2 + leftParent;
                                    int parentPivotY = parent.getHeight() / 2 + topParent;
                                    PointF rotatedBody = rotatePoint(bodyHandlePointPage, new PointF(parentPivotX, parentPivotY), (float) Math.toRadians(-rotationParent));
                                    PointF rotatedIndicator = rotatePoint(indicatorSizePointPage, new PointF(parentPivotX, parentPivotY), (float) Math.toRadians(-rotationParent));
                                    bodyHandlePointPage = new PointF(rotatedBody.x - leftParent, rotatedBody.y - topParent);
                                    indicatorSizePointPage = new PointF(rotatedIndicator.x - leftParent, rotatedIndicator.y - topParent);
                                }


                                int rotateLeft = (int) bodyHandlePointPage.x - handleSize / 2;
                                int rotateTop = (int) bodyHandlePointPage.y - handleSize / 2;
                                int rotateRight = rotateLeft + handleSize;
                                int rotateBottom = rotateTop + handleSize;

                                // Turned by the summed angle so the handle and the strip appear
                                // upright on the page.
                                rotateHandle.setRotation(-handleRotationAngleSums);
                                handleGroup.setRotation(-handleRotationAngleSums);
                                rotateHandle.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);


                                layoutSizeIndicator(new Point((int) indicatorSizePointPage.x, (int) indicatorSizePointPage.y), true);
                            }
                        }
                    }
                }
            }


            // Placed on the right when that side fits, otherwise on the left; if neither fits it
            // keeps the position from layoutBottomHandle.
            if (handleRight.x > 0 && handleRight.y > 0 && handleRight.x < pageWidth && handleRight.y < pageHeight) {
                //layout of handle conject to the center of the view's vertical edges
                int conjectHandleOuterLeft = innerRight + handleOffset;
                int conjectHandleOuterRight = conjectHandleOuterLeft + handleSize;
                int conjectHandleOuterTop = inset + (targetView.getHeight() - handleSize) / 2;
                int conjectHandleOuterBottom = conjectHandleOuterTop + handleSize;

                bottomHandle3.layout(conjectHandleOuterLeft, conjectHandleOuterTop, conjectHandleOuterRight, conjectHandleOuterBottom);

            } else if ((handleLeft.x > 0 && handleLeft.y > 0) && handleLeft.x < pageWidth && handleLeft.y < pageHeight) {
                int conjectHandleOuterLeft = inset - handleOffset - handleSize;
                int conjectHandleOuterRight = conjectHandleOuterLeft + handleSize;
                int conjectHandleOuterTop = inset + (innerHeight - handleSize) / 2;
                int conjectHandleOuterBottom = conjectHandleOuterTop + handleSize;


                bottomHandle3.layout(conjectHandleOuterLeft, conjectHandleOuterTop, conjectHandleOuterRight, conjectHandleOuterBottom);

            }


        }

        return true;
    }
    /**
     * The source guide becomes the dashed reference line and the target the moving view's line;
     * flag becomes vertical, and linksDirty makes onDraw paint the list. Always returns true.
     */
    boolean addLink(GuideLine source, GuideLine target, boolean flag) {
        Link link = new Link();
        link.lineStart = source.start;
        link.lineEnd = source.end;
        link.dashStart = target.start;
        link.dashEnd = target.end;
        link.vertical = flag;

        guidelines.add(link);
        linksDirty = true;

        return true;
    }

}
