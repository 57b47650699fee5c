package com.torrolin.videoinvitationmaker.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import com.torrolin.videoinvitationmaker.R;

import java.io.InputStream;

import app.util.AppUtils;

/**
 * The older screens' bitmap, size and text helpers; dp to pixels is AppUtils'. getStyledText is the
 * string in the typeface (a typeface span exists from API 28; before it the text stays plain).
 * Sizes fit a box with their sides in proportion; a crop's bounds are in the pixels of the image as
 * the crop screen showed it (bitWidth x bitHeight) and are carried over to the image as decoded.
 */
public class BitmapHelper {

    public static float dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static CharSequence getStyledText(Context context, Typeface typeface, int stringResId) {
        SpannableString text = new SpannableString(context.getString(stringResId));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            text.setSpan(new TypefaceSpan(typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** The largest power of two that keeps both sides of a width x height image at least reqSize. */
    public static int calculateInSampleSize(int width, int height, int reqSize) {
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= reqSize && height / (inSampleSize * 2) >= reqSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** The largest width and height in the ratio ratioWidth:ratioHeight that fit maxWidth x maxHeight. */
    public static int[] getFitSize(int ratioWidth, int ratioHeight, int maxWidth, int maxHeight) {
        int width = maxWidth;
        int height = (int) ((float) maxWidth * ratioHeight / ratioWidth);
        if (height > maxHeight) {
            height = maxHeight;
            width = (int) ((float) maxHeight * ratioWidth / ratioHeight);
        }
        return new int[]{width, height};
    }

    /** The bitmap scaled, up or down, to fit maxWidth x maxHeight with its sides in proportion. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int[] size = getFitSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
        if (size[0] == bitmap.getWidth() && size[1] == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, size[0]), Math.max(1, size[1]), true);
    }

    /**
     * The part of the image at uri inside sourceBounds, which are in the pixels of the image as
     * bitWidth x bitHeight; the image is decoded no larger than needed to keep those pixels.
     */
    public static Bitmap loadCroppedBitmap(Uri uri, Context context, Rect sourceBounds, int bitWidth, int bitHeight)
            throws Exception {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
        boundsStream.close();
        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight,
                Math.min(bitWidth, bitHeight));
        InputStream stream = context.getContentResolver().openInputStream(uri);
        Bitmap decoded = BitmapFactory.decodeStream(stream, null, sampleOptions);
        stream.close();
        if (decoded == null) {
            return null;
        }
        float scaleX = (float) decoded.getWidth() / bitWidth;
        float scaleY = (float) decoded.getHeight() / bitHeight;
        int left = Math.max(0, Math.round(sourceBounds.left * scaleX));
        int top = Math.max(0, Math.round(sourceBounds.top * scaleY));
        int width = Math.min(decoded.getWidth() - left, Math.round(sourceBounds.width() * scaleX));
        int height = Math.min(decoded.getHeight() - top, Math.round(sourceBounds.height() * scaleY));
        return Bitmap.createBitmap(decoded, left, top, width, height);
    }

    /**
     * The watermark image scaled to a width of width / 3.6 times scale (300 pixels on a 1080-pixel
     * poster), its height in proportion.
     */
    public static Bitmap createWatermark(Context context, int width, float scale) {
        Bitmap mark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark);
        int markWidth = Math.max(1, (int) (width * scale / 3.6f));
        int markHeight = Math.max(1, markWidth * mark.getHeight() / mark.getWidth());
        return Bitmap.createScaledBitmap(mark, markWidth, markHeight, true);
    }
}
