package imagedecode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

import storage.BufferedInput;

/**
 * This is a helper class used to rotate the image based on the exif orientation
 * metadata (if present) and the policy provided.
 */
public final class ExifOrientationHelper {
    public static final ExifOrientationHelper INSTANCE = new ExifOrientationHelper();

    /**
     * Flags 3 are ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, which smooth rotated pixels. This one
     * Paint is shared by every call.
     */
    private static final Paint paint = new Paint(3);


    private ExifOrientationHelper() {
    }

    /**
     * Read the exif orientation information if any and return an {@link DimenResources}.
     * @param modualMimeType   This is used to determine if we can read the exif info for this image.
     * @param source     this is the buffered source of the image
     * @param policy     This contains the policy to be applied on the image.
     *
     * @return {@link DimenResources} containing the RotationDegrees and whether or not to flip the image.
     */
    public final DimenResources readExifInfo(String modualMimeType, BufferedInput source, ExifOrientationPolicy policy) throws IOException {
        if (ExifUtils.shouldRespectExif(policy, modualMimeType)) {
            ExifInterface exififace = new ExifInterface(new ExifInputStream(source.peek().inputStream()));

            return new DimenResources(exififace.isFlipped(), exififace.getRotationDegrees());
        } else {
            return DimenResources.NONE;
        }
    }

    /**
     * This method applies a transform on the Bitmap depending on the exif orientation information
     * and returns a new Bitmap containing the modified image if applicable.
     *
     * @param inBitmap the bitmap to transform; it is recycled when a new bitmap is created.
     * @param exifInfo This contains the information for the modification that will be applied on the image.
     *
     * @return this will return a new Bitmap containing the rotated bitmap, or the same bitmap if no modification was made.
     */
    public final Bitmap applyExifTransform(Bitmap inBitmap, DimenResources exifInfo) {

        // With no flip and no positive rotation, the same bitmap is returned and is not recycled.
        if (!exifInfo.isFlipped() && !ExifUtils.hasRotation(exifInfo)) {
            return inBitmap;
        } else {
            Matrix matrix = new Matrix();

            float pivotX = (float) inBitmap.getWidth() / 2.0F;
            float pivotY = (float) inBitmap.getHeight() / 2.0F;

            if (exifInfo.isFlipped()) {
                // Mirroring is posted before rotation. Swapping the order gives a different image
                // for flipped quarter turns.
                matrix.postScale(-1.0F, 1.0F, pivotX, pivotY);
            }

            if (ExifUtils.hasRotation(exifInfo)) {
                matrix.postRotate(exifInfo.getRotationDegrees(), pivotX, pivotY);
            }

            // Both transforms pivot on the center, so the mapped bounds can start at negative
            // coordinates. Example: 400x200 turned 90 maps to left 100, top -100, so it is shifted
            // by (-100, 100).
            RectF rectF = new RectF(0.0F, 0.0F, (float) inBitmap.getWidth(), (float) inBitmap.getHeight());
            matrix.mapRect(rectF);
            float dx = rectF.left;
            float dy = rectF.top;

            if (dx != 0.0F || dy != 0.0F) {
                matrix.postTranslate(-dx, -dy);
            }

            Bitmap outBitmap;
            // Quarter turns swap width and height for the output.
            if (ExifUtils.isRotatedQuarterTurn(exifInfo)) {
                outBitmap = Bitmap.createBitmap(inBitmap.getHeight(), inBitmap.getWidth(), imageutil.BitmapSizer.getSafeConfig(inBitmap));
            } else {
                outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), imageutil.BitmapSizer.getSafeConfig(inBitmap));
            }

            Canvas canvas = new Canvas(outBitmap);
            canvas.drawBitmap(inBitmap, matrix, paint);
            // The input is recycled once a new bitmap exists, so callers must not use inBitmap
            // after a transform.
            inBitmap.recycle();

            return outBitmap;
        }
    }
}
