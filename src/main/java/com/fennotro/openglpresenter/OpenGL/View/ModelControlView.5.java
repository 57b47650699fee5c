package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

// Guideline snapping, nearest-guide lookup, projection onto guide lines and hit-testing of child views.
class ModelControlView extends ViewGroup  {
    enum SelectionState{
        NONE,
        SELECTED,
        EDITING,
        EDITING_CHILD_SELECTED,
        SELECTED_FOR_GROUPING,
        EDITING_IN_GROUP,
        EDITING_CHILD_SELECTED_GROUP
    }

    /**
     * start stays null for a guide that was not found, and callers test start for that.
     */
    class GuideLine {
        PointF start,end;
    }

    ContentView targetView;
    View leftHandle, rightHandle, bottomHandle,bottomHandle2,rotateHandle,deleteHandle,arrowUp;

    float startTime = 0, duration = 0;
    SelectionState state= SelectionState.NONE;
    float rotation2 = 0;
    float originX = 0, originY = 0;
    ModelType anchorType;
    int groupIndex;
    /**
     * This is the margin of the page guides from each page edge, and also how far link lines
     * overhang the element.
     */
    int guideInset = 200;
    int borderWidth = 10;
    int handleSize = 30;
    int maxAlpha = 255; // For fading the reference marks based on distance
    boolean isMoving = false;
    boolean highlighted = false;
    boolean isGrouped = false;
    Utils.ViewCorners anchor = null;
    WeakReference editorRef;

    /**
     * snapThreshold bounds the search for page guides and the fade of links. Only distances within
     * snapTolerance actually move the rect, and projectOnGuide uses the same tolerance.
     */
    int snapThreshold = 20; // Pixels for snapping
    int snapTolerance = 8; // Tolerance for snapping alignment
    /**
     * The neighbor fields persist between calls. snapBounds overwrites them only where a closer
     * guide is found or resolveNeighbor runs, and never resets them.
     */
    ModelControlView leftNeighbor = null;
    ModelControlView rightNeighbor = null;
    ModelControlView centerNeighbor = null;
    ModelControlView parentView = null;
    ModelControlView bottomNeighbor = null;
    ModelControlView centerVNeighbour = null;

    ArrayList<GuideLine> guidelines = new ArrayList<>();

    // Closest page guide (center or margin) within maxDistance; start stays null when none is close enough
    GuideLine findNearestGuide(float position, float maxDistance, boolean horizontal) {
        // Candidates are checked center first, then the near margin, then the far margin. Each
        // later one replaces the current guide only when strictly closer, because maxDistance
        // shrinks to the best distance found, so ties keep the earlier guide. Width 1080 and inset
        // 200 give guides at x 540, 200 and 880; position 205 with maxDistance 20 picks the margin
        // at 200.
        GuideLine guide = new GuideLine();
        if (!horizontal) {
            // Vertical center line
            if (Math.abs(getWidth() / 2 - position) < maxDistance) {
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

    public boolean isWithinBounds(float offsetX) {
        return true;
    }

    // Distance from start to the point of the line at the given position, split along the width/height angle;
    // (-1,-1) when that distance differs from the segment length by more than the snap tolerance
    PointF projectOnGuide(PointF start, PointF end, float position, float width, float height, boolean horizontal) {
        float y = start.y;
        float deltaY = y - end.y;
        float x = start.x;
        float slope = deltaY / (x - end.x);
        float intercept = y - slope * x;
        float dx;
        float dy;
        // When horizontal, position is read as a y value and the matching x on the line is solved.
        // Otherwise position is an x value and y is solved. Both dx and dy are measured from
        // start.
        if (horizontal) {
            dx = x - (position - intercept) / slope;
            dy = y - position;
        } else {
            dx = x - position;
            dy = y - (slope * position + intercept);
        }
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // Only a point about one segment length from start passes. With the 8 px tolerance, a 100
        // px guide accepts distances from 92 to 108.
        if (Math.abs(distance - (float) Math.sqrt(Math.pow(start.x - end.x, 2.0) + Math.pow(start.y - end.y, 2.0))) > snapTolerance) {
            return new PointF(-1.0F, -1.0F);
        }
        // The distance is split along the diagonal of width by height. Width 4, height 3 and
        // distance 10 give cos 0.8 and sin 0.6, so the result is (8, 6).
        double angle = Math.atan(height / width);
        double cos = Math.cos(angle);
        double length = distance;
        float offsetY = (float) (Math.sin(angle) * length);
        return new PointF((float) (cos * length), offsetY);
    }

    // Shows only the children whose time range contains the given time, recursively
    public boolean updateVisibility(float time) {
        // Index 0 is left out, as in snapBounds, so the background child keeps its visibility. The
        // range is inclusive at both ends: startTime 2 and duration 3 show the child for times 2
        // through 5.
        for (int i = getChildCount() - 1; i > 0; i--) {
            if (getChildAt(i) instanceof ModelControlView) {
                ModelControlView child = (ModelControlView) getChildAt(i);
                float childStart = child.startTime;
                if (time >= childStart && time <= childStart + child.duration) {
                    child.setVisibility(VISIBLE);
                    // Descendants get the time relative to this child's start, so at time 4 the
                    // child above passes 2 down.
                    child.updateVisibility(time - child.startTime);
                } else {
                    // A hidden child is not recursed into, so its descendants keep whatever
                    // visibility they had.
                    child.setVisibility(INVISIBLE);
                }
            }
        }
        return true;
    }

    /**
     * Returns the top-left corner of anchor, or the origin when no anchor is set.
     */
    PointF getAnchorPoint() {
        Utils.ViewCorners corners = anchor;
        if (corners != null) {
            return corners.topLeft;
        }
        return new PointF(0.0F, 0.0F);
    }

    /**
     * Snaps the moved or resized rect of targetView to the nearest child edge or page guide on
     * each axis. While the movement continues, it also draws links to the matched guides. The rect
     * is returned unchanged when retainRatio is false or nothing lies within snapTolerance.
     */
    RectF snapBounds(ModelControlView targetView, float left, float top, float right, float bottom,boolean stopMove,boolean isResizing,boolean retainRatio) {
        guidelines.clear();

        RectF elRect = new RectF(left,top,right,bottom);

        // Distances are measured on the bounds from rotatedBounds with targetView's rotation2,
        // while shifts are applied to elRect. A snap therefore moves the given rect by the delta
        // found on these bounds.
        RectF unrotated = rotatedBounds(left,top,right,bottom,targetView.rotation2);
        boolean snapped = false;
        clearGuidelines();

        GuideLine leftMinDistanceElement = null,rightMinDistanceElement = null,centerMinDistanceElement = null;
        GuideLine topMinDistanceElement = null,bottomMinDistanceElement = null,centerVMinDistanceElement = null;

        int count = getChildCount();
        // 100000 stands for no match yet, so any real candidate replaces it.
        float minLeftDistance = 100000,minRightDistance = 100000,minCenterDistance = 100000;
        float minTopDistance = 100000,minBottomDistance = 100000,minCenterVDistance = 100000;

        for(int i=count-1;i>0;i--) {//Dont take the background view into account

            if(getChildAt(i) instanceof ModelControlView && getChildAt(i)!=targetView && getChildAt(i).getVisibility()==VISIBLE && ((ModelControlView) getChildAt(i)).anchorType == ModelType.WATERMARK) {
                // Watermarks are never used as snap targets
            }else if(getChildAt(i) instanceof ModelControlView && getChildAt(i)!=targetView && getChildAt(i).getVisibility()==VISIBLE){

                ModelControlView target = (ModelControlView) getChildAt(i);
                RectF rect = new RectF(target.getLeft(),target.getTop(),target.getRight(),target.getBottom());

                // Each of the six edges (left, horizontal center, right, top, vertical center,
                // bottom) is compared separately. The neighbor fields record which child gave the
                // closest guide.
                GuideLine leftTmp = snapGuide(rect,target.rotation2,unrotated.left,false);
                    if(isCloserSnap(unrotated.left,leftTmp.start.x,minLeftDistance)){
                        minLeftDistance = Math.abs(leftTmp.start.x-unrotated.left);
                        leftMinDistanceElement = leftTmp;
                        leftNeighbor = target;
                    }

                GuideLine centerTmp = snapGuide(rect,target.rotation2,unrotated.centerX(),false);
                    if(isCloserSnap(unrotated.centerX(),centerTmp.start.x,minCenterDistance)){
                        minCenterDistance = Math.abs(centerTmp.start.x-unrotated.centerX());
                        centerMinDistanceElement = centerTmp;
                        centerNeighbor = target;
                    }

                GuideLine rightTmp = snapGuide(rect,target.rotation2,unrotated.right,false);
                    if(isCloserSnap(unrotated.right,rightTmp.start.x,minRightDistance)){
                        minRightDistance = Math.abs(rightTmp.start.x-unrotated.right);
                        rightMinDistanceElement = rightTmp;
                        rightNeighbor = target;
                    }

                GuideLine topTmp = snapGuide(rect,target.rotation2,unrotated.top,true);
                    if(isCloserSnap(unrotated.top,topTmp.start.y,minTopDistance)){
                        minTopDistance = Math.abs(topTmp.start.y-unrotated.top);
                        topMinDistanceElement = topTmp;
                        parentView = target;
                    }

                GuideLine centerVTmp = snapGuide(rect,target.rotation2,unrotated.centerY(),true);
                    if(isCloserSnap(unrotated.centerY(),centerVTmp.start.y,minCenterVDistance)){
                        minCenterVDistance = Math.abs(centerVTmp.start.y-unrotated.centerY());
                        centerVMinDistanceElement = centerVTmp;
                        centerVNeighbour = target;
                    }

                GuideLine bottomTmp = snapGuide(rect,target.rotation2,unrotated.bottom,true);
                    if(isCloserSnap(unrotated.bottom,bottomTmp.start.y,minBottomDistance)){
                        minBottomDistance = Math.abs(bottomTmp.start.y-unrotated.bottom);
                        bottomMinDistanceElement = bottomTmp;
                        bottomNeighbor = target;
                    }

            }
        }

        // A page guide is searched only within the smaller of the best child distance and
        // snapThreshold, so it wins only when strictly closer than every child and under 20 px.
        // The neighbor then becomes this view.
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

        // Only one horizontal edge snaps per call: the smallest of the left, center and right
        // distances, with ties going to left, then center. The shift moves left and right by the
        // same delta so the width stays, e.g. a guide at 200 with the left edge at 205 moves a
        // rect spanning 205 to 405 so it spans 200 to 400. The other two neighbors go through
        // resolveNeighbor.
        if((minLeftDistance <= minCenterDistance && minLeftDistance<=minRightDistance)){

            if (minLeftDistance <= snapTolerance && leftNeighbor != null && retainRatio) {
                elRect.left = elRect.left + (leftMinDistanceElement.start.x-unrotated.left);
                elRect.right += leftMinDistanceElement.start.x-unrotated.left;
                snapped = true;
            }
            centerNeighbor = resolveNeighbor(centerNeighbor);
            rightNeighbor = resolveNeighbor(rightNeighbor);
        }else if((minCenterDistance <= minLeftDistance && minCenterDistance<=minRightDistance)){

            if (minCenterDistance <= snapTolerance && centerNeighbor != null && retainRatio) {
                elRect.left += centerMinDistanceElement.start.x-unrotated.centerX();
                elRect.right += centerMinDistanceElement.start.x-unrotated.centerX();
                snapped = true;
            }

            leftNeighbor = resolveNeighbor(leftNeighbor);
            rightNeighbor = resolveNeighbor(rightNeighbor);
        }else if((minRightDistance <= minLeftDistance && minRightDistance<=minCenterDistance)){
            if (minRightDistance <= snapTolerance && rightNeighbor != null && retainRatio) {
                elRect.left = elRect.left + (rightMinDistanceElement.start.x-unrotated.right);
                elRect.right += rightMinDistanceElement.start.x-unrotated.right;
                snapped = true;
            }
            leftNeighbor = resolveNeighbor(leftNeighbor);
            centerNeighbor = resolveNeighbor(centerNeighbor);
        }

        // The vertical axis makes the same choice, with ties going to top, then center. parentView
        // holds the top match.
        if((minTopDistance <= minCenterVDistance && minTopDistance<=minBottomDistance)){
            if (minTopDistance <= snapTolerance && parentView != null && retainRatio) {
                elRect.top = elRect.top + (topMinDistanceElement.start.y-unrotated.top);
                elRect.bottom += topMinDistanceElement.start.y-unrotated.top;
                snapped = true;
            }

            centerVNeighbour = resolveNeighbor(centerVNeighbour);
            bottomNeighbor = resolveNeighbor(bottomNeighbor);
        }else if((minCenterVDistance <= minTopDistance && minCenterVDistance<=minBottomDistance)){
            if (minCenterVDistance <= snapTolerance && centerVNeighbour != null && retainRatio) {
                elRect.top += centerVMinDistanceElement.start.y-unrotated.centerY();
                elRect.bottom += centerVMinDistanceElement.start.y-unrotated.centerY();
                snapped = true;
            }
            parentView = resolveNeighbor(parentView);
            bottomNeighbor = resolveNeighbor(bottomNeighbor);

        }else if((minBottomDistance <= minTopDistance && minBottomDistance<=minCenterVDistance)){
            if (minBottomDistance <= snapTolerance && bottomNeighbor != null && retainRatio) {
                elRect.top = elRect.top + (bottomMinDistanceElement.start.y-unrotated.bottom);
                elRect.bottom += bottomMinDistanceElement.start.y-unrotated.bottom;
                snapped = true;
            }
            parentView = resolveNeighbor(parentView);
            centerVNeighbour = resolveNeighbor(centerVNeighbour);
        }

        // Links are drawn only while the movement continues; stopMove clears them instead.
        if(!stopMove ) {
            if(snapped){ // Recalculate the guidelines with the new snapped positions
                // Bounds are taken again after a snap so the links and their opacity match the new
                // position.
                unrotated = rotatedBounds(elRect.left,elRect.top,elRect.right,elRect.bottom,targetView.rotation2);
            }
            if (leftNeighbor != null) {
                // Opacity fades linearly with the remaining distance: 255 at 0 px, 191 at 5 px and
                // 0 at 20 px.
                int opacity = (int) (maxAlpha * (snapThreshold - Math.abs(leftMinDistanceElement.start.x - unrotated.left)) / snapThreshold);
                 leftNeighbor.markAsReference(opacity);
                GuideLine guide = new GuideLine();
                // The link runs along the dragged edge and overhangs the element by guideInset on
                // each side. addLink gets false for vertical links and true for horizontal ones.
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

            // This runs only when the top edge sits exactly on its guide, as right after a snap.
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
            Log.i("RKGuide", "Did End Movement : display guidelines"+guidelines.size());
            // Ending the movement removes all links and redraws so they vanish.
            guidelines.clear();
            clearGuidelines();
            invalidate();

        }



        return elRect;
    }

    /**
     * Returns the deepest visible view whose rotated bounds contain the global point x, y, or
     * null. Views other than PAGE answer only while state is not NONE.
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
        // The touch is tested against the box rotated by targetView's raw rotation about its
        // global center.
        PointF touchScaled = new PointF(x, y);

        if (isPointInRotatedRect(scaledBounds, rotationRad, touchScaled, center)) {

            // Children are tried from the topmost, including index 0, and the first hit wins, so a
            // child inside this view is preferred to this view itself.
            for (int i=getChildCount()-1;i>=0;i--){
                if(!(getChildAt(i) instanceof ModelControlView)) continue;
                ModelControlView view = (ModelControlView) getChildAt(i);
                if(view.getVisibility()==VISIBLE){
                    // x and y are passed unchanged, so children are tested in the same global
                    // coordinates.
                    ModelControlView hit = view.findTargetAt(x, y, 0, 0);
                    if (hit != null) return hit;
                }

            }
            return  this;
        }

        return null;
    }


}
