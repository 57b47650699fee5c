/*
 * A text view whose icon is set as its top compound drawable, so the icon sits above the text.
 */
package com.fennotro.openglpresenter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button showing an icon above its text.
 */
public class ImageTextButton extends AppCompatTextView {

    public ImageTextButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconInDrawableResId(@DrawableRes int drawableRes) {
        // Zero ids leave the left, right and bottom sides without drawables; the icon keeps its
        // intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }
}
