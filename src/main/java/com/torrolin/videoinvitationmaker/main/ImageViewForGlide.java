/*
 * Skips drawing when the current drawable is a BitmapDrawable whose bitmap has been recycled,
 * because drawing a recycled bitmap makes Canvas throw; otherwise it draws normally.
 */
package com.torrolin.videoinvitationmaker.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that skips drawing when its bitmap has already been recycled
 */

public class ImageViewForGlide extends AppCompatImageView {
    public ImageViewForGlide(Context context) {
        super(context);
    }

    public ImageViewForGlide(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewForGlide(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any other drawable, and a null drawable, goes straight to the normal drawing path.
        if (getDrawable() instanceof BitmapDrawable){
            if (((BitmapDrawable)getDrawable()).getBitmap().isRecycled()){
                return;
            }
        }
        super.onDraw(canvas);
    }
}
