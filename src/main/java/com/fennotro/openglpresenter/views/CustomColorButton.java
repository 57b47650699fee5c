/*
 * Button whose background is a tinted, mutated shape drawable. The fill color comes from a
 * color-resource attribute or from setColor. setViewSelected changes only the border color.
 */
package com.fennotro.openglpresenter.views;

import app.file.AttrIds2;
import app.file.ColorIds;
import app.file.DrawableIds;
import app.file.MediaFileUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

/**
 * Button that shows a shape filled with a color, with a selected-color border when selected
 * and a non-selected-color border otherwise.
 */
public class CustomColorButton extends AppCompatButton {

    /**
     * Cast to GradientDrawable in setupBackground, so this resource must inflate to a shape
     * drawable.
     */
    private int shapeRes = DrawableIds.colorButtonShape;
    /**
     * Stays 0, fully transparent, when no color attribute is given.
     */
    private int color = 0;

    public CustomColorButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Load attributes
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, AttrIds2.customColorButton);
        // -1 marks a missing attribute. The check for a value above 0 keeps the transparent
        // default in that case.
        final int colorId = typedArray.getResourceId(AttrIds2.customColorButtonColor,-1);
        if (colorId > 0) {
            color = ContextCompat.getColor(context, colorId);
        }
        typedArray.recycle();
        setupBackground();
    }

    private void setupBackground() {
        final Drawable drawable = ContextCompat.getDrawable(getContext(), shapeRes);
        final GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        // Mutating gives this button its own drawable state, so setColor and setStroke do not
        // change other views that use the same resource.
        gradientDrawable.mutate();
        gradientDrawable.setColor(color);
        setBackground(gradientDrawable);
        // Calling setOnClickListener later makes the view clickable again.
        setClickable(false);
    }

    public void setColor(int color) {
        this.color = color;
        // Reuses the background installed by setupBackground; a background that is not a
        // GradientDrawable would fail this cast.
        final GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        gradientDrawable.setColor(color);
        setBackground(gradientDrawable);
    }

    public void setViewSelected(boolean isSelected) {
        int strokeWidthInDp = 1;
        // 1 + 0.5 gives 1.5 dp, which dpToPx converts to the stroke width in pixels.
        int strokeWidthInPixel = MediaFileUtils.dpToPx(getContext(), (float) (strokeWidthInDp + 0.5));
        final GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        // Both branches use the same width; only the stroke color changes, and the fill set by
        // setColor is kept.
        if (isSelected) {
            gradientDrawable.setStroke(strokeWidthInPixel,
                    ContextCompat.getColor(getContext(), ColorIds.colorSelected));
        } else {
            gradientDrawable.setStroke(strokeWidthInPixel,
                    ContextCompat.getColor(getContext(), ColorIds.colorUnselected));
        }
    }
}
