package com.fennotro.openglpresenter.OpenGL.View;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Container for one model's content view, its handles and any nested ModelControlView children. It
 * snaps a dragged child to guides and resolves which control view owns a touch.
 */
class ModelControlView extends ViewGroup {
    SelectionState state = SelectionState.NONE;
    ModelType anchorType;
    ModelControlView leftNeighbor = null;
    ModelControlView rightNeighbor = null;
    ModelControlView centerNeighbor = null;
    ModelControlView topNeighbor = null;
    ModelControlView bottomNeighbor = null;
    ModelControlView centerVNeighbour = null;
    /**
     * Weak references, so this view does not keep the editor or hit tester alive after they are
     * released.
     */
    WeakReference editorRef;
    WeakReference hitTesterRef;

    /**
     * Any EDITING* state, or a PAGE anchor, lets hitTest descend into child control views;
     * SELECTED and SELECTED_FOR_GROUPING do not.
     */
    enum SelectionState {
        NONE,
        SELECTED,
        EDITING,
        EDITING_CHILD_SELECTED,
        SELECTED_FOR_GROUPING,
        EDITING_IN_GROUP,
        EDITING_CHILD_SELECTED_GROUP
    }

    /**
     * Vertical guides are compared by start.x and horizontal guides by start.y; end is only used
     * for drawing.
     */
    class GuideLine{
        PointF start;
        PointF end;
    }
    /**
     * Takes the proposed frame of currentSelectedView, which includes guideInset padding on every
     * side, and returns it scaled about its center so that one edge meets a guide. Only the single
     * closest edge is snapped per call.
     */
    RectF snapToGuides(ModelControlView currentSelectedView,float movedLeft, float movedTop, float movedRight, float movedBottom, boolean didEndMovement,int size) {
        // Guides and reference marks from the previous call are cleared first, so only the current
        // position's guides stay drawn.
        guidelines.clear();
        clearReferences();

        boolean didAdjust = false;

        GuideLine leftGuideLine = null;
        GuideLine rightGuideLine = null;
        GuideLine topGuideLine = null;
        GuideLine bottomGuideLine = null;
        RectF originalRect = new RectF(movedLeft,movedTop,movedRight,movedBottom);
        RectF newRect = new RectF(movedLeft,movedTop,movedRight,movedBottom);

        // Edges are measured on the rotated bounds, so a rotated view snaps by its visual extent
        // rather than by its layout frame.
        RectF currentRect = this.rotatedBounds(movedLeft, movedTop, movedRight, movedBottom, currentSelectedView.rotation);

        // 100000 means no candidate has been found yet. When nothing is found, all four stay
        // equal, the left branch wins the tie, and the snap test fails, so the rect comes back
        // unchanged.
        float diffLeft = 100000;
        float diffTop= 100000;
        float diffRight= 100000;
        float diffBottom= 100000;

        for (int i = getChildCount() -1; i >0; i--)
        {
            if(getChildAt(i) instanceof ModelControlView){
                if(getChildAt(i) != currentSelectedView && getChildAt(i).getVisibility() == View.VISIBLE){
                    ModelControlView modelControlView = (ModelControlView)getChildAt(i);
                    RectF anotherRect = new RectF(modelControlView.getLeft(),modelControlView.getTop(),modelControlView.getRight(),modelControlView.getBottom());
                    GuideLine anotherLeftGuide = guideForView(anotherRect, modelControlView.rotation, currentRect.left,false);
                    // A sibling only becomes the reference if it is closer than the best one found
                    // so far for this edge.
                    if(shouldAddReference(currentRect.left,anotherLeftGuide.start.x,diffLeft)){
                        diffLeft = Math.abs(anotherLeftGuide.start.x - currentRect.left);
                        leftNeighbor = modelControlView;
                        leftGuideLine = anotherLeftGuide;
                    }
                    GuideLine anotherRightGuide = guideForView(anotherRect, modelControlView.rotation, currentRect.right,false);
                    if(shouldAddReference(currentRect.right,anotherRightGuide.start.x,diffRight)){
                        diffRight = Math.abs(anotherRightGuide.start.x - currentRect.right);
                        rightNeighbor = modelControlView;
                        rightGuideLine = anotherRightGuide;
                    }
                    GuideLine anotherTopGuide = guideForView(anotherRect, modelControlView.rotation, currentRect.top,true);
                    if(shouldAddReference(currentRect.top,anotherTopGuide.start.y,diffTop)) {
                        diffTop = Math.abs(anotherTopGuide.start.y - currentRect.top);
                        topNeighbor = modelControlView;
                        topGuideLine = anotherTopGuide;

                    }
                    guideForView(anotherRect, modelControlView.rotation, currentRect.centerY(),true);
                    GuideLine anotherBottomGuide = guideForView(anotherRect, modelControlView.rotation, currentRect.bottom,true);
                    if(shouldAddReference(currentRect.bottom,anotherBottomGuide.start.y,diffBottom)) {
                        diffBottom = Math.abs(anotherBottomGuide.start.y - currentRect.bottom);
                        bottomNeighbor = modelControlView;
                        bottomGuideLine = anotherBottomGuide;
                    }
                }
            }
        }
        // A guide from this container is accepted only if it is nearer than the best sibling and
        // within snapThreshold. When accepted, the container itself becomes the neighbor;
        // otherwise the sibling guide, if any, is kept.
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

        // Picks the edge with the smallest distance. Ties go to left, then right, then top, then
        // bottom.
        if(diffLeft <=100000 && diffLeft <= diffRight && diffLeft <= diffTop && diffLeft <= diffBottom)
        {
            // Snapping only happens within snapTolerance/2, which is 4 px with the default of 8.
            if(diffLeft <= snapTolerance/2 && leftNeighbor!=null){
                float difference = (currentRect.left-centerHGuide.start.x);
                Log.i("RKCENTERSCALE","Difference left" + difference);

                // The width grows by twice the gap because scaling is about the center, so each
                // side moves by the gap. Example: a width of 100 with left at 103 and the guide at
                // 100 gives a difference of 3, a width of 106 and a proportion of 1.06.
                float actualWidthWithDifference = (float) (currentRect.width() + 2*difference);

                float proportion = actualWidthWithDifference/currentRect.width();
                // The inset padding is taken out before scaling and added back afterwards, so only
                // the content is scaled. Height uses the same proportion to keep the aspect ratio.
                // Example: a newRect width of 500 gives 100 of content, which scales to 106, so
                // the result is 506 wide.
                float startViewWidth = newRect.width() - 2 * guideInset;
                float startViewHeight = newRect.height() - 2 * guideInset;

                float newWidth = startViewWidth*proportion;
                float newHeight = startViewHeight*proportion;

                // Below 10 px of content in either direction the rect is left as it was, although
                // didAdjust is still set.
                if(newHeight < 10 || newWidth < 10){
                }else{
                    float newCenterX = newRect.centerX();
                    float newCenterY = newRect.centerY();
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

            centerNeighbor = resolveNeighbor(centerNeighbor);
            rightNeighbor = resolveNeighbor(rightNeighbor);
        }
        else if(diffRight <= diffLeft && diffRight <=100000 && diffRight <= diffTop && diffRight <= diffBottom)
        {
            if(diffRight <= snapTolerance/2 && rightNeighbor!=null ){
                // The sign is reversed from the left case: a guide to the right of the right edge
                // gives a positive difference and enlarges the view.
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

            leftNeighbor = resolveNeighbor(leftNeighbor);
            centerNeighbor = resolveNeighbor(centerNeighbor);
        }
        else if(diffTop <=100000 && diffTop <= diffBottom && diffTop <= diffLeft && diffTop <= diffRight)
        {
            if(diffTop <= snapTolerance/2 && topNeighbor!=null ){
                // Vertical snaps derive the proportion from the height but still apply it to both
                // dimensions.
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

            centerVNeighbour = resolveNeighbor(centerVNeighbour);
            bottomNeighbor = resolveNeighbor(bottomNeighbor);
        }
        else if(diffBottom <= diffTop && diffBottom <=100000 && diffBottom <= diffLeft && diffBottom <= diffRight)
        {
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

            topNeighbor = resolveNeighbor(topNeighbor);
            centerVNeighbour = resolveNeighbor(centerVNeighbour);
        }

        // While dragging, guides are recomputed from the snapped rect, so their opacity and
        // position reflect where the view will actually be.
        if(!didEndMovement) {
            if (didAdjust) {
                currentRect = this.rotatedBounds(newRect.left, newRect.top, newRect.right, newRect.bottom, currentSelectedView.rotation);
            }
            if (leftNeighbor != null) {
                // Opacity fades linearly with distance over snapThreshold. Example: a distance of
                // 0 gives 255, and a distance of 10 gives 255*10/20, which is 127.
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

            // This block only draws when the edge lies exactly on the guide.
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
            // When the movement ends, all guides and reference marks are removed and a redraw is
            // requested. The snapped rect is still returned.
            Log.i("RKGuide","Did End Movement : display guidelines" + guidelines.size());
            guidelines.clear();
            clearReferences();
            invalidate();
        }
        return newRect;
    }

    ModelContentView targetView;
    View topLeftHandle;
    View topRightHandle;
    View bottomLeftHandle;
    View bottomRightHandle;
    View rotateHandle;
    View scaleHandle;
    float rotation = 0;
    float x = 0;
    float y = 0;
    /**
     * snapThreshold is both the search radius for container guides and the scale for guide
     * opacity. snapTolerance/2 is the distance at which the frame is actually resized.
     */
    ArrayList guidelines = new ArrayList<GuideLine>();
    int groupIndex;
    int guideInset = 200;
    int borderWidth = 10;
    int handleSize = 30;
    int maxAlpha = 255;
    boolean highlighted = false;
    boolean dragging = false;
    int snapThreshold = 20;
    int snapTolerance = 8;
    int flippedHorizontal,flippedVertical;

    /**
     * Returns the deepest visible control view under the touch point (screen coordinates), or
     * null. Rotation of the target view is honored both for the bounds test and for the local
     * point.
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

        // Points outside this view's rotated content rectangle are rejected before any children
        // are examined.
        if (!isPointInside(targetBounds, rotationAngle, new PointF(eventX, eventY), centerPoint)) {
            return null;
        }

        boolean foundChild = false;

        // Compound condition for dive into children
        if (state == SelectionState.EDITING || state == SelectionState.EDITING_CHILD_SELECTED
                || state == SelectionState.EDITING_CHILD_SELECTED_GROUP || state == SelectionState.EDITING_IN_GROUP
                || anchorType == ModelType.PAGE) {

            // Children are walked from last to first, so the topmost drawn child wins.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) instanceof ModelControlView) {
                    ModelControlView childView = (ModelControlView) getChildAt(i);

                    // With flippedHorizontal as 0 or 1, this is an exclusive-or: a flipped child
                    // inside a flipped group ends up unflipped. The vertical flip works the same
                    // way.
                    boolean childFlipH = (groupFlipHorizontal && childView.flippedHorizontal == 0) || (!groupFlipHorizontal && childView.flippedHorizontal == 1);
                    boolean childFlipV = (groupFlipVertical && childView.flippedVertical == 0) || (!groupFlipVertical && childView.flippedVertical == 1);

                    if (childView.getVisibility() == View.VISIBLE) {
                        ModelControlView hitChild = childView.hitTest(eventX, eventY, 0, 0, childFlipH, childFlipV);
                        if (hitChild != null) {
                            return hitChild;
                        }
                    }
                    // This is set for every control-view child, visible or not, hit or not.
                    foundChild = true;
                }
            }
        }

        // Once the point is inside this view and it has any control-view child, the touch is
        // claimed here even when no child was hit.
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
            // A view in any state other than NONE claims every touch inside its bounds. An
            // unselected view claims it only when the hit tester reports a hit at the local point.
            if (state != SelectionState.NONE) {
                return this;
            }
            GroupListener editor = (GroupListener) hitTesterRef.get();
            boolean hit = editor.containsPoint(groupIndex, (int) localPoint.x, (int) localPoint.y, targetView.getWidth(), targetView.getHeight(), groupFlipHorizontal, groupFlipVertical);
            if (hit) {
                return this;
            }
        }

        return null;
    }

}
