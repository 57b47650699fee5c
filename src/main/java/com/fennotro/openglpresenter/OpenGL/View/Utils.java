/*
 * Static helpers for an Android presenter drawn with OpenGL ES: storage and unit helpers, a
 * shadowed rounded background, framebuffer readback into Bitmaps, geometry for rotated and scaled
 * views, repositioning of components on a resized canvas, and fitting text into rectangles.
 * Readback pulls RGBA pixels with glReadPixels, swaps red and blue, flips the rows and then scales
 * for aspect. Geometry walks a view's parents, adding up rotation and multiplying scale, and
 * rotates corners about a pivot before taking bounding boxes. Text fitting shares one binary
 * search over font sizes, which leaves the paint at its last tested size, so callers that draw
 * afterwards set the chosen size again.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.opengl.GLES20;
import android.os.Environment;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.SizeF;
import android.view.Gravity;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;

import text.CharInfo;

public class Utils {
    /**
     * Name of the subfolder that getAppVideoDirectory creates under the app-specific external
     * Movies directory.
     */
    public static final String TEMP_DIR_NAME = "Invitations";
    public static volatile Object INIT_RENDERERLOCK = new Object();
    /**
     * Lower bound of the font-size search, passed by every getOptimumTextSize call in this class.
     */
    static final int startSize = 10;
    /**
     * Exclusive upper bound: binarySearch tests at most maxSize - 1, so the largest size it can
     * return is 999. It also bounds the logging loop in getNewWidthHeightForFontSize.
     */
    static final int maxSize = 1000;
    /**
     * One-shot flag. The first call to getNewWidthHeightForFontSize clears it and logs widths for
     * sizes 1 to 999. Later calls skip that loop.
     */
    static boolean test = true;

    /**
     * Display width in physical pixels, read from the resources' display metrics and returned as a
     * float.
     */
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5, and 10 dp at 2.625 gives 26.75, which truncates to 26.
        // Negative values truncate toward zero instead.
        return (int) (dp * density + 0.5);
    }

    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable. A read-only mount or removed media makes
        // getAppVideoDirectory return null.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the TEMP_DIR_NAME folder under the app's external Movies directory, creating it and
     * any missing parents with mkdirs. Returns null when external storage is not mounted or the
     * platform reports no external files directory.
     */
    public static File getAppVideoDirectory(Context context) {
        if (!isExternalStorageWritable()) {
            return null;
        }

        File appDirectory = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (appDirectory != null) {
            File videoDirectory = new File(appDirectory, TEMP_DIR_NAME);
            if (!videoDirectory.exists()) {
                videoDirectory.mkdirs();
            }
            return videoDirectory;
        }

        return null;
    }

    /**
     * Builds a rounded rectangle filled with backgroundColor whose paint casts a shadowColor
     * shadow, wrapped in a LayerDrawable inset to leave room for that shadow. It also switches the
     * given view to a software layer, so calling it changes how that view renders.
     */
    public static Drawable generateBackgroundWithShadow(View view, int backgroundColor, int cornerRadius, int shadowColor, int elevation, int shadowGravity) {
        float radius = cornerRadius;
        // RoundRectShape takes an x and a y radius for each of the four corners, so the same
        // radius is repeated eight times.
        float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(5.0F);
        backgroundPaint.setShadowLayer(radius, 0.0F, 0.0F, shadowColor);

        Rect shapePadding = new Rect();
        // Horizontal padding is always the elevation. Vertical padding is doubled on the side the
        // shadow is shifted toward.
        shapePadding.left = elevation;
        shapePadding.right = elevation;

        // Vertical shadow offset depends on the gravity of the shadow
        int shadowDy;
        if (shadowGravity == Gravity.CENTER) {
            shapePadding.top = elevation;
            shapePadding.bottom = elevation;
            shadowDy = 0;
        } else if (shadowGravity == Gravity.TOP) {
            shapePadding.top = elevation * 2;
            shapePadding.bottom = elevation;
            shadowDy = -elevation / 3;
        } else {
            // Any gravity other than CENTER or TOP takes this branch, for example BOTTOM. The
            // shadow shifts down by elevation / 3 in integer division, so an elevation of 9 gives
            // a 3 px offset and 18 px of bottom padding.
            shapePadding.top = elevation;
            shapePadding.bottom = elevation * 2;
            shadowDy = elevation / 3;
        }

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setPadding(shapePadding);
        shapeDrawable.getPaint().setColor(backgroundColor);
        // The blur radius is a third of the corner radius, so a corner radius of 12 gives a 4 px
        // blur.
        shapeDrawable.getPaint().setShadowLayer(radius / 3.0F, 0.0F, shadowDy, shadowColor);
        // Shadow layers on non-text drawing are rendered by the software pipeline, so the view is
        // moved to a software layer. This affects everything the view draws, not only this
        // background.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());
        shapeDrawable.setShape(new RoundRectShape(outerRadii, null, null));

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});
        // Whatever the gravity, the single layer is inset by the elevation on the left and right
        // and by twice the elevation on the top and bottom. With elevation 6, a 200×100 view draws
        // the shape in 188×76.
        int verticalInset = elevation * 2;
        layerDrawable.setLayerInset(0, elevation, verticalInset, elevation, verticalInset);
        return layerDrawable;
    }

    /**
     * Reads a fixed 256×256 block at the framebuffer's bottom-left corner and returns it as an
     * ARGB_8888 bitmap; actualWidth and actualHeight only choose the aspect ratio it is squeezed
     * to. glReadPixels reads the currently bound framebuffer, so this must run on the thread whose
     * GL context is current, after drawing.
     */
    public static Bitmap getBitmapFromFBO(int actualWidth, int actualHeight) {

        int w = 256;
        int h = 256;
        Log.i("hari", "w:" + w + "-----h:" + h + "actualWidth" + actualWidth + "actualHeight" + actualHeight);

        int size = w * h;
        int[] buf = new int[size];
        int[] buf2 = new int[size];

        // Wrapping the int array lets glReadPixels write straight into buf. The position is reset
        // to 0 so the first row lands at the first element.
        IntBuffer ib = IntBuffer.wrap(buf);
        ib.position(0);

        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

        // Swap red and blue channels and flip the rows vertically
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // glReadPixels stores the bytes R, G, B, A, which read as a little-endian int give
                // 0xAABBGGRR, while Bitmap expects 0xAARRGGBB. Example: 0xFF336699 keeps
                // 0xFF006600, moves 0x99 up to 0x990000 and 0x33 down to 0x33, giving 0xFF996633.
                int pix = buf[i * w + j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // GL row 0 is the bottom of the image while bitmap row 0 is the top, so source row
                // i lands at row h - i - 1.
                buf2[(h - i - 1) * w + j] = pix1;
            }
        }
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(w, h, conf);
        bmp.copyPixelsFromBuffer(ib);

        Bitmap bitmap = Bitmap.createBitmap(buf2, w, h, conf);
        // Non-positive or equal actual sizes return the square bitmap unscaled.
        if (actualWidth >= 1 && actualHeight >= 1) {
            if (actualWidth != actualHeight) {
                // The long side stays 256 and the short side shrinks in proportion. For 1920×1080,
                // 256 * 1920 / 1080 = 455 exceeds 256, so the size becomes 256 × (256 * 1080 /
                // 1920) = 256×144. For 1080×1920 the result is 144×256.
                int mappedWidth = w * actualWidth / actualHeight;
                int mappedHeight = h;

                if (mappedWidth > w) {
                    mappedWidth = w;
                    mappedHeight = h * actualHeight / actualWidth;
                }
                // Integer division can reach 0 for extreme ratios, and a zero-sized result makes
                // createBitmap throw, so each side is kept at least 1.
                mappedWidth = mappedWidth == 0 ? 1 : mappedWidth;
                mappedHeight = mappedHeight == 0 ? 1 : mappedHeight;
                float mappedRatio = (float) mappedWidth / (float) w;
                float mappedRatiOHeight = (float) mappedHeight / (float) h;

                Matrix matrix = new Matrix();
                matrix.postScale(mappedRatio, mappedRatiOHeight);
                // Scaling the whole source by the matrix yields a bitmap of mappedWidth ×
                // mappedHeight pixels.
                Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);

                return newbitmap;
            }
        }
        return bitmap;
    }

    /**
     * Does the same readback as getBitmapFromFBO, but for a w×h block at the bottom-left of the
     * framebuffer. The unscaled intermediate is recycled whenever a scaled bitmap is returned
     * instead.
     */
    public static Bitmap getBitmapFromFBOActual(int w, int h) {

        Log.i("hari", "w:" + w + "-----h:" + h);

        int size = w * h;
        int[] buf = new int[size];
        int[] buf2 = new int[size];

        IntBuffer ib = IntBuffer.wrap(buf);
        ib.position(0);

        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

        // Swap red and blue channels and flip the rows vertically
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int pix = buf[i * w + j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                buf2[(h - i - 1) * w + j] = pix1;
            }
        }
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(w, h, conf);
        bmp.copyPixelsFromBuffer(ib);
        Bitmap bitmap = Bitmap.createBitmap(buf2, w, h, conf);
        // Non-square reads are scaled using the ratio of w to h. For w=400, h=200, 400 * 400 / 200
        // = 800 is above 400, so the width stays 400 and the height becomes 200 * 200 / 400 = 100,
        // a 400×100 result. For w=200, h=400 the result is 100×400. Square reads come back as
        // read.
        if (w != h) {
            int mappedWidth = w * w / h;
            int mappedHeight = h;

            if (mappedWidth > w) {
                mappedWidth = w;
                mappedHeight = h * h / w;
            }
            mappedWidth = mappedWidth == 0 ? 1 : mappedWidth;
            mappedHeight = mappedHeight == 0 ? 1 : mappedHeight;
            float mappedRatio = (float) mappedWidth / (float) w;
            float mappedRatiOHeight = (float) mappedHeight / (float) h;

            Matrix matrix = new Matrix();
            matrix.postScale(mappedRatio, mappedRatiOHeight);
            Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
            // The source is recycled only here, where the scaled result is a different bitmap. In
            // the square case the method returns bitmap itself.
            bitmap.recycle();
            return newbitmap;
        }
        return bitmap;
    }

    /**
     * Reads a w×h block like getBitmapFromFBOActual, then always fits it into a 512×512 box
     * keeping its aspect ratio. Small reads are enlarged and large ones reduced.
     */
    public static Bitmap getBitmapFromFBOActualForThumb(int w, int h) {


        Log.i("hari", "w:" + w + "-----h:" + h);

        int size = w * h;
        int[] buf = new int[size];
        int[] buf2 = new int[size];

        IntBuffer ib = IntBuffer.wrap(buf);
        ib.position(0);

        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

        // Swap red and blue channels and flip the rows vertically
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int pix = buf[i * w + j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                buf2[(h - i - 1) * w + j] = pix1;
            }
        }
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(w, h, conf);
        bmp.copyPixelsFromBuffer(ib);
        Bitmap bitmap = Bitmap.createBitmap(buf2, w, h, conf);
        int widthStage = 512;
        int heightStage = 512;
        // The fit starts from the full height. For 1920×1080, 1920 * 512 / 1080 = 910 is above
        // 512, so the result is 512 × (512 * 1080 / 1920) = 512×288. A 1080×1920 read gives
        // 288×512, and a 256×256 read gives 512×512.
        int mappedWidth = w * widthStage / h;
        int mappedHeight = heightStage;

        if (mappedWidth > widthStage) {
            mappedWidth = widthStage;
            mappedHeight = heightStage * h / w;
        }
        mappedWidth = mappedWidth == 0 ? 1 : mappedWidth;
        mappedHeight = mappedHeight == 0 ? 1 : mappedHeight;
        float mappedRatio = (float) mappedWidth / (float) w;
        float mappedRatiOHeight = (float) mappedHeight / (float) h;

        Matrix matrix = new Matrix();
        matrix.postScale(mappedRatio, mappedRatiOHeight);
        Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        // The copy is taken before both intermediates are recycled. With a 512×512 read the matrix
        // is the identity, and createBitmap may hand back its immutable source. In that case
        // newbitmap and bitmap are one object, and only the copy survives the recycle calls.
        Bitmap b = newbitmap.copy(newbitmap.getConfig(), newbitmap.isMutable());
        bitmap.recycle();
        newbitmap.recycle();
        return b;

    }

    /**
     * Intersects segments p1–p2 and p3–p4 by solving their lines in slope-intercept form. The
     * crossing counts only if it lies inside both segments' x and y ranges, endpoints included.
     * Example: (0,0)–(4,4) and (0,4)–(4,0) have slopes 1 and -1 and intercepts 0 and 4, so x = 4 /
     * 2 = 2 and y = 2, inside both, giving true.
     */
    public static boolean doLinesIntersect(
            PointF p1,
            PointF p2,
            PointF p3,
            PointF p4
    ) {
        float m1 = (p2.y - p1.y) / (p2.x - p1.x);
        float m2 = (p4.y - p3.y) / (p4.x - p3.x);

        float B1 = p1.y - m1 * p1.x;
        float B2 = p3.y - m2 * p3.x;

        // Equal slopes make m1 - m2 zero, so x becomes infinite or NaN. At least one range
        // comparison below then fails, and the result is false.
        float x = (B2 - B1) / (m1 - m2);
        float y = (m1 * x + B1);

        boolean pointOnFirstLine = x >= Math.min(p1.x, p2.x) &&
                x <= Math.max(p1.x, p2.x) &&
                y >= Math.min(p1.y, p2.y) &&
                y <= Math.max(p1.y, p2.y);

        boolean pointOnSecondLine = x >= Math.min(p3.x, p4.x) &&
                x <= Math.max(p3.x, p4.x) &&
                y >= Math.min(p3.y, p4.y) &&
                y <= Math.max(p3.y, p4.y);

        return pointOnFirstLine && pointOnSecondLine;
    }

    /**
     * Returns the view's bounds, grown by 50 px on each side, as an axis-aligned rectangle in the
     * coordinate space of its nearest PageControllerView ancestor. Returns null when view is null
     * or no such ancestor is reached.
     */
    public static RectF getRectAsPerPageController(View view) {
        RectF rectF = null;
        if (view != null) {

            // Corners of the view, extended by a margin of 50 pixels
            PointF topLeft = new PointF(-50.0F, -50.0F);
            PointF topRight = new PointF(view.getWidth() + 50, -50.0F);

            PointF bottomLeft = new PointF(-50.0F, view.getHeight() + 50);
            PointF bottomRight = new PointF(view.getWidth() + 50, view.getHeight() + 50);

            boolean gotStageView = false;
            // Each pass moves the four corners from the current view's space into its parent's. It
            // adds the view's left and top, then rotates about the view's centre, in parent
            // coordinates, by the view's rotation. Scale and translation are not applied. The
            // PageControllerView's own offset and rotation are never applied, so the result stays
            // in its local space.
            while (true) {

                if (view instanceof PageControllerView) {
                    gotStageView = true;
                    break;
                }
                int left = view.getLeft();
                int top = view.getTop();
                float rotation = view.getRotation();
                // These are integer halves: a 101-px wide view at left 10 pivots at x = 60.
                int pivotX = view.getWidth() / 2 + left;
                int pivotY = view.getHeight() / 2 + top;

                PointF pivotPoint = new PointF(pivotX, pivotY);
                topLeft.x += left;
                topLeft.y += top;
                topLeft = getRotatedPoint(topLeft, pivotPoint, (float) Math.toRadians(rotation));

                topRight.x += left;
                topRight.y += top;
                topRight = getRotatedPoint(topRight, pivotPoint, (float) Math.toRadians(rotation));

                bottomLeft.x += left;
                bottomLeft.y += top;
                bottomLeft = getRotatedPoint(bottomLeft, pivotPoint, (float) Math.toRadians(rotation));

                bottomRight.x += left;
                bottomRight.y += top;
                bottomRight = getRotatedPoint(bottomRight, pivotPoint, (float) Math.toRadians(rotation));

                // Reaching a parent that is not a View ends the walk with gotStageView still
                // false, so null is returned.
                if (!(view.getParent() instanceof View)) {
                    break;
                }
                view = (View) view.getParent();
            }

            if (gotStageView) {

                // With no rotation, a 100×40 view at left 10, top 20, directly inside the
                // PageControllerView gives (-40, -30, 160, 110).
                float left = Math.min(bottomRight.x, Math.min(bottomLeft.x, Math.min(topLeft.x, topRight.x)));
                float right = Math.max(bottomRight.x, Math.max(bottomLeft.x, Math.max(topLeft.x, topRight.x)));
                float top = Math.min(bottomRight.y, Math.min(bottomLeft.y, Math.min(topLeft.y, topRight.y)));
                float bottom = Math.max(bottomRight.y, Math.max(bottomLeft.y, Math.max(topLeft.y, topRight.y)));

                rectF = new RectF(left, top, right, bottom);

            }
        }

        return rectF;
    }

    /**
     * Rotates point about pivot by theta radians using the standard 2-D rotation. In screen
     * coordinates, where y grows downward, a positive angle turns clockwise. Example: (10, 0)
     * about (0, 0) by π/2 gives about (0, 10). A new PointF is returned and the input is left
     * unchanged.
     */
    private static PointF getRotatedPoint(PointF point, PointF pivot, float theta) {
        float x = point.x - pivot.x;
        float y = point.y - pivot.y;

        float x_rot = (float) (x * Math.cos(theta) - y * Math.sin(theta));
        float y_rot = (float) (x * Math.sin(theta) + y * Math.cos(theta));

        x_rot += pivot.x;
        y_rot += pivot.y;

        return new PointF(x_rot, y_rot);
    }

    /**
     * Gives the view's screen-space axis-aligned bounds after its cumulative rotation. A rectangle
     * of the view's unscaled width and height is centred on getGlobalCenterPoints, its corners are
     * rotated about that centre, and their extremes are taken. Example: a 100×50 view centred at
     * (200, 300) and rotated 90° gives (175, 250, 225, 350).
     */
    public static RectF getGlobalRect(View view) {
        PointF pivot = getGlobalCenterPoints(view);
        // getWidth() / 2 is integer division, so a 101-px wide view yields a 100-px wide
        // rectangle.
        RectF rectF = new RectF(pivot.x - view.getWidth() / 2, pivot.y - view.getHeight() / 2, pivot.x + view.getWidth() / 2, pivot.y + view.getHeight() / 2);
        // Index 2 of the cumulative array is the summed rotation in degrees. It is converted to
        // radians for getRotatedPoint.
        float rotation = getCumulativeScaleAndRotation(view)[2];
        float rotationRad = (float) Math.toRadians(rotation);


        // Initialize the corners of the rectangle
        PointF topLeft = new PointF(rectF.left, rectF.top);
        PointF topRight = new PointF(rectF.right, rectF.top);
        PointF bottomLeft = new PointF(rectF.left, rectF.bottom);
        PointF bottomRight = new PointF(rectF.right, rectF.bottom);

        // Calculate the corners of the rectangle after rotation
        topLeft = getRotatedPoint(topLeft, pivot, rotationRad);
        topRight = getRotatedPoint(topRight, pivot, rotationRad);
        bottomLeft = getRotatedPoint(bottomLeft, pivot, rotationRad);
        bottomRight = getRotatedPoint(bottomRight, pivot, rotationRad);


        // Calculate the bounding box of the rotated rectangle
        float left = Math.min(Math.min(topLeft.x, topRight.x), Math.min(bottomLeft.x, bottomRight.x));
        float right = Math.max(Math.max(topLeft.x, topRight.x), Math.max(bottomLeft.x, bottomRight.x));
        float top = Math.min(Math.min(topLeft.y, topRight.y), Math.min(bottomLeft.y, bottomRight.y));
        float bottom = Math.max(Math.max(topLeft.y, topRight.y), Math.max(bottomLeft.y, bottomRight.y));

        // Bounding rectangle of the rotated corners
        RectF rotatedRect = new RectF(left, top, right, bottom);

        return rotatedRect;
    }

    /**
     * Finds the view's centre on screen. getLocationOnScreen gives its top-left point, and the
     * unscaled centre lies half the size away from it. That offset is scaled and rotated about the
     * top-left by the cumulative values from getCumulativeScaleAndRotation. A 100×60 view at (50,
     * 80) with scale 2 and no rotation gives (150, 140); with scale 1 and rotation 90° it gives
     * (20, 130).
     */
    public static PointF getGlobalCenterPoints(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float pivotX = location[0];
        float pivotY = location[1];
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        Matrix m = new Matrix();
        float[] scaleAndRotationP = getCumulativeScaleAndRotation(view);
        float scaleX = scaleAndRotationP[0];
        float scaleY = scaleAndRotationP[1];
        float rotation = scaleAndRotationP[2];
        // postScale then postRotate: the offset is scaled first and the scaled result is rotated,
        // both about the same top-left pivot.
        m.postScale(scaleX, scaleY, pivotX, pivotY);
        m.postRotate(rotation, pivotX, pivotY);
        float[] pts = new float[2];
        float[] dst = new float[2];
        pts[0] = x;
        pts[1] = y;
        dst[0] = 0;
        dst[1] = 0;
        m.mapPoints(dst, pts);
        Log.i("Utils", " center point " + dst[0] + " y " + dst[1]);
        PointF centerP = new PointF(dst[0], dst[1]);
        return centerP;
    }

    /**
     * Computes the screen-space centre exactly as getGlobalCenterPoints does. It then builds the
     * four corners of an unscaled width×height rectangle around that centre and rotates each by
     * the cumulative rotation. The result also carries that rotation in degrees and the centre
     * itself.
     */
    public static ViewCorners getPointsOfViewInScreenCoordinates(View view) {


        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float pivotX = location[0];
        float pivotY = location[1];
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        Matrix m = new Matrix();
        float[] scaleAndRotationP = getCumulativeScaleAndRotation(view);
        float scaleX = scaleAndRotationP[0];
        float scaleY = scaleAndRotationP[1];
        float rotation = scaleAndRotationP[2];
        m.postScale(scaleX, scaleY, pivotX, pivotY);
        m.postRotate(rotation, pivotX, pivotY);
        float[] pts = new float[2];
        float[] dst = new float[2];
        pts[0] = x;
        pts[1] = y;
        dst[0] = 0;
        dst[1] = 0;
        m.mapPoints(dst, pts);
        Log.i("Utils", " center point " + dst[0] + " y " + dst[1]);
        PointF centerP = new PointF(dst[0], dst[1]);
        // These are integer halves of the size, so a 101×51 view gives corners 100 by 50 apart
        // before rotation.
        PointF topLeftP = new PointF(centerP.x - view.getWidth() / 2, centerP.y - view.getHeight() / 2);
        PointF topRghtP = new PointF(centerP.x + view.getWidth() / 2, centerP.y - view.getHeight() / 2);
        PointF bottomLeftP = new PointF(centerP.x - view.getWidth() / 2, centerP.y + view.getHeight() / 2);
        PointF bottomRghtP = new PointF(centerP.x + view.getWidth() / 2, centerP.y + view.getHeight() / 2);
        PointF topLeft = getMappedPoint(topLeftP, centerP, rotation);
        PointF topRight = getMappedPoint(topRghtP, centerP, rotation);
        PointF bottomLeft = getMappedPoint(bottomLeftP, centerP, rotation);
        PointF bottomRight = getMappedPoint(bottomRghtP, centerP, rotation);
        ViewCorners corners = new ViewCorners();
        corners.rotation = rotation;
        corners.center = centerP;
        corners.topLeft = topLeft;
        corners.topRight = topRight;
        corners.bottomLeft = bottomLeft;
        corners.bottomRight = bottomRight;
        return corners;


    }

    /**
     * Rotates point about pivot by rotation degrees through android.graphics.Matrix, unlike
     * getRotatedPoint, which takes radians. Both turn the same way for positive angles.
     */
    private static PointF getMappedPoint(PointF point, PointF pivot, float rotation) {
        Matrix m = new Matrix();
        m.postRotate(rotation, pivot.x, pivot.y);
        float[] pts = new float[2];
        float[] dst = new float[2];
        pts[0] = point.x;
        pts[1] = point.y;
        dst[0] = 0;
        dst[1] = 0;
        m.mapPoints(dst, pts);
        PointF mapedPoint = new PointF(dst[0], dst[1]);
        return mapedPoint;
    }


    /**
     * Repositions a component when its widthExist×heightExist canvas becomes newWidth×newHeight,
     * returning new left, top, width, height, content width and content height. The content size
     * scales with the canvas on each axis. The component's own size is refitted into that content
     * box, keeping its aspect ratio. Its position keeps its distance to the nearest canvas edge or
     * centre line, scaled with the component.
     */
    public static double[] calculateComponentPostion(double left, double top, double componentWidth, double componentHeight, double componentContentWidth, double componentContentHeight, double angleDeg, double widthExist, double heightExist, double newWidth, double newHeight) {

        // calculate the center of the rectangle
        double xCenter = componentWidth / 2.0 + left;
        double yCenter = componentHeight / 2.0 + top;

        // convert angle from degrees to radians
        double angleRad = Math.toRadians(angleDeg);

        double right = left + componentWidth;
        double bottom = top + componentHeight;
        double dxLeft = left - xCenter;
        double dxRight = right - xCenter;
        double dyTop = top - yCenter;
        double dyBottom = bottom - yCenter;

        // calculate the corner points of the rotated rectangle
        double x1 = Math.cos(angleRad) * dxLeft + xCenter - Math.sin(angleRad) * dyTop;
        double y1 = yCenter + Math.sin(angleRad) * dxLeft + Math.cos(angleRad) * dyTop;

        double x2 = xCenter + Math.cos(angleRad) * dxRight - Math.sin(angleRad) * dyTop;
        double y2 = yCenter + Math.sin(angleRad) * dxRight + dyTop * Math.cos(angleRad);

        double x3 = xCenter + Math.cos(angleRad) * dxRight - Math.sin(angleRad) * dyBottom;
        double y3 = yCenter + dxRight * Math.sin(angleRad) + Math.cos(angleRad) * dyBottom;

        double x4 = xCenter + Math.cos(angleRad) * dxLeft - Math.sin(angleRad) * dyBottom;
        double y4 = dxLeft * Math.sin(angleRad) + yCenter + dyBottom * Math.cos(angleRad);


        // calculate the bounding box of the rotated rectangle
        double minx = Math.min(x1, Math.min(x2, Math.min(x3, x4)));
        double miny = Math.min(y1, Math.min(y2, Math.min(y3, y4)));

        double maxx = Math.max(x1, Math.max(x2, Math.max(x3, x4)));
        double maxy = Math.max(y1, Math.max(y2, Math.max(y3, y4)));

        // Centre lines of the old canvas. disCentercxRight measures the centre's distance from x =
        // 0, and disCentercxLeft its distance from x = widthExist. The vertical distances use y =
        // 0 and y = heightExist the same way.
        double oxCenter = widthExist / 2.0;
        double oyCenter = heightExist / 2.0;

        double disCentercx = Math.abs(xCenter - oxCenter);
        double disCentercxRight = Math.abs(xCenter - 0.0);
        double disCentercxLeft = Math.abs(xCenter - widthExist);

        double disCentercy = Math.abs(yCenter - oyCenter);
        double disCentercyTop = Math.abs(yCenter - 0.0);
        double disCentercyBottom = Math.abs(yCenter - heightExist);

        double disLeft = Math.abs(minx - 0.0);
        double disCentreCornerLeft = Math.abs(minx - oxCenter);
        double disTop = Math.abs(miny - 0.0);
        double disCentreCornerTop = Math.abs(miny - oyCenter);
        double disRight = Math.abs(maxx - widthExist);
        double disCentreCornerRight = Math.abs(maxx - oxCenter);
        double disBottom = Math.abs(maxy - heightExist);
        double disCentreCornerBottom = Math.abs(maxy - oyCenter);


        // Per-axis growth of the canvas: 1000×500 becoming 2000×1000 gives 2 and 2.
        double widthDiff = newWidth / widthExist;
        double heightDiff = newHeight / heightExist;

        // These defaults are kept only when no anchor branch below matches. That happens when a
        // distance is NaN, since Math.min then returns NaN.
        double componentPositionLeft = left * widthDiff;
        double componentPositionTop = top * heightDiff;
        double newComponentContentWidth = componentContentWidth * widthDiff;
        double newComponentContentHeight = componentContentHeight * heightDiff;

        // getResizeDim fits the old component size into the scaled content box. A 200×100
        // component with content 400×200 gets 400×200, so scaleDiffW and scaleDiffH are both 2.
        float[] dimTrf = getResizeDim((float) componentWidth, (float) componentHeight, (float) newComponentContentWidth, (float) newComponentContentHeight);

        double newComponentWidth = dimTrf[0];
        double newComponentHeight = dimTrf[1];


        double scaleDiffW = newComponentWidth / componentWidth;
        double scaleDiffH = newComponentHeight / componentHeight;

        // The component is anchored to whichever edge or centre line it is closest to
        double minDisX = Math.min(disLeft, Math.min(disRight, Math.min(disCentercx, Math.min(disCentreCornerLeft,
                Math.min(disCentercxRight, Math.min(disCentercxLeft, disCentreCornerRight))))));
        double minDisY = Math.min(disTop, Math.min(disBottom, Math.min(disCentercy, Math.min(disCentreCornerTop,
                Math.min(disCentercyTop, Math.min(disCentercyBottom, disCentreCornerBottom))))));

        // Ties go to the first matching branch, in the order written. On a 1000×500 canvas, a
        // 200×100 component at left 50, top 40 has disLeft 50, the smallest of the seven x
        // distances, so its new left is 50 * 2 = 100. Vertically disTop 40 wins and top becomes
        // 80. The result on a 2000×1000 canvas is {100, 80, 400, 200, 400, 200}.
        if (disLeft == minDisX) {
            componentPositionLeft = left * scaleDiffW;
        } else if (disRight == minDisX) {
            // Right anchor: the gap between the component's right edge and the canvas's right edge
            // is scaled and measured back from newWidth.
            componentPositionLeft = newWidth - newComponentWidth + (right - widthExist) * scaleDiffW;
        } else if (disCentercx == minDisX) {
            // Centre anchor: the component centre's offset from the canvas centre is scaled and
            // reapplied around the new centre.
            componentPositionLeft = newWidth / 2.0 - newComponentWidth / 2.0 + scaleDiffW * (xCenter - oxCenter);
        } else if (disCentreCornerLeft == minDisX) {
            componentPositionLeft = newWidth / 2.0 + (left - oxCenter) * scaleDiffW;
        } else if (disCentercxRight == minDisX) {
            componentPositionLeft = 0.0 - newComponentWidth / 2.0 + (xCenter - 0.0) * scaleDiffW;
        } else if (disCentreCornerRight == minDisX) {
            componentPositionLeft = newWidth / 2.0 - newComponentWidth + (right - oxCenter) * scaleDiffW;
        } else if (disCentercxLeft == minDisX) {
            componentPositionLeft = newWidth - newComponentWidth / 2.0 + (xCenter - widthExist) * scaleDiffW;
        }

        if (disTop == minDisY) {
            componentPositionTop = top * scaleDiffH;
        } else if (disBottom == minDisY) {
            componentPositionTop = newHeight - newComponentHeight + (bottom - heightExist) * scaleDiffH;
        } else if (disCentercy == minDisY) {
            componentPositionTop = newHeight / 2.0 - newComponentHeight / 2.0 + (yCenter - oyCenter) * scaleDiffH;
        } else if (disCentreCornerTop == minDisY) {
            componentPositionTop = newHeight / 2.0 + (top - oyCenter) * scaleDiffH;
        } else if (disCentercyTop == minDisY) {
            componentPositionTop = 0.0 - newComponentHeight / 2.0 + (yCenter - 0.0) * scaleDiffH;
        } else if (disCentreCornerBottom == minDisY) {
            componentPositionTop = newHeight / 2.0 - newComponentHeight + (bottom - oyCenter) * scaleDiffH;
        } else if (disCentercyBottom == minDisY) {
            componentPositionTop = newHeight - newComponentHeight / 2.0 + (yCenter - heightExist) * scaleDiffH;
        }


        double[] componentPOsition = {componentPositionLeft, componentPositionTop, newComponentWidth, newComponentHeight, newComponentContentWidth, newComponentContentHeight};
        return componentPOsition;
    }

    /**
     * Fits a box of aspect fwidth / fheight into swidth × sheight. diffWidth holds the height
     * implied by using the full target width, and diffHeight the width implied by using the full
     * target height. 200×100 into 300×300 gives 300×150. For 100×200 the full-width fit needs 600,
     * which is too tall, so the result is 150×300.
     */
    public static float[] getResizeDim(float fwidth, float fheight, float swidth, float sheight) {
        float dwidth = 0f, dheight = 0f;
        float[] resizeDim = new float[2];
        float aspectRatio = fwidth / fheight;
        float diffWidth = 0f;
        float diffHeight = 0f;
        diffWidth = swidth / aspectRatio;
        diffHeight = aspectRatio * sheight;


        if (swidth <= swidth && diffWidth <= sheight) {
            dwidth = swidth;
            dheight = diffWidth;

            resizeDim[0] = dwidth;
            resizeDim[1] = dheight;
            return resizeDim;
        } else if (diffHeight <= swidth && sheight <= sheight) {
            dwidth = diffHeight;
            dheight = sheight;

            resizeDim[0] = dwidth;
            resizeDim[1] = dheight;
            return resizeDim;
        } else {
            // Reached when neither fit holds. For example, a 0×0 source has a NaN ratio that fails
            // every comparison, and the result is then 0×0.
            dwidth = dheight = 0;
            resizeDim[0] = dwidth;
            resizeDim[1] = dheight;
            return resizeDim;

        }


    }

    /**
     * Splits each laid-out line into chunks of lettersPerTime characters and returns one CharInfo
     * per non-space chunk. Each CharInfo holds the line index, the fitted text size, the chunk, a
     * fixed font-name string, the chunk's rectangle in layout coordinates and the line height.
     * textPaint is left at the fitted size.
     */
    public static ArrayList<CharInfo> getStringCharInfoList(String text, TextPaint textPaint, Rect availableArea, int lettersPerTime, Layout.Alignment alignment, float lineAdd, float textMul) {
        ArrayList<CharInfo> list = new ArrayList<>();
        // The area is rebased to the origin because onTestSize compares it with a measured
        // rectangle anchored at (0, 0).
        Rect r = new Rect(0, 0, availableArea.width(), availableArea.height());
        int textSize = getOptimumTextSize(startSize, maxSize, text, r, textPaint, alignment, lineAdd, textMul, "getStringCharInfoList");
        textPaint.setTextSize(textSize);
        // lineAdd reaches StaticLayout as its spacing multiplier and textMul as its extra spacing.
        // Every layout in this class built from these two parameters uses the same order.
        StaticLayout layout = new StaticLayout(text, textPaint, availableArea.width(), alignment, lineAdd, textMul, true);
        for (int i = 0; i < layout.getLineCount(); i++) {
            int startPos = layout.getLineStart(i);
            int endPos = layout.getLineEnd(i);
            Rect lineBounds = new Rect();
            layout.getLineBounds(i, lineBounds);
            float startX = layout.getLineLeft(i);
            float startPoint = startX;
            int startY = layout.getLineTop(i);
            int endY = layout.getLineBottom(i);
            layout.getLineWidth(i);
            float height = endY - startY;
            String line = text.substring(startPos, endPos);

            // A trailing newline is dropped from lines of two or more characters, so it gets no
            // rectangle. A line made only of "\n" keeps it.
            if (line.length() > 1) {
                String lastChar = line.substring(line.length() - 1);
                if (lastChar.equals("\n")) {
                    line = line.substring(0, line.length() - 1);
                }
            }


            // getStringsArray drops any remainder shorter than lettersPerTime, so with two letters
            // per chunk "abc" yields only "ab".
            String[] characters = Utils.getStringsArray(line, lettersPerTime);
            for (int j = 0; j < characters.length; j++) {
                // A chunk equal to a single space produces no entry but still advances the x
                // position by its measured width. This can only happen when lettersPerTime is 1.
                if (characters[j].equals(" ")) {
                    startPoint = startPoint + textPaint.measureText(characters[j]);

                    continue;
                }
                float nextPosition = textPaint.measureText(characters[j]);
                layout.getOffsetForHorizontal(i, j);
                RectF rectF = null;
                Rect bounds = new Rect();
                textPaint.getTextBounds(line, j, j + 1, bounds);
                // Each chunk is measured on its own and placed right after the previous one,
                // starting from the line's left edge. Top and bottom come from the line bounds, so
                // all chunks on a line share one height.
                rectF = new RectF(startPoint, lineBounds.top, startPoint + nextPosition, lineBounds.bottom);

                CharInfo charInfo = new CharInfo(i, textSize, characters[j], "fontName", rectF, height);
                list.add(charInfo);
                startPoint = startPoint + nextPosition;
            }


        }
        return list;
    }

    /**
     * Cuts str into floor(length / noOfLettersPerTime) consecutive pieces of that length. "hello"
     * with 2 gives ["he", "ll"] and loses the trailing "o". An empty string, or a count larger
     * than the length, gives an empty array.
     */
    public static String[] getStringsArray(String str, float noOfLettersPerTime) {

        int times = (int) Math.floor(str.length() / noOfLettersPerTime);
        String[] cahaters = new String[times];

        for (int j = 0; j < times; j++) {

            String temp = str.substring((int) (j * noOfLettersPerTime), (int) ((j + 1) * noOfLettersPerTime));
            cahaters[j] = temp;
        }
        return cahaters;
    }


    /**
     * Parses a colour string with Color.parseColor and falls back to white. A string is tried only
     * when it starts with "#" or has 7 or 9 characters. "ff0000" fails that check and returns
     * white without parsing. A string that parseColor rejects is logged and also yields white.
     */
    public static int getIntFromHexColor(String color) {
        int intColor = Color.WHITE;
        if (color != null && (color.startsWith("#") || color.length() == 7 || color.length() == 9)) {
            try {
                intColor = Color.parseColor(color);
            } catch (Exception e) {
                Log.i("COLORS", "Could not parse hex color string." + color);
                e.printStackTrace();
            }

            return intColor;
        }
        Log.i("COLORS", "Invalid hex color string." + color);
        return Color.WHITE;
    }


    /**
     * Gets optimum text size for text and rectangular area
     */
    public static int getOptimumTextSize(int start, int end, String text, Rect area, TextPaint paint, Layout.Alignment alignment, float lineAdd, float textMul, String methodName) {
        // start and end bound the size range as binarySearch uses it, and methodName only labels
        // the log line. paint is left at whichever size was tested last, so callers must set the
        // returned size again.
        int fontSize = binarySearch(start, end, text, area, paint, alignment, lineAdd, textMul);
        Log.i("TextSize", methodName + " Text:" + text + " Available Rect:" + area + " Text Size:" + fontSize);
        return fontSize;
    }

    // Binary search over [s, e) for the largest font size that still fits the area
    private static int binarySearch(int s, int e, String text, Rect area, TextPaint paint, Layout.Alignment alignment, float lineAdd, float textMul) {
        // lastBest tracks the answer. When sizes up to 20 fit and start is 10, the search ends
        // with start 21 and end 20 and returns 20. When even start does not fit, end drops to
        // start - 1, and that value is returned: 9 for start 10.
        int lastBest = s;
        int start = s;
        int end = e - 1;
        while (start <= end) {
            // The unsigned shift halves the sum correctly even if start + end overflows int.
            int mid = (start + end) >>> 1;
            int cmp = onTestSize(mid, text, area, paint, alignment, lineAdd, textMul);
            if (cmp < 0) {
                lastBest = start;
                start = mid + 1;
            } else if (cmp > 0) {
                end = mid - 1;
                lastBest = end;
            } else {
                return mid;
            }
        }
        return lastBest;

    }

    /**
     * Returns -1 when text at fontSize fits area and 1 when it is too big, judged from a
     * DynamicLayout wrapped at the area's width. It sets paint's text size as a side effect.
     * area's left and top must be at or below 0, because the measured rectangle it is compared
     * with is anchored at (0, 0).
     */
    public static int onTestSize(int fontSize, String text, Rect area, TextPaint paint, Layout.Alignment alignment, float lineAdd, float textMul) {
        paint.setTextSize(fontSize);
        Rect altArea = new Rect(0, 0, 0, 0);
        DynamicLayout layout = new DynamicLayout(text, paint, area.width(), alignment, lineAdd, textMul, true);
        altArea.bottom = layout.getHeight();
        int maxWidth = -1;
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lastChar = layout.getLineEnd(i);
            // A break inside a word marks the size as too big. Explicit newlines, the last line and
            // breaks at the very start or end of the text are exempt.
            if (i < layout.getLineCount() - 1 && lastChar > 0 && lastChar < text.length()) {
                if (text.charAt(lastChar - 1) != '\n' && !isValidWordWrap(text.charAt(lastChar - 1))) {
                    return 1;
                }
            }
            if (maxWidth < layout.getLineWidth(i)) {
                maxWidth = (int) layout.getLineWidth(i);
            }
        }
        altArea.right = maxWidth;
        altArea.offsetTo(0, 0);
        // It fits when the widest line and the total height both lie inside area. For a 300×100
        // area, a 280×90 layout fits.
        if (area.contains(altArea)) {
            return -1;
        }
        // With a 300×100 area, a 320×120 layout is too big and a 320×80 layout counts as fitting.
        // A 280×120 layout falls through to too big.
        if (altArea.width() > area.width() && altArea.height() > area.height()) {
            return 1;
        } else if (altArea.width() > area.width() && altArea.height() < area.height()) {
            return -1;
        }
        return 1;
    }

    /**
     * Only a space or a hyphen before a line break counts as a break between words. Tabs and other
     * whitespace do not.
     */
    public static boolean isValidWordWrap(char before) {
        return before == ' ' || before == '-';
    }

    /**
     * Gets a bitmap with the text drawn in a static layout with the optimum text size,
     * centred in the area, and the bounds of each character outlined in red.
     */
    public static Bitmap getBitmapForText(String text, Rect area, Layout.Alignment alignment, float lineAdd, float textMul, TextPaint paint) {
        // The text is fitted to the full area, then drawn on a new, fully transparent bitmap of
        // the area's size.
        int textSize = getOptimumTextSize(startSize, maxSize, text, area, paint, alignment, lineAdd, textMul, "getBitmapForText");
        Bitmap bitmap = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        paint.setTextSize(textSize);
        Canvas canvas = new Canvas(bitmap);
        StaticLayout layout = new StaticLayout(text, paint, area.width(), alignment, lineAdd, textMul, true);
        // The layout is built at the area's width, so delta_x comes out 0 and only delta_y centres
        // the text. The gap is halved in integer arithmetic, so a 151-px gap gives 75.
        float delta_x = (area.width() - layout.getWidth()) / 2;
        float delta_y = (area.height() - layout.getHeight()) / 2;
        if (delta_x != 0 || delta_y != 0) {
            Log.i("StaticLayout", " Delta x " + delta_x + "  Delta Y " + delta_y);
        }
        canvas.translate(delta_x, delta_y);
        layout.draw(canvas);
        // The translation is undone so the outlines below can add the same offsets themselves.
        canvas.translate(-delta_x, -delta_y);

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(Color.RED);

        // The character rectangles come from a second fit inside getStringCharInfoList, with one
        // letter per chunk. They are shifted by the same offsets before being outlined.
        ArrayList<CharInfo> list = getStringCharInfoList(text, paint, area, 1, alignment, lineAdd, 0);
        for (int i = 0; i < list.size(); i++) {
            CharInfo info = list.get(i);
            RectF rectF = new RectF(info.getRect().left + delta_x, info.getRect().top + delta_y, info.getRect().right + delta_x, info.getRect().bottom + delta_y);
            canvas.drawRect(rectF, paint2);
        }
        return bitmap;


    }

    /**
     * Gets a bitmap with the text drawn in a static layout with the optimum text size,
     * centred in the area.
     */
    public static Bitmap getBitmapForText(String text, Typeface typeface, Rect area, Layout.Alignment alignment, float lineAdd, float textMul, int letterColor, float letterSpacing) {
        // Builds its own anti-aliased paint, so the caller controls styling only through typeface,
        // colour and letter spacing. The text is then fitted, laid out at the area's width and
        // drawn vertically centred on a new bitmap of the area's size.
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setLetterSpacing(letterSpacing);
        textPaint.setColor(letterColor);

        int textSize = getOptimumTextSize(startSize, maxSize, text, area, textPaint, alignment, lineAdd, textMul, "getBitmapForText");
        Bitmap bitmap = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        textPaint.setTextSize(textSize);
        Canvas canvas = new Canvas(bitmap);
        StaticLayout layout = new StaticLayout(text, textPaint, area.width(), alignment, lineAdd, textMul, true);
        float delta_x = (area.width() - layout.getWidth()) / 2;
        float delta_y = (area.height() - layout.getHeight()) / 2;
        canvas.translate(delta_x, delta_y);
        layout.draw(canvas);

        for (int i = 0; i < text.length(); i++) {
            layout.getLineStart(1);
        }

        return bitmap;


    }

    /**
     * Renders exactly as the Typeface overload of getBitmapForText does: it fits the text, lays it
     * out and draws it vertically centred on a bitmap the size of area.
     */
    public static Bitmap getBitmapTextTest(Context context, String text, Typeface typeface, Rect area, Layout.Alignment alignment, float lineAdd, float textMul, int letterColor, float letterSpacing) {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setLetterSpacing(letterSpacing);
        textPaint.setColor(letterColor);

        int textSize = getOptimumTextSize(startSize, maxSize, text, area, textPaint, alignment, lineAdd, textMul, "getBitmapTextTest");
        Bitmap bitmap = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        textPaint.setTextSize(textSize);
        Canvas canvas = new Canvas(bitmap);
        StaticLayout layout = new StaticLayout(text, textPaint, area.width(), alignment, lineAdd, textMul, true);
        float delta_x = (area.width() - layout.getWidth()) / 2;
        float delta_y = (area.height() - layout.getHeight()) / 2;
        canvas.translate(delta_x, delta_y);
        layout.draw(canvas);

        for (int i = 0; i < text.length(); i++) {
        }

        return bitmap;


    }


    /**
     * Sets textPaint to size and measures text split at newlines. Each pass overwrites rectF, so
     * the result is the last line's width by one font spacing of height, anchored at (0, 0).
     */
    public static RectF getTextBounds(int size, String text, TextPaint textPaint) {
        textPaint.setTextSize(size);
        // String.split drops trailing empty strings, so "ab\n" would split to just ["ab"].
        // Appending a space makes the empty last line measurable as " ". A lone "\n" would split
        // to no pieces at all, so it becomes a space instead.
        if (text.length() > 1) {
            String lastChar = text.substring(text.length() - 1);
            if (lastChar.equals("\n")) {
                text = text + " ";
            }

        } else if (text.length() == 1) {
            text = text.replace('\n', ' ');

        }
        String[] strings = text.split("\n");
        int n = strings.length;
        RectF rectF = new RectF();
        for (int i = 0; i < n; i++) {
            float lineHeight = textPaint.getFontSpacing();
            float lineWidth = 0;
            lineWidth = textPaint.measureText(strings[i]);
            rectF.bottom = lineHeight;
            rectF.right = lineWidth;
            rectF.offsetTo(0, 0);
        }
        return rectF;


    }

    /**
     * Finds the narrowest width, found by binary search, at which the text fills exactly
     * maxLines lines without breaking inside a word. Returns (-1, -1) when there is none.
     */
    public static SizeF findTextDimensions(String text, Typeface typeface, float textSize, int maxLines) {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        int low = 0;
        int high = 10000;
        int bestWidth = 10000;
        int bestHeight = 0;
        boolean found = false;
        while (low <= high) {
            int mid = (low + high) / 2;
            StaticLayout layout = new StaticLayout(text, textPaint, mid, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            // A valid layout with fewer lines than maxLines means the width can shrink. One with
            // exactly maxLines is recorded, and the search still moves narrower. Too many lines,
            // or a mid-word break, moves it wider. Layouts here use spacing multiplier 1 and extra
            // spacing 0.
            if (isValidLayout(layout, text) && layout.getLineCount() <= maxLines) {
                if (layout.getLineCount() < maxLines) {
                    high = mid - 1;
                } else {
                    bestHeight = layout.getHeight();
                    high = mid - 1;
                    bestWidth = mid;
                    found = true;
                }
            } else {
                low = mid + 1;
            }
        }
        if (found) {
            return new SizeF(bestWidth, bestHeight);
        }
        // When no tried width from 0 to 10000 gives exactly maxLines without a mid-word break,
        // (-1, -1) is returned. For example, three lines can never be reached for "hi there".
        return new SizeF(-1.0F, -1.0F);
    }

    // A layout is valid when no line ends in the middle of a word
    private static boolean isValidLayout(StaticLayout layout, String text) {
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineEnd = layout.getLineEnd(i);
            int lastIndex = lineEnd - 1;
            // The last line is exempt, and lastIndex < length - 1 also keeps text.charAt(lineEnd)
            // in range. A break is accepted when the next character is whitespace or the line ends
            // in whitespace or a hyphen. "foo bar" split after "foo b" fails, because 'b' is
            // followed by 'a'.
            if (lastIndex < text.length() - 1) {
                char lastChar = text.charAt(lastIndex);
                if (!Character.isWhitespace(text.charAt(lineEnd)) && lastChar != '-' && !Character.isWhitespace(lastChar)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fits text into availableArea minus percentage padding and draws it with a shadow on a bitmap
     * of the full area. Returns that bitmap with the text size, the line count and a flat array of
     * hit rectangles. When the padding leaves less than 1 px in either direction, it returns a 1×1
     * bitmap with size 1, one line and a single rectangle.
     */
    public static TextInfo getTextInfoForText(String text, Rect availableArea, Layout.Alignment alignment, float lineAdd, float textMul, TextPaint textPaint, float H_padding, float V_padding, int shadowColor, float shadowAlpha, float shadowRadius, float shadowDx, float shadowDy) {
        // Percentages become whole pixels: a 400×200 area with H_padding 5 and V_padding 10 gives
        // 20 and 20.
        V_padding = (int) (availableArea.height() * V_padding / 100);
        H_padding = (int) (availableArea.width() * H_padding / 100);

        // Only the right and bottom edges shrink, by four times the horizontal and twice the
        // vertical padding, giving 320×160 in the example. The drawing offsets below restore the
        // balance: 2 × H_padding on each side, and V_padding plus the centring gap vertically.
        Rect rect = new Rect(availableArea.left, availableArea.top, availableArea.right - Math.round(4 * H_padding), availableArea.bottom - Math.round(V_padding * 2));
        if (rect.width() >= 1 && rect.height() >= 1) {
            int textSize = getOptimumTextSize(startSize, maxSize, text, rect, textPaint, alignment, lineAdd, textMul, "getTextInfoForText");
            textPaint.setTextSize(textSize);
            float descent = textPaint.descent();
            float ascent = textPaint.ascent();
            float textHeight = descent - ascent;
            Log.i("TexTModel", "Text " + text + " Height is " + textHeight + " Ascent is" + ascent + "sDescent" + descent);
            // The shadow radius is a percentage of the fitted font's ascent-to-descent height.
            // shadowAlpha is cut to an int and must lie in 0 to 255, or
            // ColorUtils.setAlphaComponent throws.
            textPaint.setShadowLayer(shadowRadius / 100 * textHeight, shadowDx, shadowDy, ColorUtils.setAlphaComponent(shadowColor, (int) shadowAlpha));
            StaticLayout layout = new StaticLayout(text, textPaint, rect.width(), alignment, lineAdd, textMul, true);
            // The layout width equals rect's width, so delta_x is exactly 2 × H_padding. In the
            // example that is 40, leaving 40 px to the right of the 320-px line box inside 400. A
            // 100-px tall layout gets delta_y = 30 + 20 = 50.
            float delta_x = (rect.width() - layout.getWidth()) / 2f + H_padding * 2;
            float delta_y = (rect.height() - layout.getHeight()) / 2f + V_padding;
            if (delta_x != 0 || delta_y != 0) {
                Log.i("StaticLayout", " Delta x " + delta_x + "  Delta Y " + delta_y);
            }
            Bitmap bitmap = Bitmap.createBitmap(availableArea.width(), availableArea.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(delta_x, delta_y);
            layout.draw(canvas);
            canvas.translate(-delta_x, -delta_y);

            Paint paint2 = new Paint();
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setColor(Color.RED);

            TextInfo textInfo = new TextInfo();
            textInfo.bitmap = bitmap;
            textInfo.textSize = textSize;
            textInfo.lineCount = layout.getLineCount();

            // Per line: the area left of the line, one rect per character and the area right of the line
            ArrayList<RectF> rects = new ArrayList<>();
            for (int i = 0; i < layout.getLineCount(); i++) {
                int startPos = layout.getLineStart(i);
                int endPos = layout.getLineEnd(i);
                float lineLeft = layout.getLineLeft(i);
                // Line top and bottom are the baseline plus the ascent (which is negative) and the
                // descent, in layout coordinates before the vertical offset is added.
                int lineTop = layout.getLineBaseline(i) + layout.getLineAscent(i);
                int lineBottom = layout.getLineBaseline(i) + layout.getLineDescent(i);
                String line = text.substring(startPos, endPos);
                if (line.length() > 1 && line.substring(line.length() - 1).equals("\n")) {
                    line = line.substring(0, line.length() - 1);
                }
                int length = line.length();
                float rectTop = lineTop + delta_y;
                float rectBottom = lineBottom + delta_y;
                // Each line contributes a filler rect from x = 0 to the line's left edge, then one
                // rect per character, then a filler to the area's right edge when space remains.
                // All of them share the line's top and bottom.
                rects.add(new RectF(0, rectTop, lineLeft + delta_x, rectBottom));
                float previousWidth = 0;
                for (int j = 1; j <= length; j++) {
                    // Widths come from prefixes: each character's width is how much the measured
                    // prefix grows, so kerning between neighbours stays inside the rectangles. For
                    // "Hi" at left 40, 'H' spans 40 to 40 + w("H"), and 'i' ends at 40 + w("Hi").
                    float measuredWidth = textPaint.measureText(line.substring(0, j));
                    float charLeft = lineLeft + delta_x;
                    lineLeft += measuredWidth - previousWidth;
                    rects.add(new RectF(charLeft, rectTop, lineLeft + delta_x, rectBottom));
                    previousWidth = measuredWidth;
                }
                if (availableArea.width() - (lineLeft + delta_x) > 0) {
                    rects.add(new RectF(lineLeft + delta_x, rectTop, availableArea.width(), rectBottom));
                }
            }
            // Flattened to four ints per rectangle (left, top, right, bottom), truncated toward
            // zero. Rectangle k occupies indices 4k to 4k + 3.
            textInfo.charBounds = new int[rects.size() * 4];
            for (int i = 0; i < rects.size(); i++) {
                int index = i * 4;
                textInfo.charBounds[index] = (int) rects.get(i).left;
                textInfo.charBounds[index + 1] = (int) rects.get(i).top;
                textInfo.charBounds[index + 2] = (int) rects.get(i).right;
                textInfo.charBounds[index + 3] = (int) rects.get(i).bottom;
            }
            return textInfo;
        }
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        TextInfo textInfo = new TextInfo();
        textInfo.bitmap = bitmap;
        textInfo.charBounds = new int[]{0, 1, 1, 1};
        textInfo.textSize = 1;
        textInfo.lineCount = 1;
        return textInfo;
    }

    /**
     * Returns the outer width and height a text box needs so that, after the same padding
     * arithmetic as getTextInfoForText, the laid-out text fills the inner area. The text is laid
     * out at textSize. For textType 1 the wrap width is its single-line width, capped using
     * fixedWidth; otherwise it is the padded width of availableArea.
     */
    public static SizeF getNewWidthHeightForText(String text, int textSize, int textType, Rect availableArea, Layout.Alignment alignment, float lineAdd, float textMul, android.text.TextPaint textPaint, float H_padding, float V_padding, float fixedWidth) {

        V_padding = (int) (availableArea.height() * V_padding / 100);
        float horizontalPadding = (int) (availableArea.width() * H_padding / 100);

        Rect rect = new Rect(availableArea.left, availableArea.top, availableArea.right - Math.round(horizontalPadding * 4), availableArea.bottom - Math.round(V_padding * 2));


        int actualTextWidth = rect.width();
        final float IN_RATIO = 0.9f;

        textPaint.setTextSize(textSize);
        if (textType == 1) {
            int textWidth = Math.round(textPaint.measureText(text));
            float maxWidth = IN_RATIO * fixedWidth;
            // H_padding is still a percentage here. fixedWidth 1000 gives maxWidth 900. With
            // H_padding 10, 900 * 100 / 110 is about 818.2, and four times the 81.8 difference is
            // 327.3. The cap is therefore about 572.7, which truncates to 572.
            actualTextWidth = (int) Math.min(textWidth, maxWidth - ((maxWidth - (maxWidth * 100f / (H_padding + 100f))) * 4));
        }

        StaticLayout staticLayout = new StaticLayout(text, textPaint, actualTextWidth, alignment, lineAdd, textMul, true);
        // getWidth returns the wrap width given to the layout, not the width of the widest line.
        int widthFinal = staticLayout.getWidth();
        int heightFinal = staticLayout.getHeight();

        float H_PADDINGFinal = (horizontalPadding * 100) / availableArea.width();
        float V_PADDINGFinal = (V_padding * 100) / availableArea.height();

        // 50 / 2 and 100 / 2 are integer divisions giving 25 and 50. So width = inner × 25 / (25 −
        // h) and height = inner × 50 / (50 − v), undoing the 4h% and 2v% removed earlier. An inner
        // width of 320 with h = 5 gives 400, and an inner height of 100 with v = 10 gives 125.
        int textWidth = Math.round(((widthFinal * 100f) / 4 / (50 / 2 - H_PADDINGFinal)));
        int textHeight = Math.round(((heightFinal * 100f) / 2 / (100 / 2 - V_PADDINGFinal)));

        return new SizeF(textWidth, textHeight);
    }

    /**
     * Estimates the outer box for text at newFontSize from its layout at fontSize. The widest line
     * at fontSize is remeasured at the new size, and the height comes from a layout that wide. One
     * side is then derived from the other using the padded area's aspect ratio. The result goes
     * through the same padding inversion as getNewWidthHeightForText.
     */
    public static SizeF getNewWidthHeightForFontSize(String text, int fontSize, int newFontSize, Rect availableArea, Layout.Alignment alignment, float lineAdd, float textMul, android.text.TextPaint textPaint, float H_padding, float V_padding) {
        V_padding = (int) (availableArea.height() * V_padding / 100);
        H_padding = (int) (availableArea.width() * H_padding / 100);

        Rect rect = new Rect(availableArea.left, availableArea.top, availableArea.right - Math.round(H_padding * 4), availableArea.bottom - Math.round(V_padding * 2));
        float width = rect.width();
        float height = rect.height();

        textPaint.setTextSize(fontSize);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) width, alignment, lineAdd, textMul, true);
        float heightFinal = staticLayout.getHeight();
        int totalLines = staticLayout.getLineCount();
        float xl = 0;
        String longestLine = "";
        for (int i = 0; i < totalLines; i++) {
            float xWidth = staticLayout.getLineRight(i) - staticLayout.getLineLeft(i);
            if (xWidth > xl) {
                longestLine = text.substring(staticLayout.getLineStart(i), staticLayout.getLineEnd(i));
                xl = xWidth;
            }
        }

        // True when the spare width exceeds the spare height, meaning the height was the tighter
        // side; the new height then drives the width. A 320×160 padded area with a required height
        // of 90 gives a width of 180.
        boolean hasGoneByHeight = width - xl > height - heightFinal;

        // Runs only on the first call in the process. test is cleared and the longest line's width
        // is logged for every size from 1 to 999. textPaint is set to newFontSize right after.
        if (test) {
            test = false;
            for (int k = 1; k < maxSize; k++) {
                textPaint.setTextSize(k);
                Log.i("RKTEST", "Font Size " + k + " Width " + textPaint.measureText(longestLine));
            }
        }

        textPaint.setTextSize(newFontSize);
        float requiredLongestLineWidth = textPaint.measureText(longestLine);
        // The height comes from the whole text laid out at the new longest-line width. Other lines
        // may wrap differently at that width.
        float requiredHeight = new StaticLayout(text, textPaint, (int) requiredLongestLineWidth, alignment, lineAdd, textMul, true).getHeight();
        // Keep the aspect ratio of the available area
        if (hasGoneByHeight) {
            requiredLongestLineWidth = requiredHeight * (width / height);
        } else {
            requiredHeight = requiredLongestLineWidth / (width / height);
        }


        float H_PADDINGFinal = (H_padding * 100) / availableArea.width();
        float V_PADDINGFinal = (V_padding * 100) / availableArea.height();

        int textWidth = Math.round(((requiredLongestLineWidth * 100) / 4 / (50 / 2 - H_PADDINGFinal)));
        int textHeight = Math.round(((requiredHeight * 100) / 2 / (100 / 2 - V_PADDINGFinal)));

        return new SizeF(textWidth, textHeight);
    }

    /**
     * Finds the padded-area size at which the optimum font size equals newFontSize. It grows or
     * shrinks the area by 0.1% per step, rounded to whole pixels, and reruns the font-size search
     * each time; a 1000-px width moves 1 px per step. The loop stops only on an exact match, and
     * if fontSize already equals newFontSize the padded area is used as it is. The same padding
     * inversion as getNewWidthHeightForText follows.
     */
    public static SizeF getNewWidthHeightForFontSize1(String text, int fontSize, int newFontSize, Rect availableArea, Layout.Alignment alignment, float lineAdd, float textMul, android.text.TextPaint textPaint, float H_padding, float V_padding) {
        V_padding = (int) (availableArea.height() * V_padding / 100);
        H_padding = (int) (availableArea.width() * H_padding / 100);

        Rect rect = new Rect(availableArea.left, availableArea.top, availableArea.right - Math.round(H_padding * 4), availableArea.bottom - Math.round(V_padding * 2));
        float resizedWidth = rect.width();
        float resizedHeight = rect.height();
        float aspectWidth = rect.width();
        float aspectHeight = rect.height();
        boolean increase = newFontSize > fontSize ? true : false;
        while (fontSize != newFontSize) {
            float widthIntermed = aspectWidth * 0.001f;
            float heightIntermed = aspectHeight * 0.001f;
            resizedWidth = Math.round(increase ? (widthIntermed + aspectWidth) : (aspectWidth - widthIntermed));
            resizedHeight = Math.round(increase ? (heightIntermed + aspectHeight) : (aspectHeight - heightIntermed));
            aspectWidth = resizedWidth;
            aspectHeight = resizedHeight;
            fontSize = getOptimumTextSize(startSize, maxSize, text, new Rect(0, 0, (int) resizedWidth, (int) resizedHeight), textPaint, alignment, lineAdd, textMul, "getNewWidthHeightForFontSize1");
        }


        float H_PADDINGFinal = (H_padding * 100) / availableArea.width();
        float V_PADDINGFinal = (V_padding * 100) / availableArea.height();

        int textWidth = Math.round(((resizedWidth * 100) / 4 / (50 / 2 - H_PADDINGFinal)));
        int textHeight = Math.round(((resizedHeight * 100) / 2 / (100 / 2 - V_PADDINGFinal)));

        return new SizeF(textWidth, textHeight);
    }

    /**
     * Adds the view's rotation to that of every View ancestor, in degrees: 30° inside a parent at
     * 15° gives 45. A null view gives 0. So does a view whose parent is not a View, even if that
     * view is itself rotated.
     */
    public static float getRawRotation(View view) {
        float rotation = 0f;
        View parent = null;
        if (view != null && view.getParent() instanceof View) {
            parent = (View) view.getParent();
            rotation = view.getRotation();
            while (parent != null) {
                rotation += parent.getRotation();
                if (parent.getParent() instanceof View) {
                    parent = (View) parent.getParent();
                } else {
                    parent = null;
                }
            }
        }

        return rotation;
    }

    /**
     * Multiplies the view's scaleX and scaleY by those of every View ancestor: 2 inside 0.5 gives
     * 1. Under the same rule as getRawRotation, a null view or one without a View parent gives {1,
     * 1}.
     */
    public static float[] getRawScale(View view) {
        float scaleX = 1f, scaleY = 1f;
        View parent = null;


        if (view != null && view.getParent() instanceof View) {
            parent = (View) view.getParent();
            scaleX = view.getScaleX();
            scaleY = view.getScaleY();
            while (parent != null) {
                scaleX *= parent.getScaleX();
                scaleY *= parent.getScaleY();
                if (parent.getParent() instanceof View) {
                    parent = (View) parent.getParent();
                } else {
                    parent = null;
                }
            }


        }
        float[] scale = {scaleX, scaleY};


        return scale;
    }


    /**
     * Combines getRawScale and getRawRotation in a single walk, returning {scaleX, scaleY,
     * rotation in degrees}. Only the values are combined; the ancestors' pivots and positions play
     * no part. A view without a View parent gives {1, 1, 0}.
     */
    public static float[] getCumulativeScaleAndRotation(View view) {
        float scaleX = 1f, scaleY = 1f, rotation = 0f;
        View parent = null;


        if (view != null && view.getParent() instanceof View) {
            parent = (View) view.getParent();
            scaleX = view.getScaleX();
            scaleY = view.getScaleY();
            rotation = view.getRotation();

            while (parent != null) {
                scaleX *= parent.getScaleX();
                scaleY *= parent.getScaleY();
                rotation += parent.getRotation();
                if (parent.getParent() instanceof View) {
                    parent = (View) parent.getParent();
                } else {
                    parent = null;
                }
            }


        }
        float[] scale = {scaleX, scaleY, rotation};


        return scale;
    }


    /**
     * Holder filled by getPointsOfViewInScreenCoordinates: the four corners and the centre in
     * screen pixels, plus the cumulative rotation in degrees.
     */
    static class ViewCorners {
        PointF topLeft;
        PointF topRight;
        PointF bottomLeft;
        PointF bottomRight;

        float rotation;
        PointF center;

    }

}
