package com.fennotro.openglpresenter.OpenGL.View;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Selection frame around one model: targetView sits inset by guideInset on every side, and the
 * handles live in that margin. Nested ModelControlView children are laid out from their relative
 * center and size, so groups nest.
 */
class ModelControlView extends ViewGroup {
    SelectionBorderView targetView;
    ModelType anchorType;
    private RectF startRect;
    private PointF globalCenter;
    private Utils.ViewCorners startCorners;
    private float downX;
    private float downY;
    private float startAngle;
    private float startRotation;
    private float startRadius;
    // Log Tag
    String logTag = "ModelControlView";
    ModelControlView parentView = null;
    ArrayList childList = new ArrayList<>();
    View bottomHandle3;
    int groupIndex;
    WeakReference editorRef;
    WeakReference hitTesterRef;
    float startCenterX = 0.0F;
    float startCenterY = 0.0F;
    float originX = 0.0F;
    float originY = 0.0F;
    float startBaseWidth = 0.0F;
    float startBaseHeight = 0.0F;
    float rotation = 0.0F;
    int flippedHorizontal;
    int flippedVertical;
    boolean movable = true;

    /* UI components */
    View arrowUp;
    View rightHandle;
    View bottomCenterHandle;
    View bottomHandle2;
    View arrowLeft;
    View bottomHandle;
    View topHandle;
    View bottomLeftHandle;
    View leftHandle;
    ChildStripLayout handleGroup;

    enum SelectionState {
        NONE,
        SELECTED,
        EDITING,
        EDITING_CHILD_SELECTED,
        SELECTED_FOR_GROUPING,
        EDITING_IN_GROUP,
        EDITING_CHILD_SELECTED_GROUP,
    }

    // Touch listeners
    View.OnTouchListener rotateListener;
    View.OnTouchListener scaleListener;
    View.OnTouchListener dragListener;
    View.OnTouchListener leftListener;
    View.OnTouchListener bottomListener;
    View.OnTouchListener deleteListener;
    View.OnTouchListener bottomEdgeTouchListener;
    View.OnTouchListener lockTouchListener;

    // Variables
    boolean compact = false;
    float duration = 0.0F;

    SelectionState state = SelectionState.NONE;
    // Size, position and rotation of editor over the Surface
    float centerX = 0.0F;
    float centerY = 0.0F;
    float relWidth = 0.0F;
    float relHeight = 0.0F;
    float baseWidth = 0.0F;
    float baseHeight = 0.0F;
    float rotation2 = 0.0F;

    int guideInset = 200;  // Padding around the target view that holds the handles
    int handleSize = 30;  // Size of the handles

    // GestureListener
    GestureDetector gestureDetector;

    int maxProgress = -1;
    boolean needsLayout = false;
    int motionState = 0;

    boolean inMotion = false;
    boolean snappingRotation = false;
    boolean snappedExact = false;
    boolean snappedAxis = false;

    boolean highlighted = false;

    Path outlinePath = new Path();
    Utils.ViewCorners anchor = null;
    /**
     * Degrees used by setRotationDegrees: a window of ±45 around 90, 180, 270 and 0/360, and an
     * exact snap within ±5.
     */
    int snapThreshold2 = 45;
    int snapTolerance2 = 5;


    /**
     * Rotates point about center by angle in radians. For example, (10, 0) about (0, 0) by π/2
     * gives (0, 10), which is clockwise on screen because y grows downward.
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
     * Removes guideInset from each side, rotates the four inner corners about their center by
     * angleRadThis (converted from degrees), and returns their axis-aligned bounding box. Integer
     * casts truncate, so l=0, r=501, guideInset=200 gives w=101 and cx=250.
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

    private boolean markAsReference(int myId) {
        if (state == SelectionState.NONE) {
            targetView.setCurrentState(SelectionBorderView.SelectionState.AS_REFERENCE);
        }
        return true;
    }

    private boolean markAsUnselected() {
        if (state == SelectionState.NONE) {
            targetView.setCurrentState(SelectionBorderView.SelectionState.UNSELECTED);
        }
        return true;
    }

    /**
     * Converts a new pixel frame (l, t, r, b), which includes this view's guideInset, into
     * relative geometry and reports it to the editor. Only a ModelControlView parent contributes
     * an offset and flip flags.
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

        // The instanceof checks above are false for a null parent, so returning only here is
        // enough to avoid a crash.
        if (getParent() == null) return;

        int parentWidth = ((ViewGroup)getParent()).getWidth();
        // Height already has the parent inset removed; width has it removed where it is used
        // below.
        int parentHeight = ((ViewGroup)getParent()).getHeight() - (2 * offSet);



        Log.i("Scaling", "View Id" + groupIndex + " parent left" + ((ViewGroup) getParent()).getLeft() + " top " + ((ViewGroup) getParent()).getTop() + " right " + ((ViewGroup) getParent()).getRight() + " bottom" + ((ViewGroup) getParent()).getBottom());
        Log.i("Scaling", "View Id" + groupIndex + " Current left" + getLeft() + " top " + getTop() + " right " + getRight() + " bottom" + getBottom());
        Log.i("Scaling", "View Id" + groupIndex + " What we want left" + l + " top " + t + " right " + r + " bottom" + b);
        Log.i(logTag, "new Rect Before centerPoint "+this.centerX+" Y"+centerY+ " width "+this.relWidth+" Height"+relHeight);
        // w/2 is integer division. With l=100, r=700, guideInset=200 and a parent 1000 wide with
        // offSet 200: w=200 and centerX=(100+100)/600≈0.333.
        centerX = (float)(l+(w/2))/(parentWidth-(2*offSet));
        centerY = (float)(t + (h / 2))/(parentHeight);
        float rectWidth = (float)w/(parentWidth-(2*offSet));
        float rectHeight = (float)h/(parentHeight);


        // Sizes are compared in whole pixels against the stored fractions. A pure move therefore
        // keeps the stored relWidth/relHeight and base sizes, and float drift does not rewrite
        // them.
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
            // Mirroring is applied after the size check, so a flipped parent stores 1 - c in the
            // same units the listener receives.
            if (isFlippedH) {
                centerX =  1.0f - centerX;
            }
            if (isFlippedV) {
                centerY = 1.0f - centerY;
            }

            // Top-left corner in relative units, derived from the center and size.
            float relX = centerX - (relWidth / 2f);
            float relY = centerY - (relHeight / 2f);
            float actualX = startCenterX - (originX / 2f);
            float actualY = startCenterY - (originY / 2f);


            // Only parent-anchored scaling reports an update. forGroup is true only while this
            // control is EDITING; every other case goes to onLayerCreated.
            if (isScaling && anchorType == ModelType.PARENT) {
                boolean forGroup = false;
                if (state == SelectionState.EDITING) {
                    forGroup = true;
                }

                ((ModelListener) editorRef.get()).onLayerUpdated(groupIndex, actualX, actualY, this.originX, this.originY, this.rotation,
                        this.startBaseWidth, this.startBaseHeight,
                        relX, relY, this.relWidth, this.relHeight, newFlippedRotation,
                        this.baseWidth, this.baseHeight, isMoving, forGroup
                );
            } else {
                ((ModelListener) editorRef.get()).onLayerCreated(groupIndex, actualX, actualY, this.originX, this.originY, this.rotation,
                        this.startBaseWidth, this.startBaseHeight,
                        relX, relY, this.relWidth, this.relHeight, newFlippedRotation,
                        this.baseWidth, this.baseHeight, isMoving);
            }

        }
    }

    private boolean propagateAlpha(int alive, int all, int deadline) {
        if (all > 0) {
            // Guards against a division by zero
            alive = (alive * (maxProgress)) / all;
            int alpha = (int) ((255f * (float) alive) / 100f);
            ViewGroup parentGroup = (ViewGroup) getParent();
            if (parentGroup instanceof ModelControlView) {
                // Each ancestor is called with the already scaled value and a deadline 10 higher
                // per level, before this border is updated.
                deadline += 10;
                ((ModelControlView) parentGroup).propagateAlpha(alive, all, deadline);
            }
            targetView.setDashAndAlpha(deadline, alpha);
        }
        return true;
    }

    /**
     * Returns false and changes nothing without a hit tester. The editor is notified only if it is
     * still alive.
     */
    private boolean startMotion() {
        boolean success = false;
        if(hitTesterRef!=null && hitTesterRef.get()!=null) {
            success=true;
            setMotionState(true);
            setChildrenState(true);
            Log.i(logTag," Setting view in motion " + groupIndex);
            if(editorRef!=null && editorRef.get()!=null) {
                ((ModelListener)editorRef.get()).onMotionStarted(groupIndex);
            }
        }
        return success;
    }

    private void layoutContent(int l, int t, int r, int b) {
        int right = r - l - guideInset;
        int bottom = b - t - guideInset;

        // Inset the target view by the guide padding
        targetView.layout(guideInset, guideInset, right, bottom);
        layoutChildren(guideInset, guideInset, right, bottom);
    }

    /**
     * Child frame = relative rect × this content size, offset by l/t, then widened by the child's
     * own guideInset. For content 600×400 at l=t=200 with a child centerX=0.5, relWidth=0.5 and
     * inset 200, this gives childL=150 and childR=850.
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

                // Mirroring both axes equals a 180° turn, so the rotation keeps its sign here. A
                // single mirror below reverses direction and negates it. Only the value 1 counts
                // as flipped.
                if (flippedHorizontal == 1 && flippedVertical == 1) {
                    // The mirror axis is the midpoint of the content size plus the child's inset
                    // on both sides.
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
                temp.setRotation(newRotation);
            }
        }
    }

    private void layoutTopHandles(int l, int t, int r, int b) {
        int width = r - l;
        int right = (width - handleSize) / 2;
        // Centered horizontally on the bottom guide line.
        int left = (b - t) - guideInset - (handleSize / 2);

        bottomCenterHandle.layout(right, left, right + handleSize, left + handleSize);
        int top = (width - handleSize) / 2;
        // guideInset - handleSize/2 for even sizes, so with 200 and 30 the handle spans 185..215,
        // centered on the top guide line.
        int bottom = guideInset - handleSize + (handleSize / 2);
        arrowUp.layout(top, bottom, top + handleSize, bottom + handleSize);
    }

    private void layoutBottomHandle(int l, int t, int r, int b) {
        // Top-left corner placed at the inner bottom-right corner, so this handle sits outside the
        // content rather than centered on the corner.
        bottomHandle3.layout(r - l - guideInset, b - t - guideInset,
                r - l - guideInset + handleSize, b - t - guideInset + handleSize);
    }

    /**
     * setHorizontal must run first because the size read next depends on the orientation. The
     * group is centered on point.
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
     * Each handle is centered on one corner of the inner rect, in local coordinates: width and
     * height are used, not l and t.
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
        bottomLeftHandle.layout(left, top, left + handleSize, top + handleSize);

        left = width - guideInset - handleSize / 2;
        top = height - guideInset - handleSize / 2;
        bottomHandle2.layout(left, top, left + handleSize, top + handleSize);
    }

    private void layoutAll(int l, int t, int r, int b) {
        layoutContent(l, t, r, b);
        layoutBottomHandle(l, t, r, b);
        layoutCornerHandles(l, t, r, b);
        layoutSideHandles(l, t, r, b);
        layoutTopHandles(l, t, r, b);
        layoutHandles(l, t, r, b);
    }

    private void layoutSideHandles(int l, int t, int r, int b) {
        // leftHandle is centered on the right guide line, and arrowLeft on the left one, both at
        // mid-height.
        int left = (r - l - guideInset) - handleSize / 2;
        int top = ((b - t) - handleSize) / 2;
        leftHandle.layout(left, top, left + handleSize, top + handleSize);

        int right = guideInset - (handleSize / 2);
        int bottom = ((b - t) - handleSize) / 2;
        arrowLeft.layout(right, bottom, right + handleSize, bottom + handleSize);
    }

    /**
     * Motion flags are cleared even when no editor exists. The result is false in that case.
     */
    private boolean endMotion() {
        setMotionState(false);
        setChildrenState(false);
        return editorRef!=null && editorRef.get()!=null && ((ModelListener)editorRef.get()).onMotionEnded(groupIndex);
    }


    /**
     * The angle is measured from the touch point toward the global center, the same way as
     * startAngle in beginRotation, so the difference is the swept angle. Moving from the left of
     * center to above it adds 90.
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

    private boolean setRotationDegrees(float newRotationDegrees, boolean isFinalCommit) {
        float finders = 0;
        // Nothing is applied while movable is true. Only the commit cleanup at the end still runs.
        if(!movable) {
            // 1. Normalize to 0-360
            finders = newRotationDegrees % 360;
            float snapped = 0.0F;
            if (finders < 0) finders += 360;

            // 2. Angular snapping
            if (ViewConfig.enabled) {
                int threshold = snapThreshold2;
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
                // True for finders >= 45. In the else branch below, values under 5 snap to 0 and
                // the rest keep their value.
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
                    if (finders > -snapTolerance2 && finders < snapTolerance2) {
                        snappedExact = true;
                    } else {
                        snapped = finders;
                    }
                    snappedAxis = true;
                    finders = snapped;
                }
            }
            rotation2 = finders;

            setRotation(rotation2);

            invalidate();
            if (isFinalCommit) {
                // Handles are relaid out only on the final commit. Intermediate moves just redraw.
                layoutHandles(getLeft(), getTop(), getRight(), getBottom());
            }

            if(editorRef !=null && editorRef.get()!=null) {
                boolean horizontalFlip = false;
                boolean verticalFlip = false;
                float relX = centerX - (relWidth / 2f);
                float relY = centerY - (relHeight / 2f);
                if (getParent() instanceof ModelControlView) {
                    horizontalFlip = ((ModelControlView) getParent()).flippedHorizontal != 0;
                    verticalFlip = ((ModelControlView) getParent()).flippedVertical != 0;
                }
                // This negates the stored rotation2 after setRotation already used it. When both
                // parent flips are set, the two negations cancel.
                if (horizontalFlip) {
                    rotation2 = -rotation2;
                }
                if (verticalFlip) {
                    rotation2 = -rotation2;
                }

                float actualX = startCenterX - (this.originX / 2f);
                float actualY = startCenterY - (this.originY / 2f);
                ((ModelListener) editorRef.get()).onLayerCreated(groupIndex, actualX, actualY, this.originX, this.originY, this.rotation,
                        this.baseWidth, this.baseHeight,
                        relX, relY, this.relWidth, this.relHeight, this.rotation2,
                        this.baseWidth, this.baseHeight, isFinalCommit);
            }

        }
        // Runs even when movable, so snap flags reset and motion ends on every commit.
        if (isFinalCommit) {
            snappedAxis = false;
            snappingRotation = false;
            invalidate();
            endMotion();
        }

        return true;
    }

    /**
     * Snapshots the touch, the rotation and the relative geometry. Later deltas and the listener's
     * "start" arguments are taken from these values.
     */
    private void beginRotation(float x, float y) {
        this.downX = x;
        this.downY = y;
        this.startRect = new RectF(getLeft(), getTop(), getRight(), getBottom());

        // The global center is used so the angle is measured in screen coordinates
        globalCenter = Utils.getGlobalCenterPoints(this);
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
     * Same snapshot as beginRotation, plus the screen corners and the distance from the touch to
     * the global center.
     */
    private void beginDrag(float x, float y) {
        startRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
        downX = x;
        downY = y;
        startCorners = Utils.getPointsOfViewInScreenCoordinates(targetView);
        globalCenter = Utils.getGlobalCenterPoints(this);
        float dx = x - globalCenter.x;
        float dy = y - globalCenter.y;
        startRadius = (float) Math.sqrt(dx * dx + dy * dy);

        Log.i(logTag,"start Rect "+startRect);
        startCenterX = centerX;
        startCenterY = centerY;
        originX = relWidth;
        originY = relHeight;
        rotation = rotation2;
        startBaseWidth = baseWidth;
        startBaseHeight = baseHeight;

        // Parent-anchored drags notify the editor at the start.
        if (anchorType == ModelType.PARENT) {
            ((ModelListener)editorRef.get()).onParentDragStarted(groupIndex);
        }

    }

    /**
     * Returns false without a hit tester. Children pending removal are skipped, and a render at
     * the current time follows each child update.
     */
    private boolean refreshChildren() {
        if(hitTesterRef==null || hitTesterRef.get()==null) return false;
        ArrayList<AnimatedModel> childModelList = ((GroupListener)hitTesterRef.get()).getChildModels(groupIndex);
        if (childModelList != null && childModelList.size() > 0) {
            for (int childId = 0; childId < childModelList.size(); childId++) {
                AnimatedModel child = childModelList.get(childId);
                if (!child.isPendingRemoval()) {
                    ((GroupListener)hitTesterRef.get()).updateChildModel(child.getModelId(), groupIndex, child.getType(),
                            child.getPosX(), child.getPosY(), child.getWidth(), child.getHeight(), child.getRotation(),
                            child.getPivotX(), child.getPivotY(), child.getFlipX(), child.getFlipY(), child.getStartTime(),
                            child.getDuration(), child.isLocked(), child.getIndexInParent(), 0L);

                    ((GroupListener)hitTesterRef.get()).renderAt(((GroupListener)hitTesterRef.get()).getCurrentRenderingTime());
                }
            }
        }
        return true;
    }




}
