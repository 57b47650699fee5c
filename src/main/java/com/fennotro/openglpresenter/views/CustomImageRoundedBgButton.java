/*
 * Image button on a mutated rounded background whose fill color shows the selection state. The
 * image resource comes from an XML attribute. Padding is recomputed on every size change so the
 * image stays inside the middle half of the view. The selected flag is kept in a field that
 * isSelected returns; it does not use View's own selected state.
 */
package com.fennotro.openglpresenter.views;

import app.file.AttrIds2;
import app.file.ColorIds;
import app.file.DrawableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

/**
 * This view is a button which shows an ImageView inside a rounded
 * drawable and a selected style (a different background color).
 */

public class CustomImageRoundedBgButton extends AppCompatImageButton {
    private final static String TAG =
            CustomImageRoundedBgButton.class.getName();

    private final float radius = 50.0f;
    private final ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    /**
     * Cast to GradientDrawable in initView and setViewSelected, so it must be a shape drawable.
     */
    private final int backgroundRes = DrawableIds.roundedButtonBackground;
    /**
     * Starts false, so initView paints the unselected fill first.
     */
    private boolean selected = false;
    private int imageRes = -1;

    public CustomImageRoundedBgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load attributes
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, AttrIds2.customImageButton);
        // A missing attribute gives 0, and setImageResource(0) shows no image.
        imageRes = typedArray.getResourceId(AttrIds2.customImageButtonImage,0);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        setScaleType(scaleType);

        final Drawable drawable = ContextCompat.getDrawable(getContext(), backgroundRes);
        final GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        // Mutating keeps the fill changes in setViewSelected from reaching other views that share
        // this drawable.
        gradientDrawable.mutate();
        setBackground(gradientDrawable);

        setImageResource(imageRes);
        setViewSelected(selected);
    }

    @Override
    public boolean isSelected() {
        // Returns the field written by setViewSelected, not View's selected state, which
        // setViewSelected never changes.
        return selected;
    }

    @Override
    protected void onSizeChanged (int widthPx, int heightPx, int oldWidthPx, int oldHeightPx) {
        super.onSizeChanged(widthPx, heightPx, oldWidthPx, oldHeightPx);
        Log.i(TAG, "onSizeChanged : " + widthPx +  " / " + heightPx);
        // A quarter of each dimension goes on each side; for example, width 200 gives 200/2*0.5 =
        // 50 px left and right, leaving the middle 100 px for the image.
        int dingHP = (int)(((float)widthPx/2f)*0.5f);
        int dingVP = (int)(((float)heightPx/2f)*0.5f);
        this.setPadding(dingHP, dingVP, dingHP, dingVP);
    }

    public void setViewSelected(boolean isSelected) {
        this.selected = isSelected;
        // Only the fill color changes here, between colorSelected and colorButtonBackground.
        final GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        if (isSelected) {
            gradientDrawable.setColor(
                    ContextCompat.getColor(getContext(), ColorIds.colorSelected));
        } else {
            gradientDrawable.setColor(ContextCompat.getColor(getContext(), ColorIds.colorButtonBackground));
        }
    }
}
