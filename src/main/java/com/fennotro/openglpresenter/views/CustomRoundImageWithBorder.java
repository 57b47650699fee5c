/*
 * Inflates a round-image layout into itself and puts a mutated border drawable behind it. The
 * image comes from a drawable resource or a bitmap. setViewSelected changes the border color and
 * shows or hides a tinted check icon.
 */
package com.fennotro.openglpresenter.views;

import app.file.AttrIds2;
import app.file.ColorIds;
import app.file.DrawableIds;
import app.file.MediaFileUtils;
import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

/**
 * Round image with a border and a check icon shown when selected
 */
public class CustomRoundImageWithBorder extends RelativeLayout {

    private int backgroundRes = DrawableIds.roundImageBorder;
    private int imageResId = -1;

    public CustomRoundImageWithBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load attributes
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, AttrIds2.customImageButton);
        // -1 marks a missing attribute; the check in setImageInDrawableResId then leaves the image
        // view untouched.
        imageResId = typedArray.getResourceId(AttrIds2.customImageButtonImage,-1);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the round image and check icon become children of this layout
        // for the later findViewById calls.
        LayoutInflater.from(context).inflate(LayoutIds.roundImageWithBorder, this, true);

        final Drawable drawable = ContextCompat.getDrawable(getContext(), backgroundRes);
        final GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        // Mutating keeps stroke changes from reaching other views that share the resource.
        gradientDrawable.mutate();
        setBackground(gradientDrawable);

        setImageInDrawableResId(imageResId);
    }

    public void setImageInDrawableResId(int resId) {
        this.imageResId = resId;
        // Any id of 0 or more passes; 0 makes setImageResource clear the image.
        if (imageResId > -1) {
            ImageView imageView = findViewById(ViewIds2.roundImage);
            imageView.setImageResource(imageResId);
        }
    }

    public void setImageViewBitmap(Bitmap bitmap) {
        ImageView imageView = findViewById(ViewIds2.roundImage);
        // Does not update imageResId, which keeps the last resource id passed in.
        imageView.setImageBitmap(bitmap);
    }

    public void setViewSelected(boolean isSelected) {
        int strokeWidthInDp = 1;
        // 1 + 0.5 gives 1.5 dp, converted to pixels by dpToPx.
        int strokeWidthInPixel = MediaFileUtils.dpToPx(getContext(), (float) (strokeWidthInDp + 0.5));
        final GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        final ImageView checkIcon = findViewById(ViewIds2.checkIcon);
        if (isSelected) {
            int colorSelected = ContextCompat.getColor(getContext(), ColorIds.colorSelected);
            gradientDrawable.setStroke(strokeWidthInPixel, colorSelected);
            // The check icon is tinted with the same selected color as the border.
            checkIcon.setColorFilter(colorSelected);
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            gradientDrawable.setStroke(strokeWidthInPixel,
                    ContextCompat.getColor(getContext(), ColorIds.colorUnselected));
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }
}
