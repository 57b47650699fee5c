/*
 * Static helpers that cover three areas: reading display and font data, moving media between
 * content URIs, app-specific external folders and the public Movies folder, and copying or
 * deleting design components stored through the DesignDbHelper singleton. Fonts are looked up in
 * the bundled "fonts" assets first and then in the external "fonts" folder, and listFonts offers
 * both sets to pickers. The duplicate methods change the component object passed in, insert it
 * again as a new row, copy its related image, sticker, text and animation rows, and then recurse
 * into child models by the old layer id. The delete methods walk the same tree, removing child
 * rows before their owners. An image file is removed only when no other image row still points at
 * its path.
 */
package app.file;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.webkit.MimeTypeMap;

import org.apache.commons.io.IOUtils;
import com.fennotro.serverstickermodule.JniUtils;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.View.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.design.DatabaseFileNames;
import app.design.DesignDbHelper;
import app.ui.fontpicker.FontInfo;
import app.media2.ErrorLogger;
import app.media2.MediaUtils;
import app.model2.BackgroundType;
import app.model2.ComponentData;
import app.model2.ComponentStyle;
import app.model2.GroupLayer;
import app.model2.ImageLayer;
import app.model2.LayoutOptions;
import app.model2.MediaItem;
import app.model2.OverlayComponent;
import app.model2.StyleSpec;
import app.model2.TextModel;
import app.network.NetworkUtils;
import app.resources2.IdRes;

/**
 * Declared abstract with only static members, so it holds no state of its own; each method takes
 * the Context it needs.
 */
public abstract class MediaFileUtils {

    /**
     * Reads the resources' DisplayMetrics, so both values are in physical pixels, not dp.
     */
    public static Size getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return new Size(width, height);
    }

    public static Typeface getDefaultTypeface(Context context) {
        // The string resource is used directly as the asset path, with no "fonts/" prefix as
        // loadFont adds; createFromAsset throws if the asset is missing.
        String defaultFontName = context.getResources().getString(IdRes.defaultFont);
        return Typeface.createFromAsset(context.getAssets(), defaultFontName);
    }

    /**
     * Treats size1/size2 as the content's aspect ratio and size3 x size4 as the box, and returns a
     * width and height with that ratio that fit inside the box. Example: content 1920x1080 (ratio
     * 1.78) in a 1000x1000 box gives height 1000/1.78 = 562.5, which fits, so the result is [1000,
     * 562.5]. In a 1000x400 box, 562.5 is too tall, so the width becomes 400*1.78 = 711.1 and the
     * result is [711.1, 400].
     */
    public static float[] calculateFitSize(float size1, float size2, float size3, float size4) {

        float[] fitSize = new float[2];
        // These int-truncated box sizes are the result only when neither branch below matches.
        fitSize[0] = ((int) size3);
        fitSize[1] = ((int) size4);
        float ratio = size1 / size2;
        float heightForWidth = size3 / ratio;
        float widthForHeight = size4 * ratio;
        if (size3 <= size3 && heightForWidth <= size4) {
            fitSize[0] = size3;
            fitSize[1] = heightForWidth;
        } else if (widthForHeight <= size3 && size4 <= size4) {
            fitSize[0] = widthForHeight;
            fitSize[1] = size4;
        }
        return fitSize;
    }

    public static Typeface loadFont(Context context, String fontFileName) {
        // Null or empty input returns null without touching assets or storage.
        if (context == null || fontFileName == null || fontFileName.isEmpty()) {
            return null;
        }

        String assetFontPath = "fonts/" + fontFileName;
        File appFontDir = getExternalDir(context,
                "fonts");
        Typeface typeface = null;
        try {

            // Bundled fonts take priority: a file with the same name in the external folder is
            // used only when no asset matches.
            if (fontExistsInAssets(fontFileName, context)) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetFontPath);

            } else {
                String appFontPath = new File(appFontDir, fontFileName).getAbsolutePath();
                File fontFile = new File(appFontPath);
                if (fontFile.exists()) {
                    typeface = Typeface.createFromFile(fontFile);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and null is returned, so callers must handle a null Typeface.
            CrashLogger.logException(e, "Font loading error: " + fontFileName);
        }

        return typeface;
    }

    /**
     * Builds a name from a hash of the full content plus an extension taken from the MIME type.
     * Identical content from different URIs therefore maps to the same name, for example
     * "<hash>.png". Returns null if either part is missing or anything fails.
     */
    public static String getUniqueFileName(Context context, Uri uri) {
        String name = null;
        byte[] fileBytes = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream fileInputStream = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            fileInputStream = new FileInputStream(fileDescriptor);
            // Reads the whole file into memory, which is why Error is caught too: very large files
            // can fail here with OutOfMemoryError.
            fileBytes = readBytes(fileInputStream);
            String names = ProgressListener.computeHash(fileBytes);
            String ext = getFileExtension(context, uri);
            if (names != null && ext != null) {
                name = names + "." + ext;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            CrashLogger.logException(e, "Failed to create Unique Name From Uri : " + (uri != null ? uri.getPath() : "null"));
        } finally {
            // The stream is closed before its descriptor, and errors while closing are ignored so
            // they cannot replace the computed name.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (Exception e) {
            }
        }
        return name;
    }

    /**
     * Probes by opening the asset. A missing asset raises IOException, which is logged and turned
     * into false; the stream is closed right away because only its existence matters.
     */
    private static boolean fontExistsInAssets(String fontFileName, Context context) {
        InputStream inputStream = null;
        try {
            String assetFontPath = "fonts/" + fontFileName;
            inputStream = context.getAssets().open(assetFontPath);
        } catch (IOException e) {
            Log.e("Font Check", "Font not found in assets: " + fontFileName, e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("Font Check", "Error closing InputStream for font: " + fontFileName, e);
                }
            }
        }
        return true;
    }

    public static boolean isServiceRunning(Context mContext, Class<?> cls) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Compares fully qualified class names against every running service the ActivityManager
        // reports; on recent Android versions that list covers only the caller's own services.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName()))
                return true;
        }

        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        // Starts as true, so a null context reports a connection instead of failing.
        boolean isConnected = true;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        }
        return isConnected;
    }

    /**
     * Copies the exported file Video_<id>.mp4 from the app video folder into a subfolder of the
     * public Movies directory under a fresh timestamped name. It then asks the media scanner to
     * index the copy. The source file is left in place. Returns the new path, or null on any
     * failure.
     */
    public static String moveVideoToGallery(Context context, int id) {
        String outputFilePath = null;
        try {
            File appVideosDir = Utils.getAppVideoDirectory(context);
            // If the app video folder is missing and cannot be created, nothing can be copied, so
            // null is returned early.
            if (appVideosDir != null && !appVideosDir.exists() && !appVideosDir.mkdirs()) {
                return null;
            }

            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File destImagesDir = new File(mediaStorageDir, "/" + "Video Invitation Maker");
            if (!destImagesDir.exists() && !destImagesDir.mkdirs()) {
                Log.d("", "Can't create directory to save image.");
                return null;
            }

            String destImagesPath = destImagesDir.getAbsolutePath();
            String sourceFileName = "Video_" + id + ".mp4";
            // A timestamp name keeps repeated exports of the same id from overwriting each other
            // in the gallery.
            String destFileName = "Video_" + System.currentTimeMillis() + ".mp4";

            if (appVideosDir != null) {
                String sourceFilePath = appVideosDir.getPath() + File.separator + sourceFileName;
                // The stream is opened before the existence check, so a missing source throws
                // FileNotFoundException, which the catch below turns into null.
                FileInputStream in = new FileInputStream(sourceFilePath);

                File sourceFile = new File(sourceFilePath);
                if (sourceFile.exists()) {

                    String destFilePath = destImagesPath + File.separator + destFileName;
                    // try-with-resources closes both streams even if a write fails, before the
                    // scan is requested.
                    try (FileInputStream src = in; FileOutputStream out = new FileOutputStream(destFilePath)) {

                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = src.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    }

                    if (destFilePath != null) {
                        // scanFile runs asynchronously; the callback then broadcasts the legacy
                        // scan intent with the content URI the scanner assigned. The path below is
                        // returned without waiting for that.
                        MediaScannerConnection.scanFile(context,
                                new String[]{
                                        destFilePath},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        context.sendBroadcast(new Intent(
                                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                                    }
                                }
                        );
                    }

                    outputFilePath = destFilePath;

                    System.out.println("Moved " + sourceFileName + " to " + destFilePath);
                }
            }
        } catch (Exception | Error e) {
            CrashLogger.logException(e, "Exception");
            String message = e.getMessage();
            System.err.println("Error: " + message);
            outputFilePath = null;
        }

        return outputFilePath;
    }

    public static double roundToHalf(double d) {
        // Doubling, rounding to an integer and halving snaps to the nearest multiple of 0.5: 2.2
        // gives 4.4, then 4, then 2.0; 2.3 gives 4.6, then 5, then 2.5; ties round up, so 2.25
        // gives 2.5.
        return (Math.round(d * 2) / 2.0);
    }

    public static String formatTimeRange(float startTime, float endTime) {
        // The start is rounded up to a whole second, but the end is only truncated to milliseconds
        // and rounded later by formatMillis.
        long startTimeMillis = (long) (1000L * Math.ceil(startTime));
        long endTimeMillis = (long) (1000L * endTime);

        String formattedStartTime = "00:00";
        String formattedEndTime = "00:00";

        // Clamps the start so it never shows past the end. Example: start 3.2 and end 10.5 give
        // 4000 and 10500 ms, which format as " 0:04/ 0:11" because 10.5 s rounds to 11.
        if (startTimeMillis >= endTimeMillis) {
            startTimeMillis = endTimeMillis;
        }

        formattedStartTime = formatMillis(startTimeMillis);
        formattedEndTime = formatMillis(endTimeMillis);

        return formattedStartTime + "/" + formattedEndTime;
    }

    /**
     * Buffers the entire stream into memory 1024 bytes at a time until read returns -1. The input
     * stream is not closed here; the caller owns it.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        byte[] byteData = byteBuffer.toByteArray();
        byteBuffer.flush();
        byteBuffer.close();
        return byteData;
    }

    public static String getCachedImagePath(Context context, String imageUri) {

        // Only the last path segment of the URI is used as the local file name, so different URIs
        // that end in the same name share one cached file.
        String[] split = imageUri.split(File.separator);
        String fileName = split[split.length - 1];


        File imagesFolder = MediaFileUtils.getExternalDir(context, "VideoInvitation_ImagesData");
        File fileToGenerTemplate = new File(imagesFolder, fileName);
        boolean fileExist = false;
        if (fileToGenerTemplate.exists()) {
            Log.i("ThumbGenerator", "File already exist " + fileToGenerTemplate.getPath());
            fileExist = true;
        } else {
            // Downloads happen only off the main thread; on the main thread a missing file simply
            // yields null.
            boolean isRunningOnUiThread = Looper.myLooper() == Looper.getMainLooper();
            if (isRunningOnUiThread) {
                // no download on the main thread
            } else {
                Log.i("ThumbGenerator", "File doesnt exist - will try to get it" + imageUri);
                try {
                    fileExist = NetworkUtils.downloadImage(context, imageUri, fileToGenerTemplate.getPath());
                } catch (IOException e) {
                    // A download IOException is rethrown unchecked, so background callers see a
                    // RuntimeException rather than a null path.
                    throw new RuntimeException(e);
                }
            }
        }
        return fileExist ? fileToGenerTemplate.getPath() : null;
    }

    /**
     * Probes by opening the asset; a missing asset prints a stack trace and returns false.
     */
    public static boolean assetExists(Context context, String assetName) {
        boolean assetExists = false;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(assetName);
            assetExists = true;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return assetExists;
    }

    /**
     * Uses the same Video_<id>.mp4 naming as moveVideoToGallery. Returns true only when that file
     * existed and was deleted; a folder that had to be created here cannot contain it.
     */
    public static boolean deleteVideo(Context context, int id) {
        boolean exitStatus = false;
        try {
            File appVideosDir = Utils.getAppVideoDirectory(context);
            if (appVideosDir != null && !appVideosDir.exists() && !appVideosDir.mkdirs()) {
                return exitStatus;
            }
            String fileName = "Video_" + id + ".mp4";

            if (appVideosDir != null) {
                String filePath = appVideosDir.getPath() + File.separator + fileName;
                File file = new File(filePath);
                if (file.exists()) {
                    exitStatus = file.delete();
                }
            }
        } catch (Error | Exception e) {
            CrashLogger.logException(e, "Exception");
        }

        return exitStatus;
    }

    /**
     * Decides from the resolved MIME type when there is one, otherwise from the extension of the
     * URI path. Every branch returns true or false, never null.
     */
    public static Boolean isImageUri(Context context, Uri uri) {
        String mimeType = MediaUtils.getMimeType(context, uri, new ErrorLogger() {
            @Override
            public void logError(Throwable e, String msg) {
                CrashLogger.logException(e, msg);
            }
        });
        if (mimeType != null) {

            // Lower-casing lets types such as "IMAGE/PNG" match the "image" check.
            mimeType = mimeType.toLowerCase();
            if (mimeType == null || !mimeType.contains("image")) {

                return false;
            } else {

                return true;
            }
        } else {

            // The URI path is wrapped as a file URI only so MimeTypeMap can pull an extension from
            // it. A path with no extension gives an empty string, which matches none of the checks
            // below and returns false.
            Uri fileUri = Uri.fromFile(new File(uri.getPath()));
            mimeType = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString()).toLowerCase();

            if (mimeType == null || (!mimeType.contains("image") &&
                    !mimeType.contains("jpg") &&
                    !mimeType.contains("jpeg") &&
                    !mimeType.contains("png") &&
                    !mimeType.contains("heic"))) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Checks the downloaded-images folder before the temporary folder and returns the first
     * existing path, or null when neither has the file.
     */
    public static String findImageFile(Context context, String filename) {
        File file;
        // 1) Try VideoInvitation_ImagesData directory
        String imageInvitationFolder = getExternalDir(context, "VideoInvitation_ImagesData") + "/" + filename;
        file = new File(imageInvitationFolder);
        if (file.exists()) {
            return file.getPath();
        }


        // 2) Try VideoInvitation_TempData directory
        String imageTempDataFolder = getExternalDir(context, "VideoInvitation_TempData") + "/" + filename;
        file = new File(imageTempDataFolder);
        if (file.exists()) {
            return file.getPath();
        }

        return null;
    }

    /**
     * Same two-folder lookup as findImageFile, but a miss throws RuntimeException instead of
     * returning null, so callers must expect the exception.
     */
    public static String findMusicFile(Context context, String filename) {
        File file;
        // 1) Try VideoInvitation_MusicData directory
        String musicInvitationFolder = getExternalDir(context, "VideoInvitation_MusicData") + "/" + filename;
        file = new File(musicInvitationFolder);
        if (file.exists()) {
            return file.getPath();
        }

        // 2) Try VideoInvitation_TempMusicData directory
        String musicTempDataFolder = getExternalDir(context, "VideoInvitation_TempMusicData") + "/" + filename;
        file = new File(musicTempDataFolder);
        if (file.exists()) {
            return file.getPath();
        }

        throw new RuntimeException("Music FileName Not Found : " + filename);
    }

    /**
     * Routes by model type. Top-level image, text and parent copies get the "N" text suffix; pages
     * do not. A null element or another type returns null.
     */
    public static OverlayComponent duplicateElement(Context context, OverlayComponent element, int rowId) {
        if (element != null) {

            if (element.getModel() == ModelType.IMAGE) {
                return duplicateImage(context, element, rowId, true);
            } else if (element.getModel() == ModelType.TEXT) {
                return duplicateText(context, element, rowId, true);
            } else if (element.getModel() == ModelType.PARENT) {
                return duplicateParent(context, element, rowId, true);
            } else if (element.getModel() == ModelType.PAGE) {
                return duplicatePage(context, element, rowId);
            }
        }
        return null;
    }

    /**
     * Duplicates the page by changing the passed object itself and inserting it as a new row, so
     * the returned object is the same instance with its new layer id. Returns null if the insert
     * fails or any child copy fails.
     */
    public static OverlayComponent duplicatePage(Context context, OverlayComponent page, int rowId) {
        OverlayComponent duplicatedBaseElement = null;

        if (page != null) {
            DesignDbHelper helper = DesignDbHelper.getInstance(context);
            int oldId = page.getLayerId();
            // With no target row id, the value from getTextColor is raised by one; otherwise rowId
            // is stored through setFontSize.
            if (rowId == DatabaseFileNames.unsetVersion) {
                page.setTextColor(page.getTextColor() + 1);
            } else {
                page.setFontSize(rowId);
            }
            // Each image row linked to the page is copied first, and the copy's id is written
            // back, so the new page does not share image rows with the original.
            if (page.getZIndex() != DatabaseFileNames.unsetVersion) {
                ComponentData modelImage = helper.getModelImage(page.getLayerId());
                int id = helper.insertImage(modelImage);
                page.setZIndex(id);
            }
            if (page.getLineSpacing() != DatabaseFileNames.unsetVersion) {
                ComponentData overlayImage = helper.getOverlayImage(page.getLayerId());
                int id = helper.insertImage(overlayImage);
                page.setLineSpacing(id);
            }
            // insertModel reports success with a positive id; zero or less skips the animation and
            // child copies and returns null.
            int newId = helper.insertModel(page);
            if (newId > 0) {
                // getLayerId still returns the old id here, because setLayerId runs only at the
                // end. The original's animation is read, re-pointed at newId and inserted as a
                // copy.
                ComponentStyle animation = helper.getAnimation(page.getLayerId());
                if (animation != null) {
                    animation.setStyleColor(newId);
                    helper.insertAnimation(animation);
                }
                // Children are read by the saved old id and copied under newId with no suffix.
                // PAGE children are not copied.
                ArrayList childModels = helper.getChildModels(oldId);
                boolean insertSuccess = true;
                OverlayComponent duplicateElement = null;
                for (int i = 0; i < childModels.size(); i++) {
                    OverlayComponent currentElement = (OverlayComponent) childModels.get(i);
                    switch (currentElement.getModel()) {
                        case IMAGE:
                            if (currentElement instanceof ImageLayer) {
                                duplicateElement = duplicateImage(context, currentElement, newId, false);
                            }
                            break;
                        case TEXT:
                            if (currentElement instanceof TextModel) {
                                duplicateElement = duplicateText(context, currentElement, newId, false);
                            }
                            break;
                        case PAGE:
                            break;
                        case PARENT:
                            duplicateElement = duplicateParent(context, currentElement, newId, false);
                            break;
                    }
                    // insertSuccess turns false at the first null child result and stays false.
                    // Rows already inserted for the page and earlier children are kept either way.
                    if (insertSuccess) {
                        insertSuccess = (duplicateElement != null);
                    }
                }
                if (insertSuccess) {
                    page.setLayerId(newId);
                    return page;
                }
            }
        }
        return duplicatedBaseElement;
    }

    /**
     * Follows the same steps as duplicatePage. A GroupLayer with a set z-index also copies its
     * background image row and its parent-model row. The "N" suffix applies only when requested,
     * which nested calls never do.
     */
    public static OverlayComponent duplicateParent(Context context, OverlayComponent parent, int rowId, boolean suffix) {
        OverlayComponent duplicatedBaseElement = null;
        if (parent != null) {
            DesignDbHelper helper = DesignDbHelper.getInstance(context);
            int oldId = parent.getLayerId();

            // The new background image id goes into depth before insertParentModel, so the copied
            // parent-model row points at the copied image; its own new id then replaces the
            // z-index.
            if (parent.getZIndex() != DatabaseFileNames.unsetVersion && parent instanceof GroupLayer) {
                GroupLayer parentModel = (GroupLayer) parent;
                ComponentData modelImage = helper.getParentBackgroundImage(parent.getZIndex());
                if (modelImage != null) {
                    int depth = helper.insertImage(modelImage);
                    parentModel.setDepth(depth);
                }
                int id = helper.insertParentModel(parentModel);
                parent.setZIndex(id);
            }
            if (rowId == DatabaseFileNames.unsetVersion) {
                parent.setTextColor(parent.getTextColor() + 1);
            } else {
                parent.setFontSize(rowId);
            }

            if (suffix) {
                parent.setText("N");
            }

            int newId = helper.insertModel(parent);
            if (newId > 0) {
                // Reads the animation by the old layer id, since setLayerId has not run yet, and
                // stores the copy under newId.
                ComponentStyle animation = helper.getAnimation(parent.getLayerId());
                if (animation != null) {
                    animation.setStyleColor(newId);
                    helper.insertAnimation(animation);
                }
                ArrayList childModels = helper.getChildModels(oldId);
                boolean insertSuccess = true;
                OverlayComponent duplicateElement = null;
                for (int i = 0; i < childModels.size(); i++) {
                    OverlayComponent currentElement = (OverlayComponent) childModels.get(i);
                    switch (currentElement.getModel()) {
                        case IMAGE:
                            if (currentElement instanceof ImageLayer) {
                                duplicateElement = duplicateImage(context, currentElement, newId, false);
                            }
                            break;
                        case TEXT:
                            if (currentElement instanceof TextModel) {
                                duplicateElement = duplicateText(context, currentElement, newId, false);
                            }
                            break;
                        case PAGE:
                            break;
                        case PARENT:
                            // Nested parents recurse with the new id as their target row, so whole
                            // subtrees are copied depth first.
                            duplicateElement = duplicateParent(context, currentElement, newId, false);
                            break;
                    }
                    if (insertSuccess) {
                        insertSuccess = (duplicateElement != null);
                    }
                }
                if (insertSuccess) {
                    parent.setLayerId(newId);
                    return parent;
                }
            }
        }
        return duplicatedBaseElement;
    }

    /**
     * Copies the sticker's image row and then the sticker row itself, storing the new image id via
     * setZOrder before insertSticker so the copied sticker points at the copied image. Returns
     * null for anything that is not an ImageLayer or when insertModel fails.
     */
    public static OverlayComponent duplicateImage(Context context, OverlayComponent image, int rowId, boolean suffix) {
        OverlayComponent duplicatedBaseElement = null;
        if (image instanceof ImageLayer) {
            ImageLayer imageElement = (ImageLayer) image;
            DesignDbHelper helper = DesignDbHelper.getInstance(context);
            ComponentData modelImage = helper.getStickerWithImage(imageElement.getLayer());
            int uid = helper.insertImage(modelImage);
            imageElement.setZOrder(uid);
            int subId = helper.insertSticker(imageElement);
            // The new sticker id is stored as the layer and, two lines below, as the z-index, so
            // the model row inserted later refers to the copied sticker.
            imageElement.setLayer(subId);
            boolean createDuplicate = false;
            if (rowId == DatabaseFileNames.unsetVersion) {
                createDuplicate = true;
            }
            image.setZIndex(subId);
            if (createDuplicate) {
                image.setTextColor(image.getTextColor() + 1);
            } else {
                image.setFontSize(rowId);
            }

            if (suffix) {
                image.setText("N");
            }
            // getLayerId still holds the original id until after the insert, which is what lets
            // the original's animation be found and copied.
            int newId = helper.insertModel(image);
            if (newId > 0) {
                ComponentStyle animation = helper.getAnimation(image.getLayerId());
                if (animation != null) {
                    animation.setStyleColor(newId);
                    helper.insertAnimation(animation);
                }
                image.setLayerId(newId);
                return image;
            }
        }
        return duplicatedBaseElement;
    }

    /**
     * Copies the text row first and stores its id as the text id and z-index, then inserts the
     * model row. The old layer id is saved before that so the original animation can be copied to
     * newId.
     */
    public static OverlayComponent duplicateText(Context context, OverlayComponent text, int rowId, boolean suffix) {
        OverlayComponent duplicatedBaseElement = null;
        if (text instanceof TextModel) {
            TextModel textModel = (TextModel) text;
            DesignDbHelper helper = DesignDbHelper.getInstance(context);
            int oldId = text.getLayerId();
            int subId = helper.insertText(textModel);
            textModel.setTextId(subId);
            boolean createDuplicate = false;
            if (rowId == DatabaseFileNames.unsetVersion) {
                createDuplicate = true;
            }
            text.setZIndex(subId);
            if (createDuplicate) {
                text.setTextColor(text.getTextColor() + 1);
            } else {
                text.setFontSize(rowId);
            }

            if (suffix) {
                text.setText("N");
            }
            int newId = helper.insertModel(text);
            if (newId > 0) {
                ComponentStyle animation = helper.getAnimation(oldId);
                if (animation != null) {
                    animation.setStyleColor(newId);
                    helper.insertAnimation(animation);
                }
                text.setLayerId(newId);
                return text;
            }
        }
        return duplicatedBaseElement;
    }

    /**
     * Copies a content URI's bytes into the given file, creating the file and its parent folders
     * when needed; an existing file is overwritten. Returns true only when at least one byte was
     * copied. An empty source returns false but leaves the empty file in place.
     */
    public static boolean copyUriToFile(Context context, Uri uri, File fileObject) {
        boolean hasData = false;
        int read = 0;
        ParcelFileDescriptor descriptor = null;
        FileInputStream fileInputStream = null;
        FileOutputStream outputStream = null;
        try {
            boolean fileCreated = false;
            if (!fileObject.exists()) {
                File parent = fileObject.getParentFile();
                if (parent != null && !parent.exists()) {
                    if (parent.mkdirs()) {
                        fileCreated = fileObject.createNewFile();
                    } else {
                        // Being unable to create the parent folder is thrown on purpose so the
                        // catch below runs the same cleanup as any other failure.
                        throw new RuntimeException("Unable to create directory : " + parent.getPath());
                    }
                } else {
                    fileCreated = fileObject.createNewFile();
                }
            } else {
                fileCreated = true;
            }
            if (fileCreated) {
                descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                fileInputStream = new FileInputStream(fileDescriptor);
                outputStream = new FileOutputStream(fileObject);
                // IOUtils.copy returns the byte count as an int, and -1 for streams over 2 GB,
                // which this method also treats as no data.
                read = IOUtils.copy(fileInputStream, outputStream);
                if (read > 0) {
                    hasData = true;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            // On any failure the partly written target is deleted so no truncated file is left
            // behind.
            deleteFileUri(context, Uri.fromFile(fileObject));
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (descriptor != null) {
                    descriptor.close();
                }
            } catch (Exception e) {
            }
        }
        return hasData;
    }

    /**
     * Deletes a component and everything it owns, then its animation rows and its model row by
     * layer id. Always returns true. The IMAGE and TEXT casts assume the model type matches the
     * object's class.
     */
    public static boolean deleteElement(Context context, OverlayComponent element) {
        boolean successfullyDeleted = true;
        if (element != null) {

            DesignDbHelper helper = DesignDbHelper.getInstance(context);

            switch (element.getModel()) {
                case IMAGE:
                    ImageLayer overlayImage = (ImageLayer) element;
                    // The image row is found through getZOrder and the sticker row through
                    // getLayer, matching the ids duplicateImage writes.
                    ComponentData image = helper.getImage(overlayImage.getZOrder());
                    deleteImageItem(context, image);
                    helper.deleteSticker(overlayImage.getLayer());
                    break;
                case TEXT:
                    TextModel overlayText = (TextModel) element;
                    helper.deleteTextModel(overlayText.getTextId());
                    break;
                case PAGE:
                    if (element.getZIndex() != DatabaseFileNames.unsetVersion) {
                        ComponentData modelImage = helper.getModelImage(element.getLayerId());
                        deleteImageItem(context, modelImage);
                    }
                    if (element.getLineSpacing() != DatabaseFileNames.unsetVersion) {
                        ComponentData overlayBackground = helper.getOverlayImage(element.getLayerId());
                        deleteImageItem(context, overlayBackground);
                    }
                    // Children of a page are deleted recursively after the page's own image rows.
                    ArrayList pagesInPage = helper.getChildModels(element.getLayerId());
                    for (int i = 0; i < pagesInPage.size(); i++) {
                        deleteElement(context, (OverlayComponent) pagesInPage.get(i));
                    }
                    break;
                case PARENT:
                    // Children go first, as the existing note says, and the background image and
                    // the parent-model row are then removed through the id held in the z-index.
                    ArrayList pagesInParent = helper.getChildModels(element.getLayerId());
                    for (int i = 0; i < pagesInParent.size(); i++) {
                        deleteElement(context, (OverlayComponent) pagesInParent.get(i));
                    }
                    // parent image should delete the last
                    int parentImageId = element.getZIndex();
                    if (parentImageId != DatabaseFileNames.unsetVersion) {
                        ComponentData parentImage = helper.getParentBackgroundImage(parentImageId);
                        deleteImageItem(context, parentImage);
                        helper.deleteParentModel(parentImageId);
                    }
                    break;
            }
            helper.deleteAnimations(element.getLayerId());
            helper.deleteModel(element.getLayerId());
        }
        return successfullyDeleted;
    }

    /**
     * Tries three ways to delete the file: the given path, the canonical path, and
     * Context.deleteFile by bare name, which only reaches the app's private files folder. The
     * result of the last attempt is returned. A scan broadcast follows so the media index drops
     * the entry.
     */
    public static boolean deleteFileUri(Context context, Uri uri) {
        boolean isFileDeleted = false;
        try {
            File absoluteFile = new File(uri.getPath());
            isFileDeleted = absoluteFile.delete();
            if (absoluteFile.exists()) {
                // file.delete() was a fail. Try getting a canonical path and perform file.delete again
                try {
                    isFileDeleted = absoluteFile.getCanonicalFile().delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (absoluteFile.exists()) {
                    isFileDeleted = context.getApplicationContext().deleteFile(absoluteFile.getName());
                }
            }
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(absoluteFile)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isFileDeleted;
    }

    /**
     * Images whose name is not the STORAGEIMAGE type lose only their database row. Storage images
     * with a non-empty subtitle are kept entirely and report success. For other storage images,
     * the row is deleted and the file is deleted only when no other image row uses the same path.
     */
    private static boolean deleteImageItem(Context context, ComponentData image) {
        boolean isSuccess = true;
        if (image != null) {
            if (!BackgroundType.STORAGEIMAGE.name().equals(image.getName())) {
                DesignDbHelper helper = DesignDbHelper.getInstance(context);
                helper.deleteImage(image.getTypeId());
            } else {
                if (image.getSubtitle() != null && !image.getSubtitle().isEmpty()) {
                    return isSuccess;
                }
                String content = image.getContent();
                isSuccess = false;
                if (content != null && !content.isEmpty()) {
                    // The count is taken before this row is deleted and excludes this row's id, so
                    // zero means no other row still uses the file.
                    int imagesInUse = DesignDbHelper.getInstance(context).countOtherImagesWithPath(image.getTypeId(), content);
                    DesignDbHelper.getInstance(context).deleteImage(image.getTypeId());
                    if (imagesInUse == 0) {
                        isSuccess = deleteFileUri(context, Uri.fromFile(new File(content)));
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Deletes a template row, its thumbnail, every page tree and its music. Returns true only when
     * the id is not -1 and each step reports success. A template that cannot be loaded, but whose
     * row deletion ran, counts as success.
     */
    public static boolean deleteTemplate(Context context, int dbId) {
        boolean isSuccess = false;
        Log.e("OpenGlTest", "In OpenGlEditorPresenter deleteTemplate : " + dbId);
        if (dbId != -1) {
            DesignDbHelper helper = DesignDbHelper.getInstance(context);
            // The template is loaded before its row is deleted so its checksum, used here as the
            // thumbnail file name, is still available.
            MediaItem template = helper.getTemplate(dbId);
            boolean isSuccessfullyDeleted = helper.deleteTemplateRow(dbId);
            if (template == null) {
                return true;
            }
            if (isSuccessfullyDeleted) {
                String imageInUse = null;
                imageInUse = template.getChecksum();
                // Names beginning with "Assets:" refer to bundled files and are never deleted from
                // storage.
                if (imageInUse != null && !imageInUse.startsWith("Assets:")) {
                    File imagesFolder = getExternalDir(context, "VideoInvitation_Thumbnails");
                    if (imagesFolder != null) {
                        Uri fileUri = Uri.fromFile(new File(imagesFolder + "/" + imageInUse));
                        deleteFileUri(context, fileUri);
                    }
                }
                ArrayList pages = helper.getPages(dbId);

                for (int i = 0; i < pages.size(); i++) {
                    boolean deletedCurrent = deleteElement(context, (OverlayComponent) pages.get(i));
                    if (isSuccessfullyDeleted) {
                        isSuccessfullyDeleted = deletedCurrent;
                    }
                }
            }
            // now check to delete music
            if (isSuccessfullyDeleted && isSuccessfullyDeleted) {
                // Music rows are looked up with the fixed second argument 1. The file is deleted
                // only when no other row uses the same path, mirroring deleteImageItem; the rows
                // themselves are always removed below.
                StyleSpec musicInfo = helper.getMusicInfo(dbId, 1);
                if (musicInfo != null) {
                    String musicInUse = musicInfo.getName();
                    if (musicInUse != null && !musicInUse.isEmpty() && !musicInUse.startsWith("Assets:")) {
                        int musicsInUse = helper.countMusicUsingPath(musicInfo.getCount(), musicInUse);
                        if (musicsInUse == 0) {
                            Uri musicUri = Uri.fromFile(new File(musicInUse));
                            deleteFileUri(context, musicUri);
                        }
                    }
                }
                helper.deleteMusicByParent(dbId, 1);
            }

            if (isSuccessfullyDeleted && isSuccessfullyDeleted) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    public static int dpToPx(Context context, float dp) {
        int px = -1;
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5
            // gives 22.5 + 0.5 = 23. A null context returns -1.
            px = (int) (dp * density + 0.5f);
        }
        return px;
    }

    public static String formatMillis(long millis) {
        // Rounds to the nearest whole second first. Hours are then dropped by the modulo:
        // 3,725,400 ms rounds to 3725 s, 3725 % 3600 = 125, which shows as " 2:05". Minutes are
        // space-padded to two characters.
        millis = 1000L * (long) Math.round(millis / 1000.0d);

        double totalSeconds = millis / 1000.0;
        double remswtio = totalSeconds % 3600.0d;
        double minutes = remswtio / 60.0;
        double seconds = remswtio % 60.0;

        return String.format("%2d:%02d", (int) minutes, (int) seconds);
    }

    /**
     * Encrypted images come from a file path through the native helper; plain ones are read as
     * asset paths. A missing asset or undecodable data yields null.
     */
    public static Bitmap loadBitmap(Context context, String filePath, boolean isEncrypted) {
        if (isEncrypted) {
            Bitmap cachedImageFilePath = JniUtils.getEncryptedBitmap(context, filePath);
            return cachedImageFilePath;
        } else {
            AssetManager assetManager = context.getAssets();
            Bitmap bitmap = null;
            try {
                InputStream istr = assetManager.open(filePath);
                bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

    }

    public static File getExternalDir(Context context, String subFolder) {
        File dir = null;
        try {
            // getExternalFilesDir returns null when shared storage is unavailable. The resulting
            // NullPointerException on exists() is caught below and returned as null, as is a
            // failed mkdirs.
            dir = context.getExternalFilesDir(subFolder);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    dir = null;
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e, "Unable to create Dir : " + subFolder);
            dir = null;
        }
        return dir;
    }

    public static String getFileName(Context context, Uri uri) {
        String fileName = null;
        // For file URIs the name is the last path component. For others it is the provider's
        // DISPLAY_NAME; if that column is absent, getString fails and the catch returns null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            File file = new File(uri.getPath());
            fileName = file.getName();
        } else {
            Cursor returnCursor = null;
            try {
                returnCursor = context.getContentResolver().query(uri, null, null, null, null);
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    fileName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashLogger.logException(e, "Failed to get File Name From Uri : " + uri.getPath());
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        }
        return fileName;
    }

    /**
     * Cuts at the last dot only: "Open.Sans.ttf" becomes "Open.Sans" and ".hidden" becomes an
     * empty string. Names without a dot, and null, are returned unchanged.
     */
    private static String stripExtension(String fileName) {
        if (fileName != null && fileName.lastIndexOf('.') != -1) {
            return fileName.substring(0, fileName.lastIndexOf('.'));
        }
        return fileName;
    }

    /**
     * Lists asset fonts first and then fonts in the external "fonts" folder as FontInfo entries
     * holding a display name and the full file name. A name present in both places appears twice,
     * yet loadFont will load the asset copy for either entry.
     */
    public static ArrayList listFonts(Context context) {
        ArrayList fontFiles = new ArrayList<FontInfo>();
        AssetManager assetManager = context.getAssets();

        try {
            String[] fileList = assetManager.list("fonts");
            if (fileList != null) {
                for (String file : fileList) {
                    String fontName = stripExtension(file);

                    Log.i("Font File", "File: " + file + ", Font Name: " + fontName);
                    FontInfo fontPicker = new FontInfo(fontName, file);
                    fontFiles.add(fontPicker);
                }
            } else {
                Log.i("Font File", "No font files found in the specified directory.");
            }
        } catch (Exception e) {
            Log.e("Font File", "Error listing font files in assets", e);
        }

        File appSpecificDir = getExternalDir(context, "fonts");
        if (appSpecificDir != null && appSpecificDir.exists() && appSpecificDir.isDirectory()) {
            File[] files = appSpecificDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fontName = stripExtension(file.getName());
                    Log.i("Font File", "File: " + file.getName() + ", Font Name: " + fontName);
                    FontInfo fontPicker = new FontInfo(fontName, file.getName());
                    fontFiles.add(fontPicker);

                }
            } else {
                Log.i("Font File", "No font files found in the app-specific directory.");
            }
        } else {
            Log.i("Font File", "App-specific directory does not exist or is not a directory.");
        }

        return fontFiles;
    }

    public static int findMatchingRatioId(Context context, float cropWidth, float cropHeight, float imageWidth, float imageHeight) {
        int matchingRatioId = -1;

        // Any non-positive size returns -1 at once, which also prevents division by zero below.
        if (cropWidth <= 0 || cropHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return matchingRatioId;
        }
        // Scales the crop sizes by the image sizes before taking the ratio. Example: crop 0.5 x
        // 0.5 of a 1600x900 image gives 800/450 = 1.78, which matches a model with 16 rows and 9
        // columns (1.777 rounded to 1.78).
        float cropAspectRatio = (cropWidth * imageWidth) / (cropHeight * imageHeight);

        DesignDbHelper helper = DesignDbHelper.getInstance(context);
        ArrayList<LayoutOptions> ratioModels = helper.getRatioModelsByCategory("ratio_default");

        for (LayoutOptions model : ratioModels) {
            float modelAspectRatio = (float) model.getRows() / (float) model.getColumns();

            // Both ratios are rounded to two decimals so float noise cannot stop an exact match;
            // the first matching model wins and its order value is returned.
            float normalizedCropAspectRatio = Math.round(cropAspectRatio * 100) / 100.0f;
            float normalizedModelAspectRatio = Math.round(modelAspectRatio * 100) / 100.0f;

            Log.i("stickerRatioId", "Normalized Crop Aspect Ratio: " + normalizedCropAspectRatio);
            Log.i("stickerRatioId", "Model Aspect Ratio: " + normalizedModelAspectRatio);

            if (normalizedCropAspectRatio == normalizedModelAspectRatio) {
                matchingRatioId = model.getOrder();
                break;
            }
        }

        return matchingRatioId;
    }

    public static String getFileExtension(Context context, Uri uri) {
        String mimeType = MediaUtils.getMimeType(context, uri, new ErrorLogger() {
            @Override
            public void logError(Throwable e, String msg) {
                CrashLogger.logException(e, msg);
            }
        });
        String extension = null;
        if (mimeType != null) {
            // Takes the MIME subtype after the slash: "image/jpeg" gives "jpeg" and
            // "image/svg+xml" gives "svg+xml". Without a slash, indexOf returns -1, so the whole
            // string is kept.
            extension = mimeType.substring(mimeType.indexOf('/') + 1);
        } else {
            Uri fileUri = Uri.fromFile(new File(uri.getPath()));
            // The fallback uses the path's extension, which is an empty string when the path has
            // none.
            extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
        }
        return extension;
    }

    public static ModelType getModelType(ModelType modelType) {
        // Returns its argument unchanged.
        return modelType;
    }
}
