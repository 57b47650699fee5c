/*
 * Layout manager that scales each child by how far its centre lies from the middle of the view,
 * and reports scrolls and finished layouts to a listener. The scaling is reapplied after every
 * horizontal scroll, and every finished layout resets each child to full size. The listener is
 * held weakly, so the manager does not keep it alive, and callbacks stop once it is collected.
 * Turning scrolling off makes canScrollHorizontally report false; otherwise the base class's
 * answer, which depends on its orientation, is used.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

class ScalingLayoutManager extends LinearLayoutManager {

    private final float minScale = 0.35f;
    private final float maxScale = 1.0f;
    private boolean scrollEnabled = true;
    /**
     * Holds a ScrollCallback; it is cast back to that type when callbacks are made.
     */
    WeakReference listener;
    public ScalingLayoutManager(Context context, ScrollCallback listener) {
        super(context);
        this.listener = new WeakReference<ScrollCallback>(listener);
    }

    /**
     * Measures each child's centre from its decorated left and right edges against half the view
     * width, so scale depends only on current on-screen position.
     */
    boolean applyScaleEffect() {

        final float halfWidth =  (float)getWidth() / 2f;
        final float scaleDistanceThreshold = 1f * halfWidth;
        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);
            final float childSelectedViewMiddlePosition =
                    (getDecoratedRight(child) + getDecoratedLeft(child))
                            / 2f;
            final float  distanceToCenter =
                    Math.abs(halfWidth - childSelectedViewMiddlePosition);
            //  distanceToCenterClamped is lowest when the center of the view is at the center of the scroller
            final float distanceToCenterClamped = Math.min(scaleDistanceThreshold, distanceToCenter);


            // diff is lowest when the center of the view is at the center of the scroller
            final float diff = distanceToCenterClamped-0;

            // full size at the center, shrinking by up to minScale towards the edges
            float scale = maxScale + ((maxScale - minScale) - 1) * (diff - 0) / (scaleDistanceThreshold - 0);

            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        return true;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state)
    {
        super.onLayoutCompleted(state);
        // After each layout, children appear at full size until the next scroll reapplies the
        // effect.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(1);
            child.setScaleY(1);
        }
        if(listener!=null &&listener.get()!=null)
        {
            ((ScrollCallback)listener.get()).onLayoutComplete();
        }
        Log.i("Scrolling", " Layout Complete ");
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        applyScaleEffect();
        // The listener is told only about scrolls that actually moved, and gets the requested dx
        // rather than the amount consumed.
        if(listener!=null &&listener.get()!=null&&scrolled!=0)
        {
            ((ScrollCallback)listener.get()).onScrolledBy(dx, recycler, state);
        }
        return scrolled;
    }
}
