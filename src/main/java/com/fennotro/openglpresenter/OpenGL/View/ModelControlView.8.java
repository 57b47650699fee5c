package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

class ModelControlView extends ViewGroup {
    ModelType anchorType;
    boolean compact = false;
    SelectionBorderView targetView;
    SelectionState state = SelectionState.NONE;

    enum SelectionState {
        NONE, SELECTED,
        EDITING, EDITING_CHILD_SELECTED,
        SELECTED_FOR_GROUPING, EDITING_IN_GROUP, EDITING_CHILD_SELECTED_GROUP
    }

    float centerX = 0 ;
    float centerY = 0;
    float relWidth = 0;
    float relHeight = 0;
    float baseWidth = 0;
    float baseHeight = 0;
    float rotation2 = 0;

    float startCenterX = 0 ,startCenterY = 0;
    float originX = 0, originY = 0;
    float startBaseWidth = 0 ,startBaseHeight = 0;
    float rotation = 0;
    int mode = 1;

    private float startRadius;              // Distance from center to touch start point
    private RectF startRect;
    private float startRotation;
    private PointF globalCenter;
    int flippedHorizontal;

    int guideInset = 200;

    WeakReference editorRef;
    WeakReference hitTesterRef;
    String logTag = "ModelControlView";
    float angleRadians = 0;
    int maxProgress = -1;
    boolean horizontalLocked = false,verticalLocked = false;
    boolean  editing = false;
    boolean resizing  = false;
    int motionState = 0;
    View topLeftHandle;

    boolean inMotion = false;
    boolean snappingRotation = false,snappedExact = false,snappedAxis = false;

    View.OnTouchListener leftListener;
    View.OnTouchListener handle4TouchListener;
    View.OnTouchListener leftEdgeTouchListener;
    View.OnTouchListener topEdgeTouchListener;
    View.OnTouchListener dragListener;
    View.OnTouchListener scaleListener;

    View.OnTouchListener editTouchListener;
    View.OnTouchListener deleteListener;

    boolean linksDirty = false,childSelected = false,isGrouped = false;

    boolean dragging = false;

    Paint guidePaint = new Paint();
    int highlightColor = Color.argb(85,255,255,0);

    int shadowColor = Color.argb(185,0,0,0);

    int groupIndex;

    boolean movable = true;


    Path borderPath = new Path();
    Path outlinePath = new Path();
    int snapThreshold = 20;
    Utils.ViewCorners corners = null;

    ModelControlView leftNeighbor = null,rightNeighbor = null,centerNeighbor = null,parentView = null;
    ModelControlView bottomNeighbor = null,centerVNeighbour = null;
    ArrayList childList = new ArrayList();
    ArrayList guidelines = new ArrayList();
    class Link
    {
        PointF lineStart,lineEnd,dashStart,dashEnd;
        boolean vertical;
    }

    View deleteHandle,bottomRightHandle,bottomHandle2,rotateHandle,deleteButton;

    /*The below sections is called when the layer is selected*/
    public boolean select(boolean animate)
    {
        // Selecting an already selected view returns early, so the listener is never told twice
        // about the same selection.
        if (state == SelectionState.SELECTED) {
            return true;
        }
        state = SelectionState.SELECTED;
        boolean rc = updateVisibility();

        // Page views change state but are never reported to the listener as added layers.
        if(editorRef != null && editorRef.get() != null && anchorType != ModelType.PAGE)
            ((ModelListener)editorRef.get()).onLayerAdded(groupIndex,anchorType,animate);
        return rc;
    }

    public boolean clearChildSelection()
    {
        if(state == SelectionState.EDITING_CHILD_SELECTED)
            state = SelectionState.EDITING;
        return updateVisibility();
    }

    public boolean deselect(boolean animate)
    {
        if (state == SelectionState.NONE) {
            return true;
        }

        // This runs before the state is set to NONE, so it still sees the previous selection
        // state.
        notifySelection(animate);

        state = SelectionState.NONE;
        boolean rc = updateVisibility();
        if(editorRef != null && editorRef.get() != null)
            ((ModelListener)editorRef.get()).onLayerReplaced(groupIndex,anchorType,animate);
        return rc;
    }
    public boolean applyTypeface(Typeface mTypeface)
    {return true;}
    public boolean selectChild()
    {
        if(state == SelectionState.EDITING || state == SelectionState.EDITING_IN_GROUP)
            state = SelectionState.EDITING_CHILD_SELECTED;
        return updateVisibility();
    }


    /**
     * This re-applies the current bounds to the children through layoutAll without changing this
     * view's own frame.
     */
    public void relayout()
    {
        int left = getLeft();
        int right = getRight();
        int top = getTop();
        int bottom = getBottom();
        layoutAll(left,top,right,bottom);
    }
    public boolean moveBy(final float distanceX, final float distanceY, final boolean animate, final boolean snap, boolean preview)
    {
        if(! movable)
        {
            // Rotate the drag distance by the parent's angle
            int addWidth = (int)(Math.cos(-angleRadians) * distanceX - Math.sin(-angleRadians) * distanceY);
            int addHeight = (int)(Math.sin(-angleRadians) * distanceX + Math.cos(-angleRadians) * distanceY);

            // The drag is turned back by the parent angle so it moves along the parent's axes. For
            // example, at 90 degrees a drag of (10, 0) becomes (0, -10). The int casts drop the
            // fraction toward zero.
            float left = startRect.left + addWidth,right = startRect.right + addWidth;
            float top = startRect.top + addHeight,bottom = startRect.bottom + addHeight  ;
            if(ViewConfig.enabled && getParent() instanceof ModelControlView) {
                RectF rect = ((ModelControlView)getParent()).snapBounds(this,left,top,right,bottom,animate,snap,preview);
                left = rect.left;
                top = rect.top;
                right = rect.right;
                bottom = rect.bottom;
            }
            Log.i("RKMOVEBY","Before Width" + (getRight() - getLeft())+ " After Width" + (right - left));
            // The edges are cut to whole pixels first, so the listener and layout get the same
            // bounds.
            left = (int) left ;
            top = (int)top;
            right = (int)right;
            bottom = (int)bottom;
            notifySizeChanged((int)left,(int) top,(int) right,(int) bottom,false,animate);
            this.layout((int)left,(int) top,(int) right,(int) bottom);
        }
        if(animate)
            endMotion();
        return true;
    }
    public boolean scaleBy(float scaleX, float scaleY, boolean animate)
    {
        if(! movable) {

            // startRect must already be set by beginMotion, because both moveBy and scaleBy read
            // it.
            float currentRadius = (float) Math.sqrt(scaleX * scaleX + scaleY * scaleY);
            Log.i(logTag,"Scale - original dist from center" + startRadius + " new distance" + currentRadius + " scale"+scaleX);
            RectF scaledRect = new RectF();
            Log.i(logTag, "ScaleFactor " + scaleX);
            // Only the content inside the guideInset border is scaled, and scaleX is used for both
            // sides. For example, a 600 wide start rect with an inset of 200 has 200 of content.
            // At a scale of 1.5 that becomes 300, so the new rect is 700 wide around the same
            // center.
            float scaledWidth = (startRect.width()-guideInset*2) * scaleX;
            float scaledHeight = (startRect.height()-guideInset*2) * scaleX;
            // The scale is refused when either content side falls below 2 px, and the view is left
            // as it was.
            if(scaledWidth < 2 || scaledHeight < 2)
                return false;

            float left = startRect.centerX() - scaledWidth / 2 - guideInset;
            float right = startRect.centerX() + scaledWidth / 2 + guideInset;
            float top= startRect.centerY() - scaledHeight / 2 - guideInset;
            float bottom = startRect.centerY() + scaledHeight / 2 + guideInset;
            Log.i("RKCENTERSCALE","before Rect " + new RectF(left,top,right,bottom ));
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
        // The angle is added to the rotation taken at beginMotion, not to the current rotation, so
        // repeated calls during one gesture do not add up.
        return setRotationDegrees(startRotation + angle,animate);
    }
    /**
     * This stores the start of a gesture. moveBy, scaleBy and rotateBy all measure from these
     * values, so it must run before them.
     */
    public boolean beginMotion()
    {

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
                if(parent.guidelines.size() > 0)
                {
                    // Guides left over from the last gesture are cleared on the parent so they are
                    // not drawn during the new one.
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
            ((ModelListener)editorRef.get()).onMotionStarted(groupIndex);


        return true;
    }
    public void animateDeleteButton()
    {

        AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
        anim1.setFillAfter(true);
        anim1.setDuration(50);
        anim1.setRepeatMode(Animation.REVERSE);
        // Reverse mode with 4 repeats gives five 50 ms runs: in, out, in, out, in. That is 250 ms,
        // and the button ends fully visible before the animation is cleared.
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
        // The loop stops above index 0, so the child at index 0 is never ended, deselected or
        // removed.
        for(int i = getChildCount() - 1 ;i > 0;i--)
        {
            if(getChildAt(i) instanceof ModelControlView) {
                ModelControlView child = (ModelControlView)getChildAt(i);
                // Children that are editing end their edit, and selected children are deselected,
                // before removal. If either step fails, the method returns false and the remaining
                // children stay in place.
                if(child.state == SelectionState.EDITING || child.state == SelectionState.EDITING_CHILD_SELECTED ) {
                    if(! child.endEditing(animate))
                        return false;
                }
                if(child.state == SelectionState.SELECTED || child.state == SelectionState.SELECTED_FOR_GROUPING) {
                    if(! child.deselect(animate))
                        return false;
                }
                removeView(child);
                if(hitTesterRef != null && hitTesterRef.get() != null)
                    ((PageItemView)hitTesterRef.get()).onItemRemoved(child.groupIndex);
            }
        }
        return  true;
    }
    /**
     * To update the onCanvas outlines of this view and all its children
     */
    public boolean updateOutlines()
    {
        // The border is split into two triangles. borderPath holds the top-left, top-right and
        // bottom-left corners, and outlinePath holds the other three.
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
        // As in removeChildren, the child at index 0 is skipped.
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
        if(state == SelectionState.EDITING_IN_GROUP || state == SelectionState.EDITING)
            state = SelectionState.EDITING_CHILD_SELECTED_GROUP;
        return updateVisibility();
    }
    public boolean clearChildSelectionInGroup()
    {
        // Both child-selected states lead to EDITING_IN_GROUP, including the one that is not a
        // group state.
        if(state == SelectionState.EDITING_CHILD_SELECTED_GROUP || state == SelectionState.EDITING_CHILD_SELECTED)
            state = SelectionState.EDITING_IN_GROUP;
        return updateVisibility();
    }
    public boolean clearGroupChildSelection()
    {
        if(state == SelectionState.EDITING_CHILD_SELECTED_GROUP)
            state = SelectionState.EDITING_IN_GROUP;
        return updateVisibility();
    }
    public boolean setMovable(boolean state,boolean animate)
    {
        movable = state;
        // The listener is told only when animate is true, but visibility is always updated.
        if(animate)
            if(editorRef != null && editorRef.get() != null)
                ((ModelListener)editorRef.get()).onPageVisibilityChanged(groupIndex,state);
        updateVisibility();
        return true;
    }
    public boolean selectForGrouping(boolean animate)
    {
        // Watermark views never enter grouping. For them, and for views already marked, this
        // returns true and changes nothing.
        if(state != SelectionState.SELECTED_FOR_GROUPING && anchorType != ModelType.WATERMARK )
            state = SelectionState.SELECTED_FOR_GROUPING;
        else
            return true;
        boolean rc = updateVisibility();
        if(editorRef != null && editorRef.get() != null)
            ((ModelListener)editorRef.get()).onLayerAdded(groupIndex,anchorType,animate);
        return rc;
    }
    public boolean setRelativeRect(float centerX,float centerY,float baseWidth,float baseheight, float angle)
    {
        this.centerX = centerX;
        this.centerY = centerY;
        this.relWidth = baseWidth;
        this.relHeight = baseheight;
        this.rotation2 = angle;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(snappedAxis)
        {
            if(snappedExact)
            {
                guidePaint.setPathEffect(null);
                guidePaint.setColor(highlightColor);
                // Each guide is drawn twice: a wider highlight stroke first, then a thinner shadow
                // stroke over it.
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
                guidePaint.setPathEffect(new DashPathEffect(new float[]{12.0f,25.0f},1.0f));
                canvas.drawLine(getWidth()/2,0,getWidth()/2,getHeight()/2,guidePaint);
                guidePaint.setColor(shadowColor);
                guidePaint.setStrokeWidth(Utils.dpToPx(0.5f,getContext()));
                canvas.drawLine(getWidth()/2,0,getWidth()/2,getHeight()/2,guidePaint);
                // The tilted guide ends at the top edge, shifted by half the height times the
                // tangent of the angle. For example, a height of 400 at 45 degrees gives an offset
                // of 200.
                float offset = (float)(getHeight()/2 * Math.tan(Math.toRadians(rotation2)));
                canvas.drawLine(getWidth()/2,getHeight()/2,getWidth()/2 - offset,0,guidePaint);
            }
        }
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
                // Here the offset uses half the width and the negated angle, because the guide
                // ends at a side edge.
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
        if(linksDirty)
        {
            Log.i("RKGuide","display guidelines" + guidelines.size());
            for(int i = 0; i < guidelines.size(); i++)
            {
                Link link = (Link)guidelines.get(i);
                guidePaint.setPathEffect(null);
                canvas.drawLine(link.dashStart.x,link.dashStart.y,link.dashEnd.x,link.dashEnd.y,guidePaint);
                // The dash gap equals the distance between the solid and dashed starts, measured
                // on x or, for vertical links, on y. This makes the dash pattern match that
                // spacing.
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
        super.onMeasure(i,j);
        measureChildren(i,j);
        setMeasuredDimension(i,j);
    }
    @Override
    protected void onLayout(boolean istrue, int k, int l, int i1, int j1)
    {
        layoutAll(k, l, i1, j1);
    }

    ModelControlView releaseChild(ModelControlView toRelease)
    {
        if(toRelease != null)
        {
            toRelease.release();
        }
        // This always returns null, so callers can release the view and clear their field in one
        // assignment.
        toRelease = null;
        return toRelease;
    }

    /**
     * Each neighbor is released and then set to null, so calling this again has no effect.
     */
    boolean releaseNeighbors()
    {
        if(centerNeighbor != null) {
            centerNeighbor.release();
            centerNeighbor = null;
        }
        if(leftNeighbor != null)
        {
            leftNeighbor.release();
            leftNeighbor = null;
        }
        if(rightNeighbor != null)
        {
            rightNeighbor.release();
            rightNeighbor = null;
        }
        if(parentView != null)
        {
            parentView.release();
            parentView = null;
        }
        if(bottomNeighbor != null)
        {
            bottomNeighbor.release();
            bottomNeighbor = null;
        }
        if(centerVNeighbour != null)
        {
            centerVNeighbour.release();
            centerVNeighbour = null;
        }
        return true;
    }

    boolean isWithinSnap(float point1, float point2, float radius) {
        // Both limits must hold: the gap must be within snapThreshold (20 by default, inclusive)
        // and strictly under radius.
        return Math.abs((point2 - point1)) <= snapThreshold && Math.abs((point1 - point2)) < radius;
    }
}
