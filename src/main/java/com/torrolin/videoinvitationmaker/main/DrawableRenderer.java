package com.torrolin.videoinvitationmaker.main;

import android.content.Context;
import android.graphics.Typeface;

import app.di3.AppUrls;

/**
 * The older screens' helpers. Here the typefaces their text views use: the header font is the bold
 * asset, the simple font and the tabs' font the regular one (AppUrls loads both from assets).
 */
public class DrawableRenderer {

    public static Typeface getHeaderTypeface(Context context) {
        return AppUrls.getBoldFont(context);
    }

    public static Typeface getSimpleTypeface(Context context) {
        return AppUrls.getRegularFont(context);
    }

    public static Typeface getTypeface(Context context) {
        return AppUrls.getRegularFont(context);
    }
}
