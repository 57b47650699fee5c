package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.Models.TextModel;

import java.lang.ref.WeakReference;

class ModelControlView extends ViewGroup {

    WeakReference editorRef;
    boolean compact = false;
    int groupIndex;
    ModelType anchorType;

    enum SelectionState {NONE, SELECTED, EDITING, EDITING_CHILD_SELECTED, SELECTED_FOR_GROUPING, EDITING_IN_GROUP, EDITING_CHILD_SELECTED_GROUP};
    SelectionState state = SelectionState.NONE;

    boolean hidden = false;
    boolean deselected = false;

    float centerX = 0, centerY = 0;
    float relWidth = 0, relHeight = 0;
    float baseWidth = 0, baseHeight = 0;
    float rotation2 = 0;

    // Values captured when a touch starts
    float startCenterX = 0, startCenterY = 0;
    float originX = 0, originY = 0;
    float startBaseWidth = 0, startBaseHeight = 0;
    float rotation = 0;

    int anchorCorner = 1;
    int minSize = 10;
    int outlineColor = Color.BLUE;
    /**
     * guideInset is a margin on every side. The content area is the view size minus 2 *
     * guideInset, and guide lines reach guideInset beyond the rotated bounds.
     */
    int guideInset = 200, handleOffset = 40;
    int borderWidth = 10;
    String logTag = "ModelControlView";

    private float downX;
    private float downY;
    private float startRadius;
    private Utils.ViewCorners startScreenPoints;
    private RectF startRect;
    private float parentAngleRad = 0f;
    private PointF globalCenter;

    int maxProgress = -1;
    int offsetX = 0;
    int offsetY = 0;
    boolean moved = false;
    boolean scaling = false;
    boolean rotating = false;

    int flippedHorizontal;
    int flippedVertical;

    Paint paint = new Paint();
    int fillColor = Color.argb(85, 255, 255, 0);
    int shadowColor = Color.argb(185, 0, 0, 0);

    boolean childSelected = false;

    boolean dragging = false;
    boolean guidesVisible = false;
    Path innerPath = new Path();
    Path outlinePath = new Path();
    Utils.ViewCorners cachedScreenPoints = null;
    SelectionBorderView targetView;
    View.OnTouchListener handle2TouchListener;
    View.OnTouchListener handle3TouchListener;
    View arrowLeft;
    View rightHandle;
    View bottomHandle;
    View topHandle;
    View arrowRight;
    View bottomHandle2;
    View.OnTouchListener topEdgeTouchListener;

    class GuideLine {
        PointF start;
        PointF end;
    }

    // Leaves editing mode and returns to plain selection or to selection for grouping
    public boolean toggleGrouping(boolean defer) {
        boolean success;
        // In any non-editing state nothing changes and the call reports success.
        if (state != SelectionState.EDITING && state != SelectionState.EDITING_CHILD_SELECTED && state != SelectionState.EDITING_IN_GROUP && state != SelectionState.EDITING_CHILD_SELECTED_GROUP) {
            success = true;
        } else {
            deselect(defer);
            // Only the in-group editing states fall through to SELECTED_FOR_GROUPING. EDITING and
            // EDITING_CHILD_SELECTED return to SELECTED.
            if (state != SelectionState.EDITING && state != SelectionState.EDITING_CHILD_SELECTED) {
                state = SelectionState.SELECTED_FOR_GROUPING;
                if (editorRef != null && editorRef.get() != null)
                    ((ModelListener) editorRef.get()).onModelAdded(groupIndex, anchorType, defer);
            } else {
                state = SelectionState.SELECTED;
                if (editorRef != null && editorRef.get() != null)
                    ((ModelListener) editorRef.get()).onModelEnabledChanged(groupIndex, defer);
            }
            success = updateVisibility();
            ViewGroup parent = (ViewGroup) getParent();
            // Only a nested view refreshes its parent's alpha, using the parent's own maxProgress.
            if (parent instanceof ModelControlView) {
                ModelControlView parentControlView = (ModelControlView) parent;
                parentControlView.propagateAlpha(100, parentControlView.maxProgress, 5);
            }
        }
        return success;
    }

    public boolean toggleEditing(boolean defer) {
        // Repeated calls while editing return early without notifying the editor again.
        if (state == SelectionState.EDITING || state == SelectionState.EDITING_IN_GROUP) {
            return true;
        }
        // Every state other than SELECTED, including NONE and the child-selected states, enters
        // EDITING_IN_GROUP.
        if (state == SelectionState.SELECTED) {
            state = SelectionState.EDITING;
        } else {
            state = SelectionState.EDITING_IN_GROUP;
        }
        // The group-entered callback runs before the children are refreshed and before the
        // lock-changed callback.
        if (state == SelectionState.EDITING_IN_GROUP) {
            if (editorRef != null && editorRef.get() != null)
                ((ModelListener) editorRef.get()).onGroupEntered(groupIndex, anchorType);
        }
        refreshChildren();
        boolean success = updateVisibility();
        if (editorRef != null && editorRef.get() != null)
            ((ModelListener) editorRef.get()).onModelLockChanged(groupIndex, defer);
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
        RectF rotated = rotatedBounds(bounds.left, bounds.top, bounds.right, bounds.bottom, parentRotationRad);
        GuideLine guide = new GuideLine();
        if (!isYAxis) {
            float leftDiff = Math.abs(rotated.left - axisCoord);
            float rightDiff = Math.abs(rotated.right - axisCoord);
            float centerDiff = Math.abs(rotated.centerX() - axisCoord);

            // Ties prefer the left edge, then the right edge, over the center, because every test
            // uses <=. With left 100, right 300 and axisCoord 160 the diffs are 60, 140 and 40, so
            // the guide runs through the center at x 200.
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

            // Ties prefer the top edge, then the bottom edge, over the center.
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

    private void beginDrag(float x, float y) {
        downX = x;
        downY = y;
        startRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
        startScreenPoints = Utils.getPointsOfViewInScreenCoordinates(targetView);
        globalCenter = Utils.getGlobalCenterPoints(this);
        parentAngleRad = (float) Math.toRadians(getParentAngle());
        float dx = x - globalCenter.x;
        float dy = y - globalCenter.y;
        // startRadius is the distance from the first touch to the view's global center.
        startRadius = (float) Math.sqrt(dx * dx + dy * dy);
        startCenterX = centerX;
        startCenterY = centerY;
        originX = relWidth;
        originY = relHeight;
        rotation = rotation2;
        startBaseWidth = baseWidth;
        startBaseHeight = baseHeight;
        // For PARENT views editorRef and its referent must be set before a drag starts. This call
        // does not check them.
        if (anchorType == ModelType.PARENT) {
            ((ModelListener) editorRef.get()).onParentTouchStarted(groupIndex);
        }
    }

    // Changes the height while the top or the bottom edge stays in place
    private void resizeHeight(float touchX, float touchY, boolean anchorBottom, boolean animate) {
        float rotationRad = (float) Math.toRadians(rotation2);
        float edgeX = globalCenter.x;
        float topEdgeY = globalCenter.y - startRect.height() / 2.0F;
        float edgeY = anchorBottom ? globalCenter.y + startRect.height() / 2.0F : topEdgeY;
        float angle = (float) (parentAngleRad + Math.toRadians(rotation2));
        PointF anchor = rotatePoint(new PointF(edgeX, edgeY), globalCenter, angle);
        float dx = touchX - anchor.x;
        float dy = touchY - anchor.y;
        // The new height follows how far the touch has moved from the midpoint of the edge that
        // stays fixed. Pulling away grows the view and moving toward it shrinks it.
        float startDx = downX - anchor.x;
        float startDy = downY - anchor.y;
        float startDistance = (float) Math.sqrt(startDx * startDx + startDy * startDy);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // If the start height is 600, the start distance 300 and the current distance 350, the new
        // height is 650.
        float newHeight = startRect.height() + (distance - startDistance);
        // The content height never drops under 10. With guideInset at 200 the view height floor is
        // 410.
        if (newHeight - guideInset * 2 < 10.0F) {
            newHeight = guideInset * 2 + 10;
        }
        new RectF();
        float rectCenterX = startRect.left + startRect.width() / 2.0F;
        float halfHeight = newHeight / 2.0F;
        float newCenterY = anchorBottom ? startRect.bottom - halfHeight : startRect.top + halfHeight;
        // The new center is placed by the view's own rotation only. The parent angle is used
        // solely to find the anchor in screen space.
        PointF newCenter = rotatePoint(new PointF(rectCenterX, newCenterY), new PointF(startRect.centerX(), startRect.centerY()), rotationRad);
        float left;
        float top;
        float right;
        float bottom;
        if (anchorBottom) {
            // The fixed corner is turned forward about the old center and back about the new one.
            // The unrotated rect laid out from it then shows that corner at the same screen spot
            // as before the drag.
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
        // Edges are truncated toward zero here, while the corner resize rounds them.
        int newLeft = (int) left;
        int newTop = (int) top;
        int newRight = (int) right;
        int newBottom = (int) bottom;
        notifySizeChanged(newLeft, newTop, newRight, newBottom, true, animate);
        layout(newLeft, newTop, newRight, newBottom);
    }

    // Scales the view keeping its aspect ratio; corner 0 scales around the center, 1 to 4 keep the opposite corner in place
    private void resizeFromCorner(float touchX, float touchY, boolean animate, int corner) {
        Utils.ViewCorners points = startScreenPoints;
        PointF anchor = points.center;
        if (corner == 1) {
            // Corner 1 keeps the bottom-right point fixed, 2 the bottom-left, 3 the top-right and
            // 4 the top-left. Any other value measures from the center.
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
        // The length change is split along the content diagonal. For content 400x300 the angle is
        // atan(0.75), about 36.87 degrees, so a 50 px drag adds 40 to the width and 30 to the
        // height, giving 440x330.
        float diagonalAngle = (float) Math.atan((startRect.height() - guideInset * 2) / (startRect.width() - guideInset * 2));
        double deltaD = delta;
        double angleD = diagonalAngle;
        float deltaWidth = (float) (Math.cos(angleD) * deltaD);
        float deltaHeight = (float) (deltaD * Math.sin(angleD));
        float contentWidth = startRect.width() - guideInset * 2;
        float contentHeight = startRect.height() - guideInset * 2;
        float newContentWidth = deltaWidth + contentWidth;
        float newContentHeight = deltaHeight + contentHeight;
        // The longer content side sets the scale and the other is recomputed from it, so the
        // aspect ratio holds exactly despite float rounding in cos and sin.
        if (contentWidth > contentHeight) {
            newContentHeight = contentHeight * newContentWidth / contentWidth;
        } else {
            newContentWidth = contentWidth * newContentHeight / contentHeight;
        }
        // When either content side would fall under 10 px the whole move is dropped and the view
        // keeps its last layout. The edge resizes clamp instead.
        if (!(newContentHeight < 10.0F) && !(newContentWidth < 10.0F)) {
            float newWidth = newContentWidth + guideInset * 2;
            float newHeight = newContentHeight + guideInset * 2;
            // The rotation comes from the start screen points, whereas the edge resizes use
            // rotation2.
            float rotationRad = (float) Math.toRadians(startScreenPoints.angle);
            float left;
            float top;
            float right;
            float bottom;
            if (corner == 0) {
                // Scaling about the center needs no rotation step, because the center does not
                // move.
                left = startRect.centerX() - newWidth / 2.0F;
                right = left + newWidth;
                top = startRect.centerY() - newHeight / 2.0F;
                bottom = newHeight + top;
            } else if (corner == 1) {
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
            // Snapping applies only when enabled and when the parent is itself a ModelControlView.
            // The rect it returns replaces the computed one before layout.
            if (EditorSettings.snapEnabled && getParent() instanceof ModelControlView) {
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
            // The listener is told of the new bounds before layout applies them.
            notifySizeChanged(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom), false, animate);
            layout(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
        }
    }

    // Changes the width while the left or the right edge stays in place
    private void resizeWidth(float touchX, float touchY, boolean anchorRight, boolean animate) {
        float rotationRad = (float) Math.toRadians(rotation2);
        float leftEdgeX = globalCenter.x - startRect.width() / 2.0F;
        float edgeY = globalCenter.y;
        float edgeX = anchorRight ? globalCenter.x + startRect.width() / 2.0F : leftEdgeX;
        float angle = (float) (parentAngleRad + Math.toRadians(rotation2));
        PointF anchor = rotatePoint(new PointF(edgeX, edgeY), globalCenter, angle);
        float dx = touchX - anchor.x;
        float dy = touchY - anchor.y;
        // The new width follows how far the touch has moved from the midpoint of the edge that
        // stays fixed.
        float startDx = downX - anchor.x;
        float startDy = downY - anchor.y;
        float startDistance = (float) Math.sqrt(startDx * startDx + startDy * startDy);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float newWidth = startRect.width() + (distance - startDistance);
        // The content width never drops under 10, which gives a 410 floor with the default
        // guideInset.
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
     * Every accepts check returns true for any argument.
     */
    public boolean acceptsOpacity(int alpha)           { return true; }
    public boolean acceptsScale(float scale)           { return true; }
    public boolean acceptsRotation(float angle)        { return true; }
    public boolean acceptsVisibility(int visibility)   { return true; }
    public boolean acceptsTag(String controlId)        { return true; }
    public boolean acceptsAlignment(TextModel.TextAlignment alignment) { return true; }
    public boolean acceptsCount(int value)             { return true; }

    public boolean toggleHorizontalFlip() {
        // Any nonzero value flips back to 0, so the flag only ever holds 0 or 1 after a toggle.
        if (flippedHorizontal == 0) {
            flippedHorizontal = 1;
        } else  { flippedHorizontal = 0; }
        // Children are rebuilt only in plain EDITING, not while editing inside a group.
        if (state == SelectionState.EDITING) {
            deselect(false);
            refreshChildren();
        }
        return true;
    }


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

    public boolean overlaps(RectF rect) {
        Region region = new Region();
        // Both rect and path are clipped to integer bounds. The outline path is tested only when
        // the inner path does not intersect, and a view whose paths are both empty never overlaps.
        region.setPath(innerPath, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        boolean isNotEmpty = ! region.isEmpty();
        if (! isNotEmpty) {
            Region region2 = new Region();
            region2.setPath(outlinePath, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
            isNotEmpty = ! region2.isEmpty();
        }
        Log.i("RKGroup", "View Id" + groupIndex + " does Overlap  " + isNotEmpty);
        return isNotEmpty;
    }

    private float triangleArea(PointF a, PointF b, PointF c) {
        // Shoelace formula, with the absolute value taken so the winding order does not matter.
        return Math.abs((a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y)) / 2f);
    }

    // A point lies inside the rotated rect when the four triangles it forms with the corners add up to the rect's area
    private boolean isInsideBounds(RectF rect, float rotation, PointF point, PointF center) {
        PointF topLeft = rotatePoint(new PointF(rect.left, rect.top), center, rotation);
        PointF bottomLeft = rotatePoint(new PointF(rect.left, rect.bottom), center, rotation);
        PointF topRight = rotatePoint(new PointF(rect.right, rect.top), center, rotation);
        PointF bottomRight = rotatePoint(new PointF(rect.right, rect.bottom), center, rotation);
        Log.i("RKGLOBALPOINTS", "ViewId " + groupIndex + " Non matrix global points " + topLeft + " TR" + topRight + " bl" + bottomLeft + " br" +  bottomRight);
        // The triangle sum equals the area for an inside point and exceeds it for an outside one.
        // For the center of a 100x50 rect the four triangles add up to 5000. The +1 tolerance
        // absorbs float error.
        float rectArea = rect.width() * rect.height();
        float pointArea = triangleArea(point, topLeft, bottomLeft) + triangleArea(point, bottomLeft, bottomRight) + triangleArea(point, bottomRight, topRight) + triangleArea(point, topRight, topLeft);
        return !(pointArea > rectArea + 1);
    }

    /**
     * arrowLeft and rightHandle are left as they are.
     */
    private void setHandleVisibility(int visibility) {
        bottomHandle.setVisibility(visibility);
        topHandle.setVisibility(visibility);
        arrowRight.setVisibility(visibility);
        bottomHandle2.setVisibility(visibility);
    }

    private boolean propagateHidden(boolean hidden) {
        ViewGroup parent = (ViewGroup) getParent();
        // The flag is set before updateVisibility so that call sees the new value. The same hidden
        // state is then pushed up through every ModelControlView ancestor.
        this.hidden = hidden;
        deselected = false;
        updateVisibility();
        if (parent instanceof  ModelControlView) {
            ModelControlView parentControlView = (ModelControlView) parent;
            parentControlView.propagateHidden(hidden);
        }
        return true;
    }
}
