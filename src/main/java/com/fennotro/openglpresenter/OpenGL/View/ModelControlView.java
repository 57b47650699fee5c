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

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * An editor overlay for one model. It holds the selection border, the handle strip, the edge and
 * corner handles, and any nested ModelControlViews. Geometry is kept as center, size and rotation,
 * with flips stored as 0 or 1.
 */
class ModelControlView extends ViewGroup {

    // Core identification and state
    int groupIndex;
    boolean compact = false;
    SelectionState state = SelectionState.NONE;

    float startTime = 0;
    float duration = 0;
    boolean hidden;
    boolean deselected = false;
    ModelType anchorType;

    float centerX = 0.0f;
    float centerY = 0.0f;
    float relWidth = 0.0f;
    float relHeight = 0.0f;
    float baseWidth = 0.0f;
    float baseHeight = 0.0f;
    float rotation2 = 0.0f;
    float downX = 0.0f;
    float downY = 0.0f;
    float originX = 0.0f;
    float originY = 0.0f;
    float lastX = 0.0f;
    float lastY = 0.0f;
    float lastAngle = 0.0f;
    int flippedHorizontal;
    int flippedVertical;
    private float startCenterX;
    private float startCenterY;
    private float startRadius;
    private float startAngle;
    private float startRotation;
    private RectF startRect;
    private PointF startPoint;
    private Utils.ViewCorners startScreenPoints;

    SelectionBorderView targetView; //selection border
    boolean movable = true;

    // Touch handlers
    View.OnTouchListener touchListener;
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
    GestureDetector gestureDetector;

    /**
     * This binds to the looper of the thread that builds the view. The constructor must therefore
     * run on a thread that has a Looper.
     */
    final Handler mainHandler = new Handler(Looper.myLooper());
    Runnable longPressRunnable = new Runnable() {
        public void run() {
            Log.i("Model","onLong press!" + groupIndex);
            // If the editor has been collected, nothing happens: the state stays unchanged and
            // grouping mode is not entered.
            if (editorRef != null && editorRef.get()!=null) {
                ((ModelListener) editorRef.get()).setGroupingMode(true, groupIndex);
                state = SelectionState.SELECTED_FOR_GROUPING;
                updateVisibility();
            }
        }
    };
    /**
     * Weak references keep this view from holding the editor and hit tester alive. Every use must
     * check both for null and for a cleared referent.
     */
    WeakReference editorRef;
    WeakReference hitTesterRef;

    // Rendering and settings
    int lineWidth = 1;
    int minSize = 10;
    int selectionColor = Color.BLUE;
    /**
     * The values from here to handleSize are in dp. initChildViews converts them to pixels.
     */
    int guideInset = 200;
    int handleOffset = 40;
    int borderWidth = 10;
    int handleSize  = 30;
    int arrowSize = 10;
    String logTag = "ModelControlView";
    float rotationOffset = 0.0f;
    int maxProgress = -1;
    boolean wasMoved = false;
    boolean snapEnabled = false;
    boolean editing = false;
    boolean rotationChanged = false;
    boolean needsLayout = false;
    int childVisibility = VISIBLE;
    int motionState = 0;
    boolean inMotion = false;
    boolean snappingRotation = false;
    boolean snappedExact = false;
    boolean snappedAxis = false;
    boolean linksDirty = false;
    Paint handlePaint = new Paint();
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
    Path outlinePath = new Path();

    Utils.ViewCorners anchor = null;

    int snapThreshold = 20;
    int snapTolerance = 8;
    /**
     * Unlike snapThreshold and snapTolerance, these two are not passed through dpToPx in the
     * constructor. They stay in the units written here.
     */
    int snapThreshold2 = 45;
    int snapTolerance2 = 5;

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

    enum SelectionState { NONE, SELECTED, EDITING, EDITING_CHILD_SELECTED, SELECTED_FOR_GROUPING, EDITING_IN_GROUP, EDITING_CHILD_SELECTED_GROUP }

    public ModelControlView(Context context, ModelListener editor, PageItemView hitTester, ModelType type, int index,
                            float x, float y, float width, float height, float rotation,
                            float baseWidth, float baseHeight, int flipHorizontal, int flipVertical, float startTime, float endTime, int maxProgress, boolean isLocked) {
        super(context);
        if (editor != null) this.editorRef = new WeakReference(editor);
        if (hitTester != null) this.hitTesterRef = new WeakReference(hitTester);
        this.maxProgress = maxProgress;
        groupIndex = index;
        anchorType = type;
        this.startTime = startTime;
        this.duration = endTime;

        snapThreshold = Utils.dpToPx(snapThreshold, context);
        snapTolerance = Utils.dpToPx(snapTolerance, context);

        handlePaint.setColor(highlightColor);
        handlePaint.setStrokeWidth(Utils.dpToPx(1.0f, getContext()));

        initTouchListeners();
        initChildViews(context);

        // The stored position is the center, not the top-left. Example: x 100 and width 50 give
        // centerX 125.
        this.centerX = x + width / 2;
        this.centerY = y + height / 2;
        this.relWidth = width;
        this.relHeight = height;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;

        // A zero in either base dimension replaces both, not just the zero one.
        if (baseWidth == 0 ||  baseHeight == 0) {
            this.baseWidth = width;
            this.baseHeight = height; // fall back to the given size when no base size is set
        }
        this.rotation2 = rotation;
        this.flippedHorizontal = flipHorizontal;
        this.flippedVertical = flipVertical;
        this.movable = isLocked;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // ViewGroup skips its own onDraw by default, so drawing has to be turned on here.
        this.setWillNotDraw(false);
        updateVisibility();
        // This runs after updateVisibility, so every type other than PAGE starts invisible
        // regardless of its state.
        if (type != ModelType.PAGE) setVisibility(INVISIBLE);
    }

    private boolean setChildrenState(boolean deselected) {
        // Index 0 is never visited: it holds handleGroup, the first child added in initChildViews.
        // Nested ModelControlViews are added after it, so they sit at index 1 or higher. The call
        // recurses, so every nested level gets the same hidden and deselected value.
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

    private void notifySelection(boolean selected) {
        applySelection(selected);

        // The local selection is applied even when the hit tester is gone. Only the notification
        // is skipped.
        if (hitTesterRef == null || hitTesterRef.get() == null) return;
        ((PageItemView) hitTesterRef.get()).onSelectionChanged(groupIndex);
    }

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
        // Each ancestor's offset is added only when that ancestor itself has a ModelControlView
        // parent. The outermost ModelControlView's own left/top is therefore left out. Example:
        // left 10 inside A (left 20) inside B (left 30) inside a non-ModelControlView gives
        // absLeft 10 + 20 = 30.
        while (parent instanceof ModelControlView) {
            int parentLeft = parent.getLeft();
            int parentTop = parent.getTop();
            parent = (ViewGroup) parent.getParent();
            if (parent instanceof ModelControlView) {
                absLeft += parentLeft;
                absTop += parentTop;
            }
        }
        float r = getParentAngle();
        // Here the view's own rotation is added with no flip negation. Only the parent chain's
        // angles pass through the flip rule of getAccumulatedAngle.
        float rAcc = rotation2 + r;
        ((PageItemView) hitTesterRef.get()).updateModelBounds(groupIndex, absLeft, absTop, right - left, bottom - top, rAcc);
    }

    /**
     * Accumulated angle = own rotation + the accumulated angle of the parent chain.
     * When the direct ModelControlView parent has flipH=1 or flipV=1, this
     * view's own rotation is negated once per flip before the parent angle is added.
     */
    private float getAccumulatedAngle() {
        // Example: rotation2 30 under a parent with flippedHorizontal 1 and an accumulated angle
        // of 10 gives -30 + 10 = -20. With both flips set, the two negations cancel and the result
        // is 30 + 10.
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

    private void initChildViews(Context context) {
        Drawable drawable;

        // These fields hold dp values until this point and are converted in place. Running this
        // method a second time would scale them twice.
        guideInset = Utils.dpToPx(guideInset, context);
        handleOffset = Utils.dpToPx(handleOffset, context);
        borderWidth = Utils.dpToPx(borderWidth, context);
        handleSize = Utils.dpToPx(handleSize, context);
        this.lineWidth = Utils.dpToPx(lineWidth, context);

        // Child order is fixed by these addView calls. handleGroup must stay first, because
        // setChildrenState skips index 0.
        handleGroup = new ChildStripLayout(context, handleSize, Utils.dpToPx(3.0f, context));
        addView(handleGroup);

        // Selection border
        targetView = new SelectionBorderView(context);
        targetView.setStrokeWidth2(Utils.dpToPx(2.0f,context));
        addView(targetView);

        {
            deleteHandle = new View(context);

            drawable = AppCompatResources.getDrawable(context, ResourceIds.Drawables.drawableIdG);
            deleteHandle.setBackground(drawable);
            deleteHandle.setOnTouchListener(leftListener);
            handleGroup.addView(deleteHandle);
        }

        {
            bottomHandle3 = new View(context);
            drawable = AppCompatResources.getDrawable(context, ResourceIds.Drawables.drawableIdS);
            bottomHandle3.setBackground(drawable);
            bottomHandle3.setRotation(45f);
            bottomHandle3.setOnTouchListener(scaleListener);
            addView(bottomHandle3);
        }
         {
             bottomRightHandle = new View(context);

             drawable = AppCompatResources.getDrawable(context, ResourceIds.Drawables.drawableIdQ);
             bottomRightHandle.setBackground(drawable);
             bottomRightHandle.setOnTouchListener(lockTouchListener);
             // The view is still created and given a listener for WATERMARK, but it is never
             // attached.
             if (anchorType != ModelType.WATERMARK) {
                 handleGroup.addView(bottomRightHandle);
             }
         }

        {
            leftHandle = new ImageView(context);
            int padding = Utils.dpToPx(6.0f,getContext());
            leftHandle.setPadding(padding,0,padding,0);
            ((ImageView)leftHandle).setImageResource(ResourceIds.Drawables.drawableIdBigV);
            leftHandle.setOnTouchListener(leftEdgeTouchListener);
            addView(leftHandle);
        }
        {
            arrowLeft = new ImageView(context);
            int padding = Utils.dpToPx(6.0f,getContext());
            arrowLeft.setPadding(padding,0,padding,0);
            ((ImageView) arrowLeft).setImageResource(ResourceIds.Drawables.drawableIdBigV);
            arrowLeft.setOnTouchListener(deleteListener);
            arrowLeft.setRotation(180f);
            addView(arrowLeft);
        }
        {
            rightHandle = new ImageView(context);
            int padding = Utils.dpToPx(6.0f,getContext());
            rightHandle.setPadding(padding,0,padding,0);
            ((ImageView)rightHandle).setImageResource(ResourceIds.Drawables.drawableIdBigV);
            rightHandle.setOnTouchListener(topEdgeTouchListener);
            addView(rightHandle);
            rightHandle.setRotation(90f);
        }
        {
            arrowUp = new ImageView(context);
            int padding = Utils.dpToPx(6.0f,getContext());
            arrowUp.setPadding(padding,0,padding,0);
            ((ImageView)arrowUp).setImageResource(ResourceIds.Drawables.drawableIdBigV);
            arrowUp.setOnTouchListener(bottomEdgeTouchListener);
            addView(arrowUp);
            arrowUp.setRotation(270f);
        }
        {
            rotateHandle = new View(context);
            drawable = AppCompatResources.getDrawable(context, ResourceIds.Drawables.drawableIdR);
            rotateHandle.setBackground(drawable);
            rotateHandle.setOnTouchListener(rotateListener);
                addView(rotateHandle);
        }
        // deleteButton stays null for every other type. Code that touches it must check for null.
        if (anchorType == ModelType.PARENT || anchorType == ModelType.TEXT) {
            deleteButton = new View(context);

            drawable = AppCompatResources.getDrawable(context, ResourceIds.Drawables.drawableIdP);
            deleteButton.setBackground(drawable);
            deleteButton.setOnTouchListener(editTouchListener);
            handleGroup.addView(deleteButton);
            deleteButton.setRotation(0f);
        }

        Drawable drawable2 = AppCompatResources.getDrawable(context, ResourceIds.Drawables.drawableIdBigN);
        {
            bottomHandle = new View(context);
            bottomHandle.setBackground(drawable2);
            bottomHandle.setOnTouchListener(bottomListener);
            addView(bottomHandle);
        }
        {
            topHandle = new View(context);
            topHandle.setBackground(drawable2);
            topHandle.setOnTouchListener(handle2TouchListener);
            addView(topHandle);
        }
        {
            topRightHandle = new View(context);
            topRightHandle.setBackground(drawable2);
            topRightHandle.setOnTouchListener(handle3TouchListener);
            addView(topRightHandle);
        }
        {
            bottomHandle2 = new View(context);
            bottomHandle2.setBackground(drawable2);
            bottomHandle2.setOnTouchListener(handle4TouchListener);
            addView(bottomHandle2);
        }
    }

    /**
     * This is mutually recursive with getAccumulatedAngle. It climbs one parent per step and stops
     * at the first parent that is not a ModelControlView.
     */
    private float getParentAngle(){
        if (getParent() instanceof ModelControlView) {
            // Recursively include all ancestors' contributions so that the
            // flip sign propagates through the whole parent chain.
            return ( ((ModelControlView) getParent()).getAccumulatedAngle() );
        }
        return 0f;

    }

}
