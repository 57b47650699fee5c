package com.torrolin.videoinvitationmaker.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;

import com.torrolin.videoinvitationmaker.utility.BitmapHelper;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.di3.AppUrls;
import app.file.MediaFileUtils;

/**
 * The older screens' helpers. The typefaces their text views use: the header font is the bold
 * asset, the simple font and the tabs' font the regular one (AppUrls loads both from assets); titles
 * and the poster editor's headers are bold, tab and body texts regular. The editor panels slide in
 * from below and out again. Images are decoded to fit a size, saved as files in the older version's
 * VideoInvitation_TempData folder, and a texture is tiled over a background.
 */
public class DrawableRenderer {

    private static final long SLIDE_DURATION = 300L;

    /**
     * The drawable names of the poster editor's overlays, its overlay list's items in order (the
     * tree holds no overlay art: each is a plain colour placeholder).
     */
    public static final String[] overlayNames = {"overlay_1", "overlay_2", "overlay_3", "overlay_4"};

    public static Typeface getHeaderTypeface(Context context) {
        return AppUrls.getBoldFont(context);
    }

    public static Typeface getSimpleTypeface(Context context) {
        return AppUrls.getRegularFont(context);
    }

    public static Typeface getTypeface(Context context) {
        return AppUrls.getRegularFont(context);
    }

    public static Typeface getTitleTypeface(Context context) {
        return AppUrls.getBoldFont(context);
    }

    public static Typeface getMainTypeface(Context context) {
        return AppUrls.getRegularFont(context);
    }

    public static Typeface getTextTypeface(Context context) {
        return AppUrls.getRegularFont(context);
    }

    public static Typeface loadTypeface(Context context) {
        return AppUrls.getBoldFont(context);
    }

    public static Typeface loadTabTypeface(Context context) {
        return AppUrls.getRegularFont(context);
    }

    public static CharSequence getStyledText(Context context, Typeface typeface, int stringResId) {
        return BitmapHelper.getStyledText(context, typeface, stringResId);
    }

    public static CharSequence styledText(Context context, Typeface typeface, int stringResId) {
        return BitmapHelper.getStyledText(context, typeface, stringResId);
    }

    public static CharSequence localizedString(Context context, Typeface typeface, int stringResId) {
        return BitmapHelper.getStyledText(context, typeface, stringResId);
    }

    public static Animation getSlideInAnimation(Context context) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(SLIDE_DURATION);
        return animation;
    }

    public static Animation getSlideOutAnimation(Context context) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(SLIDE_DURATION);
        return animation;
    }

    public static Animation loadInAnimation(Context context) {
        return getSlideInAnimation(context);
    }

    public static Animation loadOutAnimation(Context context) {
        return getSlideOutAnimation(context);
    }

    /** Nothing is held for a screen between its starts; a resumed screen finds nothing to reload. */
    public static void onActivityResumed() {
    }

    /** Called as the poster editor is destroyed: the memory of the bitmaps it dropped is asked back. */
    public static void release() {
        System.gc();
    }

    /**
     * The image at uri scaled to fit reqWidth x reqHeight, its sides in proportion; large images are
     * sampled down while decoding. Null when the image cannot be read.
     */
    public static Bitmap decodeUri(Context context, Uri uri, float reqWidth, float reqHeight) throws Exception {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
        boundsStream.close();
        if (boundsOptions.outWidth <= 0 || boundsOptions.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = BitmapHelper.calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight,
                (int) Math.min(reqWidth, reqHeight));
        InputStream stream = context.getContentResolver().openInputStream(uri);
        Bitmap decoded = BitmapFactory.decodeStream(stream, null, sampleOptions);
        stream.close();
        if (decoded == null) {
            return null;
        }
        return BitmapHelper.resizeBitmap(decoded, (int) reqWidth, (int) reqHeight);
    }

    /** Deletes the file the uri names (a saved background or sticker). */
    public static void deleteUriFile(Uri uri, Context context) {
        File file = new File(uri.getPath());
        if (file.exists() && !file.delete()) {
            ErrorLogger.log(new Exception("Not deleted: " + file), "Exception");
        }
    }

    /** The drawable drawn over a width x height bitmap. */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * How much a saved design's positions and sizes grow on this screen: the design's area at its
     * ratio, fitted into the saved screen and into this one; x and y factors of this one over the
     * saved one.
     */
    public static float[] getScaleRatios(Context context, int ratioWidth, int ratioHeight, int savedWidth, int savedHeight,
                                         int screenWidth, int screenHeight) {
        int[] savedSize = BitmapHelper.getFitSize(ratioWidth, ratioHeight, savedWidth, savedHeight);
        int[] size = BitmapHelper.getFitSize(ratioWidth, ratioHeight, screenWidth, screenHeight);
        return new float[]{(float) size[0] / savedSize[0], (float) size[1] / savedSize[1]};
    }

    /**
     * Saves the bitmap in the VideoInvitation_TempData folder and returns its path, "" when it
     * cannot be written. A background is kept as JPEG; a sticker (isBackground false) as PNG, which
     * keeps its transparency.
     */
    public static String saveBitmap(Bitmap bitmap, boolean isBackground) {
        try {
            File dir = MediaFileUtils.getExternalDir(VideoInvitationApplication.instance, "VideoInvitation_TempData");
            File file = new File(dir, (isBackground ? "background_" : "sticker_") + System.currentTimeMillis()
                    + (isBackground ? ".jpg" : ".png"));
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(isBackground ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getPath();
        } catch (Exception e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The background with the named texture (a drawable) tiled over it, each tile as wide as the
     * tails seek bar's value in pixels, its height in proportion.
     */
    public static Bitmap applyTexture(Context context, String textureName, Bitmap background, SeekBar tailsSeekBar) {
        int resId = context.getResources().getIdentifier(textureName, "drawable", context.getPackageName());
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), resId);
        int tileWidth = Math.max(1, tailsSeekBar.getProgress());
        float scale = (float) tileWidth / texture.getWidth();
        BitmapShader shader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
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
