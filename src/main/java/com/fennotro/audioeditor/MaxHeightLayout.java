/*
 * A FrameLayout that limits its own measured height to a cap derived from the screen height. Each
 * constructor first sets heightRatio, and sets maxHeight from XML attributes when they are given.
 * It then calls applyMaxHeight once, which turns those values into a cap in pixels. onMeasure
 * lowers the incoming height spec to that cap before the normal FrameLayout measuring runs.
 */
package com.fennotro.audioeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class MaxHeightLayout extends FrameLayout {

    /**
     * Fraction of the screen height used for the cap; the mhl_HeightRatio attribute replaces it.
     */
    private float heightRatio = 0.6F;

    /**
     * Holds the optional XML dimension first, and after applyMaxHeight the final cap in pixels;
     * zero or less means no dimension was given.
     */
    private float maxHeight = 0;

    public MaxHeightLayout(Context context) {
        super(context);
        applyMaxHeight();
    }

    /**
     * Only indices of attributes actually present are visited, so absent ones keep the field
     * defaults; after recycle the TypedArray must not be used again.
     */
    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray styles = context.obtainStyledAttributes(attrs, StyleableRes.MaxHeightLayout);
        int styleCount = styles.getIndexCount();
        for(int i = 0; i < styleCount; i++){
            int idx = styles.getIndex(i);

            if(idx == StyleableRes.MaxHeightLayout_mhl_HeightRatio) {
                heightRatio = styles.getFloat(idx, 0.6F);
            } else if(idx == StyleableRes.MaxHeightLayout_mhl_HeightDimen) {
                maxHeight = styles.getDimension(idx, 0);
            }
        }
        styles.recycle();
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxHeightMeasure = MeasureSpec.getSize(heightMeasureSpec);

        if(specMode == MeasureSpec.EXACTLY){

            // This would be with exact dimensions
            if(maxHeightMeasure > maxHeight){
                maxHeightMeasure = (int) maxHeight;
            } // But if they are lower than our max, ignore the dimen set.
        }

        // With no limit from the parent, the cap becomes the size, and AT_MOST lets the content
        // end up smaller than the cap.
        if(specMode == MeasureSpec.UNSPECIFIED){

            maxHeightMeasure = (int) maxHeight;
            specMode = MeasureSpec.AT_MOST;
        }
        if(specMode == MeasureSpec.AT_MOST){

            // This would be with wrap-content or match_parent
            if(maxHeightMeasure > maxHeight){
                maxHeightMeasure = (int) maxHeight;
            }
        }

        // Only the size is lowered and the mode is kept (UNSPECIFIED becomes AT_MOST the cap),
        // e.g. EXACTLY 2000 with a cap of 1152 becomes EXACTLY 1152.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeightMeasure, specMode));
    }

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    /**
     * Example: a screen height of 1920 with ratio 0.6 gives 1152; a dimension of 800 stays 800,
     * while 1500 is lowered to 1152.
     */
    private void applyMaxHeight(){

        if(maxHeight <= 0){

            maxHeight = getScreenHeight(getContext()) * heightRatio;
        } else {

            maxHeight = Math.min(maxHeight, getScreenHeight(getContext()) * heightRatio);
        }
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    /**
     * Returns the default display's height in pixels, used only to scale heightRatio.
     */
    private int getScreenHeight(Context c) {

        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
