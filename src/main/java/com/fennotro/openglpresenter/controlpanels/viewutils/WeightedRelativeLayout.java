/*
 * A RelativeLayout whose final height is its first measured height multiplied by a weight read
 * from XML, defaulting to 1. It starts invisible. On the first size change it posts a runnable
 * that sets layout height to height * weight, requests layout and restores the earlier visibility.
 * The sizeApplied flag keeps the resize from compounding when that new height triggers another
 * size change. Detaching clears the flag so the next attach scales again.
 */
package com.fennotro.openglpresenter.controlpanels.viewutils;

import app.file.AttrIds2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class WeightedRelativeLayout extends RelativeLayout {

    private float weight = 1f;
    private int savedVisibility = View.VISIBLE;
    private boolean sizeApplied;

    public WeightedRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The weight attribute falls back to 1 when it is not set, which leaves the height
        // unchanged.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds2.WeightedRelativeLayout, 0, 0);
        if (typedArray != null) {
            weight = typedArray.getFloat(AttrIds2.WeightedRelativeLayout_weight, 1f);
            typedArray.recycle();
        }
        hideUntilMeasured();
    }

    private void hideUntilMeasured(){
        // The visibility set from XML by the super constructor is saved so it can be restored
        // after scaling.
        savedVisibility = getVisibility();
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag lets a later attach apply the weight to its fresh size.
        sizeApplied = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        if (!sizeApplied) {
            sizeApplied = true;
            // Scale the measured height by the weight, then restore the saved visibility
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = (int) (height * weight);
                    setLayoutParams(layoutParams);
                    requestLayout();
                    invalidate();
                    setVisibility(savedVisibility);
                }
            });
        }

    }
}
