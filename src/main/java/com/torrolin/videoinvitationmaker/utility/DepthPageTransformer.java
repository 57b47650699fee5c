package com.torrolin.videoinvitationmaker.utility;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The image pickers' page change: the page leaving to the left slides away as usual, the page
 * coming from the right fades in and grows from three quarters of its size, as if it rose from
 * below.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
            // Off screen to the left.
            view.setAlpha(0f);
        } else if (position <= 0) {
            // The page moving to the left: the default slide.
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            // The page coming in: held in place against the slide, fading and scaling up.
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // Off screen to the right.
            view.setAlpha(0f);
        }
    }
}
