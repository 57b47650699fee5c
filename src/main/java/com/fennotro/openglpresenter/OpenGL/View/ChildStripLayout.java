/*
 * Lays its children out as equal squares of childSize in one row or one column, with spacing
 * before, between and after them. The two size helpers report the strip's extent so a parent can
 * size it, and onLayout does the placement.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class ChildStripLayout extends FrameLayout {
    int childSize;
    int spacing;
    boolean horizontal = true;
    public ChildStripLayout(Context context, int childSize, int spacing) {
        super(context);
        setSizeAndSpacing(childSize, spacing);
    }
    private void setSizeAndSpacing(int childSize, int spacing) {
        this.spacing = spacing;
        this.childSize = childSize;
    }

    public boolean setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        return  true;
    }
    /**
     * Width is n*childSize plus n+1 gaps and height is one child plus two gaps; e.g. 3 children,
     * size 100, spacing 10 gives 340 by 120.
     */
    public Rect getHorizontalSize()
    {
        int tW = (int)this.getChildCount()*childSize;
        int tH = (int)childSize+spacing*2;
        tW=tW+(spacing*((int)this.getChildCount()+1));
        return new Rect(0,0,tW, tH);
    }
    /**
     * Same extents as the horizontal strip, with width and height swapped.
     */
    public Rect getVerticalSize()
    {

        int tW = (int)this.getChildCount()*childSize;
        int tH = (int)childSize+spacing*2;
        tW=tW+(spacing*((int)this.getChildCount()+1));
        return new Rect(0,0,tH, tW);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // GONE children get no slot and do not advance nextStart, so the visible children close up
        // with no gap left behind.
        int nextStart = spacing ;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Positions are relative to this layout; the l, t, r, b bounds are not used.
                if(horizontal)
                {
                     child.layout(nextStart, spacing, nextStart+childSize, childSize + spacing);
                }
                else {
                    child.layout(spacing, nextStart, spacing+childSize, childSize + nextStart);
                }
                nextStart = nextStart + childSize + spacing ;
            }
        }
    }
}
