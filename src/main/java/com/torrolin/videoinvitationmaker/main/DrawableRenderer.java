package com.torrolin.videoinvitationmaker.main;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

import java.io.File;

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

    public static Typeface getTextTypeface(Context context) {
        return AppUrls.getRegularFont(context);
    }

    public static Typeface getBodyTypeface(Context context) {
        return AppUrls.getRegularFont(context);
    }

    /**
     * Drops the rendered template previews, so a screen coming back (TemplatesActivity's resume)
     * draws changed designs anew.
     */
    public static void refresh() {
        BitmapCache.getInstance().clear();
    }

    /** The bundled tracks a prepared template may get; the one the home screen names. */
    public static final String[] audioResNames = {"oldschool_drums"};

    /** Deletes the image file at the uri's path. */
    public static void deleteImage(Uri uri, Context context) {
        new File(uri.getPath()).delete();
    }

    /**
     * The x and y factors that take a poster of ratio ratioWidth:ratioHeight, laid out on a screen
     * of baseWidth x baseHeight, to the same poster on a screen of screenWidth x screenHeight:
     * on each screen the poster is as large as fits.
     */
    public static float[] getScaleFactors(Context context, int ratioWidth, int ratioHeight, int baseWidth, int baseHeight, int screenWidth, int screenHeight) {
        float[] baseSize = fitSize(ratioWidth, ratioHeight, baseWidth, baseHeight);
        float[] screenSize = fitSize(ratioWidth, ratioHeight, screenWidth, screenHeight);
        return new float[] {screenSize[0] / baseSize[0], screenSize[1] / baseSize[1]};
    }

    private static float[] fitSize(int ratioWidth, int ratioHeight, int width, int height) {
        if ((float) width / height < (float) ratioWidth / ratioHeight) {
            return new float[] {width, (float) width * ratioHeight / ratioWidth};
        }
        return new float[] {(float) height * ratioWidth / ratioHeight, height};
    }
}
