/*
 * Static helpers that turn content URIs into bitmaps, sizes, MIME types and file paths through the
 * ContentResolver, and share a media file through a system chooser. Bitmap loading reads the
 * bounds first, picks a sample size with calculateInSampleSize, decodes, then builds one Matrix
 * that scales with getScaledOptions and rotates by the EXIF angle before a final createBitmap. The
 * path lookups feed shareMedia2, which picks one by media type on a worker thread and wraps the
 * result in a FileProvider URI. Failures are caught, printed, passed to the optional ErrorLogger
 * and turned into null, zero or the input value.
 */
package app.media2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

public abstract class MediaUtils {

    /**
     * Fills only outWidth, outHeight and outMimeType from the file header without allocating
     * pixels; the decode call itself returns null here, so callers read the result from the
     * returned options, and an undecodable file leaves the sizes at -1.
     */
    public static BitmapFactory.Options getBitmapOptions(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // Set to true to only decode bounds
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }

    /**
     * Loads the image at uri so its longer side is at most max(width, height), applies the EXIF
     * rotation and returns it. Example: a 4000x3000 photo with width 1080 and height 1920 gives
     * size 1920 and sample size 2; the 2000x1500 decode is still wider than 1920, so the matrix
     * scales it to 1920x1440 before rotating. Returns null when the resolver gives no descriptor,
     * and on any caught Exception or Error returns whatever bitmap was decoded so far, which may
     * be unscaled or null.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, float width, float height, ErrorLogger errorLogger) {
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getApplicationContext().getContentResolver().openFileDescriptor(uri, "r");
            if(parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true; // Set to true to only decode bounds
                // decodeFileDescriptor leaves the descriptor position unchanged, which lets the
                // same descriptor be decoded again below and then handed to ExifUtils; a fresh
                // Options object is used for the real decode so inJustDecodeBounds is not carried
                // over.
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                int size = (int) Math.max(width, height);
                // The sample size only shrinks by whole factors and the decoder may round it down
                // to a power of two, so the decoded bitmap can still exceed size; the check below
                // finishes the fit.
                options1.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, size);
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options1);
                Matrix matrix = new Matrix();
                // The scale factor is taken from the sampled bitmap, not the original bounds, so
                // it is relative to what was actually decoded.
                if(bitmap.getWidth() > size || bitmap.getHeight() > size) {
                    options1 = getScaledOptions(bitmap.getWidth(), bitmap.getHeight(), size);
                    matrix.postScale(options1.outWidth / (float) bitmap.getWidth(), options1.outHeight / (float) bitmap.getHeight());
                }
                // A non-zero angle is appended to the same matrix after the scale, so one
                // createBitmap call both scales and rotates, with filtering on.
                int rotation = ExifUtils.getExifRotation(fileDescriptor, errorLogger);
                if(rotation != 0) {
                    matrix.postRotate(rotation);
                }
                // createBitmap may hand back the source object itself when the matrix changes
                // nothing.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                parcelFileDescriptor.close();
                return bitmap;
            }
            else {
                if(errorLogger != null) {
                    errorLogger.logError(new Exception("parcelFileDescriptor is null"), "In getBitmapFromUri(Context context, Uri uri, float screenWidth, float screenHeight, CrashlyticsHelper crashlyticsHelper) method");
                }
                return null;
            }
        }
        catch (Exception | Error e) {
            e.printStackTrace();
            if(errorLogger != null) {
                errorLogger.logError(e, "Exception | Error");
            }
            // The descriptor is closed here as well because the success path closes it only after
            // every step has passed.
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException ignored) {
                }
            }
            return bitmap;
        }
    }

    /**
     * Same pipeline as the width and height variant, but size is a fraction of the image's own
     * longer side rather than a pixel limit, and the sampled decode is mutable. Example: a
     * 4000x3000 image with size 0.5 gives maxSize 2000 and sample size 2, so the 2000x1500 decode
     * already fits and only the EXIF rotation is applied.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, float size, ErrorLogger errorLogger) {
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getApplicationContext().getContentResolver().openFileDescriptor(uri, "r");
            if(parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true; // Set to true to only decode bounds
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                // With size 1.0 or more, maxSize is at least the longer side, so the sample size
                // is 1 and no matrix scaling happens; the image is never enlarged.
                int maxSize = (int) (Math.max(options.outWidth, options.outHeight) * size);
                options1.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxSize);
                options1.inMutable = true; // Set to true to enable image editing
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options1);
                Matrix matrix = new Matrix();
                if(bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize) {
                    options1 = getScaledOptions(bitmap.getWidth(), bitmap.getHeight(), maxSize);
                    matrix.postScale(options1.outWidth / (float) bitmap.getWidth(), options1.outHeight / (float) bitmap.getHeight());
                }
                int rotation = ExifUtils.getExifRotation(fileDescriptor, errorLogger);
                if(rotation != 0) {
                    matrix.postRotate(rotation);
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                parcelFileDescriptor.close();
                return bitmap;
            }
            else {
                if(errorLogger != null) {
                    errorLogger.logError(new Exception("parcelFileDescriptor is null"), "In getBitmapFromUri(Context context, Uri uri, float sizePercentage, CrashlyticsHelper crashlyticsHelper) method");
                }
                return null;
            }
        } catch (Exception | Error e) {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException ignored) {
                }
            }
            e.printStackTrace();
            if (errorLogger != null) {
                errorLogger.logError(e, "Exception | Error");
            }
            return bitmap;
        }
    }

    /**
     * Returns the largest whole factor n with n * maxSize <= max(width, height), and at least 1,
     * by counting up from 1. Example: 4000x3000 with maxSize 1000 stops at n=5 (5000 > 4000) and
     * returns 4; with maxSize 5000, n=1 already overshoots, the decrement gives 0 and the method
     * returns 1.
     */
    public static int calculateInSampleSize(int width, int height, int maxSize) {
        int maxDimension = Math.max(width, height);
        int inSampleSize;
        for (inSampleSize = 1; inSampleSize < Integer.MAX_VALUE; inSampleSize++) {
            if (inSampleSize * maxSize > maxDimension) {
                // Find the maximum size that fits within the bounds
                inSampleSize--;
                break;
            }
        }
        // Zero means even factor 1 overshoots, i.e. the image already fits within maxSize, so
        // full-size decoding is chosen.
        return inSampleSize > 0 ? inSampleSize : 1;
    }

    /**
     * Reports the display size of the image at photoUri as {width, height}, decoding only the
     * header and swapping the bounds when the EXIF angle is sideways. Returns null when no
     * descriptor is available or any Exception or Error is caught.
     */
    public static int[] getImageDimensionsWithExif(Context context, Uri photoUri, ErrorLogger errorLogger) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getApplicationContext().getContentResolver().openFileDescriptor(photoUri, "r");
            if(parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true; // Set to true to only decode bounds
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                int rotation = ExifUtils.getExifRotation(fileDescriptor, errorLogger);
                int width, height;
                // Swap the decoded dimensions when the image is rotated sideways
                if(rotation != 0 && rotation != 180 && rotation != 360) {
                    // Any angle other than 0, 180 or 360 counts as sideways, so a 4000x3000 photo
                    // tagged 90 or 270 is returned as {3000, 4000}.
                    width = options.outHeight;
                    height = options.outWidth;
                }
                else {
                    width = options.outWidth;
                    height = options.outHeight;
                }
                parcelFileDescriptor.close();
                return new int[]{width, height};
            }
            else {
                if(errorLogger != null) {
                    errorLogger.logError(new Exception("parcelFileDescriptor is null"), "In getImageDimensionsWithExif(Context context, Uri uri, CrashlyticsHelper crashlyticsHelper) method");
                }
                return null;
            }
        }
        catch (Exception | Error e) {
            e.printStackTrace();
            if(errorLogger != null) {
                errorLogger.logError(e, "Exception | Error");
            }
            return null;
        }
    }

    /**
     * Asks the provider for the MediaStore MIME_TYPE column of the first row and falls back to
     * ContentResolver.getType when the query returns no cursor. Any exception from the query or
     * the cursor read is logged and getType is tried instead; if that also throws, null is
     * returned.
     */
    public static String getMimeType(Context context, Uri uri, ErrorLogger errorLogger) {
        String mimeType = null;
        try {
            String[] projection = new String[]{MediaStore.MediaColumns.MIME_TYPE};
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            if(cursor == null) {
                mimeType = contentResolver.getType(uri);
            }
            else {
                try {
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                    mimeType = cursor.getString(column_index);
                } finally {
                    // Closing in finally releases the cursor even when the column read throws,
                    // before the outer catch takes over.
                    cursor.close();
                }
            }
            return mimeType;
        }
        catch (Exception e) {
            e.printStackTrace();
            if(errorLogger != null) {
                errorLogger.logError(e, "Exception");
            }
            try {
                mimeType = context.getApplicationContext().getContentResolver().getType(uri);
            }
            catch (Exception e1) {
                e1.printStackTrace();
                if(errorLogger != null) {
                    errorLogger.logError(e1, "Exception");
                }
            }
            return mimeType;
        }
    }

    /**
     * Resolves uri to a filesystem path from the MediaStore DATA column of the first row; when the
     * resolver returns no cursor, the URI's own path component is used instead. Returns null when
     * any exception is caught; shareMedia2 uses this method for images.
     */
    public static String getFilePathFromUri(Context context, Uri uri, ErrorLogger errorLogger) {
        try {
            String path;
            Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, null, null, null, null);
            if(cursor == null) {
                path = uri.getPath();
            }
            else {
                try {
                    cursor.moveToFirst();
                    // Images.Media.DATA, MediaColumns.DATA and Video.Media.DATA all name the same
                    // column, so the three path methods return the same value for a given uri.
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    path = cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            }
            return path;
        }
        catch (Exception e) {
            e.printStackTrace();
            if(errorLogger != null) {
                errorLogger.logError(e, "Exception");
            }
            return null;
        }
    }

    /**
     * Same lookup as getFilePathFromUri through MediaColumns.DATA; shareMedia2 uses it for audio.
     */
    public static String getDataPathFromUri(Context context, Uri uri, ErrorLogger errorLogger) {
        try {
            String path;
            Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, null, null, null, null);
            if(cursor == null) {
                path = uri.getPath();
            }
            else {
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    path = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            }
            return path;
        }
        catch (Exception e) {
            e.printStackTrace();
            if(errorLogger != null) {
                errorLogger.logError(e, "Exception");
            }
            return null;
        }
    }

    /**
     * Same lookup again through Video.Media.DATA; shareMedia2 uses it for video.
     */
    public static String getPathFromUri(Context context, Uri uri, ErrorLogger errorLogger) {
        try {
            String path;
            Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, null, null, null, null);
            if(cursor == null) {
                path = uri.getPath();
            }
            else {
                try {
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    path = cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            }
            return path;
        }
        catch (Exception e) {
            e.printStackTrace();
            if(errorLogger != null) {
                errorLogger.logError(e, "Exception");
            }
            return null;
        }
    }

    /**
     * Fits the source into a maxSize square by scaling its longer side to exactly maxSize; the
     * Options object only carries the target size in outWidth and outHeight and is never used for
     * decoding. Example: 2000x1500 with maxSize 1920 gives factor 0.96 and 1920x1440; equal sides
     * take the portrait branch with the same result.
     */
    private static BitmapFactory.Options getScaledOptions(int sourceWidth, int sourceHeight, int maxSize) {
        BitmapFactory.Options scaledOptions = new BitmapFactory.Options();

        float scaleFactor;
        if (sourceWidth > sourceHeight) {
            // Landscape orientation
            scaleFactor = (float) maxSize / sourceWidth;
        } else {
            // Portrait orientation
            scaleFactor = (float) maxSize / sourceHeight;
        }

        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        int targetWidth = (int) (sourceWidth * scaleFactor + 0.5f);
        int targetHeight = (int) (sourceHeight * scaleFactor + 0.5f);

        scaledOptions.outWidth = targetWidth;
        scaledOptions.outHeight = targetHeight;

        return scaledOptions;
    }

    /**
     * Fits a width by height box into maxWidth by maxHeight keeping the aspect ratio, trying full
     * width first and then full height, and returns {width, height} as floats without rounding.
     * Example: 1920x1080 into 1000x1000 gives 1000x562.5 from the first candidate; 1080x1920 fails
     * it (1000x1777.8) and gets 562.5x1000 from the second.
     */
    public static float[] calculateScaledSize(float width, float height, int maxWidth, int maxHeight, ErrorLogger errorLogger) {
        float aspectRatio = width / height;
        float scaledNewWidth = (float) maxWidth;
        float scaledNewHeight = scaledNewWidth / aspectRatio;
        float newPotentialWidth = aspectRatio * (float) maxHeight;
        float newPotentialHeight = (float) maxHeight;
        try {
            // The width test always passes because the candidate width equals maxWidth, so only
            // the height decides this branch; the final {0, 0} is reached when neither candidate
            // fits, for example when a 0 by 0 input makes every value NaN.
            if (scaledNewWidth <= maxWidth && scaledNewHeight <= maxHeight) {
                // Fits within the max dimensions
                return new float[] {scaledNewWidth, scaledNewHeight};
            } else if (newPotentialWidth <= maxWidth && newPotentialHeight <= maxHeight) {
                // Adjusted for exceeding max dimensions
                return new float[] {newPotentialWidth, newPotentialHeight};
            } else {
                // Exceeds max dimensions in any case
                return new float[] {0, 0};
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if(errorLogger != null) {
                errorLogger.logError(e, "Exception");
            }
            return new float[] {0, 0};
        }
    }

    /**
     * Scales bit to fit finalWidth by finalHeight with the same two-candidate rule as
     * calculateScaledSize, truncating to whole pixels and keeping the original size when neither
     * candidate fits. Example: 400x300 into 200x200 gives 200x150. Filtering is off, so pixels are
     * sampled without smoothing. Returns null for a null bitmap and the original bitmap when
     * scaling throws, as when a 1000x1 image truncates to height 0, which createScaledBitmap
     * rejects.
     */
    public static Bitmap resizeBitmap(Bitmap bit, int finalWidth, int finalHeight, ErrorLogger errorLogger) {
        try {
            if(bit == null) {
                if(errorLogger != null) {
                    errorLogger.logError(new Exception("bit is null"), "In resizeBitmap(Bitmap bit, int width, int height, CrashlyticsHelper crashlyticsHelper) method");
                }
                return null;
            }
            float width = bit.getWidth();
            float height = bit.getHeight();

            float aspectRatio = (float) bit.getWidth() / (float) bit.getHeight();

            float scaledNewWidth = (float) finalWidth;
            float scaledNewHeight = scaledNewWidth / aspectRatio;

            float newPotentialWidth = aspectRatio * (float) finalHeight;
            float newPotentialHeight = (float) finalHeight;

            if (scaledNewWidth <= finalWidth && scaledNewHeight <= finalHeight) {
                // Fits within the max dimensions
                width = (int) scaledNewWidth;
                height = (int) scaledNewHeight;
            } else if (newPotentialWidth <= finalWidth && newPotentialHeight <= finalHeight) {
                // Adjusted for exceeding max dimensions
                width = (int) newPotentialWidth;
                height = (int) newPotentialHeight;
            }
            // else remaining width and height are same of bit
            return Bitmap.createScaledBitmap(bit, (int) width, (int) height, false);
        }
        catch (Exception | Error e) {
            e.printStackTrace();
            if(errorLogger != null) {
                errorLogger.logError(e, "Exception | Error");
            }
            return bit;
        }
    }

    /**
     * Shares the media behind mediaUri through a system chooser. On the calling thread it only
     * checks that the activity is alive and shows a progress dialog; a new thread resolves the
     * file path for media_type, builds an ACTION_SEND intent with a FileProvider URI, grants read
     * access and starts the chooser, then dismisses the dialog if the activity is still alive. A
     * finishing or destroyed activity, a media type other than IMAGE, VIDEO or AUDIO, or an
     * unresolved path produces at most a log entry.
     */
    public static void shareMedia2(Activity activity, Uri mediaUri, String appName, String shareText, boolean isPremium, MediaStoreUtils.MediaType media_type, ErrorLogger errorLogger) {
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // The indeterminate, non-cancelable dialog stays up until the worker thread dismisses
            // it at the end of run.
            ProgressDialog progressDialog = ProgressDialog.show(activity, "", activity.getString(StringIds.progressLabel), true);
            progressDialog.setCancelable(false);

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        String path = null;
                        if (media_type == MediaStoreUtils.MediaType.IMAGE) {
                            path = getFilePathFromUri(activity, mediaUri, errorLogger);
                            intent.setType("image/*");
                        } else if (media_type == MediaStoreUtils.MediaType.VIDEO) {
                            path = getPathFromUri(activity, mediaUri, errorLogger);
                            intent.setType("video/*");
                        } else if (media_type == MediaStoreUtils.MediaType.AUDIO) {
                            path = getDataPathFromUri(activity, mediaUri, errorLogger);
                            intent.setType("audio/*");
                        }
                        // A null path, from an unmatched media type or a failed lookup, skips
                        // sharing and is logged below.
                        if (path != null) {
                            File lastMedia = new File(path);
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
                            // Only non-premium shares get body text: shareText with the store
                            // listing link for this package appended directly, with no separator
                            // added between them.
                            if (!isPremium) {
                                // Not a PRO version
                                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                            }
                            // getUriForFile needs a provider declared with the authority
                            // packageName + ".provider" whose path configuration covers this file;
                            // otherwise it throws and the catch below logs it.
                            Uri media = FileProvider.getUriForFile(
                                    activity.getApplicationContext(),
                                    activity.getApplicationContext().getPackageName() + ".provider", lastMedia);
                            // The intent carries no grant flags, so every activity matching it is
                            // granted read access to the URI explicitly.
                            List<ResolveInfo> resInfoList =
                                    activity.getPackageManager()
                                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                activity.grantUriPermission(packageName, media, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            intent.putExtra(Intent.EXTRA_STREAM, media);
                            activity.startActivity(Intent.createChooser(intent, activity.getString(StringIds.shareChooserTitle)));
                        } else {
                            if (errorLogger != null) {
                                errorLogger.logError(new Exception("path is null"), "In shareMedia method");
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        if(errorLogger != null) {
                            errorLogger.logError(e, "Exception");
                        }
                    }
                    // Reached after success and after any caught Exception, so the dialog closes
                    // in both cases unless the activity has already gone away.
                    if (!activity.isFinishing() && !activity.isDestroyed())
                        progressDialog.dismiss();
                }
            });
            t.start();
        }
        else if(errorLogger != null) {
            errorLogger.logError(new Exception("(activity != null && !activity.isFinishing() && !activity.isDestroyed()) is false"), "In shareMedia(Activity activity, Uri mediaUri, String appName, String shareMessage, boolean isPremium, MediaUtils.MEDIA_TYPE media_type, CrashlyticsHelper crashlyticsHelper) method");
        }
    }
}
