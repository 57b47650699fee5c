/*
 * Builds and drives a native scene for one invitation: the constructor creates a native object,
 * then reads the invitation, its text items and its stickers from DatabaseHandler. Each element is
 * rendered into an Android Bitmap, uploaded as a texture and registered with the native side as a
 * component, in this order: background, then stickers and texts in ascending id order, then a
 * watermark in preview mode. Stickers and texts get increasing depths from the shared layerOffset
 * counter, and every registered component advances the ProgressListener. Once built, the GL
 * surface callbacks, drawFrame and release pass nativeHandle straight to native code. Failures
 * during construction are caught and exposed through isSuccess and getError.
 */
package com.torrolin.videoinvitationmaker.texture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import render.gl.texture.util.TextureLoader;

import com.fennotro.demo.view.ColorFilters;
import com.fennotro.demo.view.StickerItem;
import com.fennotro.textmodule.TextItem;
import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.create.DatabaseHandler;
import com.torrolin.videoinvitationmaker.create.InvitationItem;
import com.torrolin.videoinvitationmaker.main.DrawableRenderer;
import com.torrolin.videoinvitationmaker.main.JniUtils;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;
import com.torrolin.videoinvitationmaker.utility.GpuFilterHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.q;

import org.json.JSONObject;

/**
 * Holds the handle of the native object plus per-build state: the depth counter, progress counters
 * and the missing-image flags read by the constructor's error handling.
 */
public class TemplateSystemNative {
    private Context context;
    /**
     * Set from CreateObjectNative in the constructor and passed to every native call; it stays 0
     * if the constructor throws before that call.
     */
    private long nativeHandle = 0;

    /**
     * Depth given to the next sticker or text component; reset to 0 in loadTemplate, raised by
     * layerStep after each sticker and by defaultScale after each text.
     */
    private float layerOffset = 0;
    /**
     * Used by drawText as both the rectScale of a text component and the amount layerOffset grows
     * per text.
     */
    private float defaultScale = 1;
    /**
     * Used by drawSticker as the rectScale of a sticker component and the amount layerOffset grows
     * per sticker.
     */
    private float layerStep = 0.5f;
    private int animationType = 1;

    /**
     * Number of addComponent calls expected for one build, used as the denominator in
     * reportProgress; progressCount is the numerator.
     */
    int layerCount = 0;
    int progressCount = 0;
    private ProgressListener progressListener = null;
    /**
     * Cleared only by the constructor's catch block, so it is true unless construction failed.
     */
    private boolean success = true;

    /**
     * Raised when a user image file for the background or a sticker is absent; the constructor
     * reads both flags only after catching a failure.
     */
    private boolean backgroundMissing = false;
    private boolean stickerMissing = false;

    private Throwable error = null;

    static {

        // Loaded in the static initializer so the native methods are bound before any instance
        // calls CreateObjectNative.
        System.loadLibrary("native-lib2");
    }

    /*
     * A task to be performed to blur a bitmap
     */
    private class BlurTask implements java.lang.Runnable {

        /**
         * source is the input bitmap and result the filtered output; blurBitmap reads result and
         * failed only after joining the thread that ran this task.
         */
        private Bitmap source;
        private Bitmap result;
        private Activity activity;
        private boolean failed = false;

        public BlurTask( Activity activity,Bitmap source) {
            this.activity=activity;
            this.source = source;
        }
        /**
         * Builds a GPUImage on the given activity, sets the q filter, passes that same filter to
         * GpuFilterHelper with strength 100, and stores the filtered copy of source. Only Error is
         * caught here, and it is recorded in failed so the joining thread can rethrow.
         */
        @Override
        public void run() {
            try {
                GPUImage gpuImage = new GPUImage(activity);
                final q filter = new q();
                gpuImage.setFilter(filter);
                GpuFilterHelper gpuFilterHelper = new GpuFilterHelper(filter);
                gpuFilterHelper.setStrength(100);
                gpuImage.a();
                result= gpuImage.getBitmapWithFilterApplied(source);
            } catch ( Error e) {
                ErrorLogger.log(e, "OutOfMemoryError");
                e.printStackTrace();
                failed = true;
            }
        }
        public Bitmap getResult() {
            return result;
        }
    }

    /**
     * The native object is created before loadTemplate because every addComponent call needs
     * nativeHandle. Any Error or Exception is caught and stored instead of propagated, so callers
     * must check isSuccess. Example: a Temp_Path background whose file is gone sets
     * backgroundMissing and leaves the bitmap null, drawLayer's later scaling step throws, and the
     * stored error becomes UserImageNotFoundException("Bg").
     */
    public TemplateSystemNative(Context context,int invitationID,
                                float designW,float designH,float screenW,float screenH,
                                int animationType,
                                boolean isPreviewMode,
                                ProgressListener progressListener)
    {
        this.progressListener = progressListener;
        this.context = context;
        try {
            backgroundMissing = false;
            stickerMissing = false;

            this.nativeHandle = CreateObjectNative(this.context);

            this.animationType = animationType;

            loadTemplate(this.context,invitationID,designW,designH,screenW,screenH,isPreviewMode);

        } catch ( Error | Exception e) {
            ErrorLogger.log(e,"Error | Exception");

            // The missing-image flags take precedence over the caught throwable, and the
            // background flag is checked before the sticker flag.
            if(backgroundMissing){
                this.error = new UserImageNotFoundException("Bg");
            }else if (stickerMissing) {
                this.error = new UserImageNotFoundException("Sticker");
            }else{
                this.error = e;
            }
            success = false;

            if ( e instanceof java.lang.UnsatisfiedLinkError) {

            }else if( e instanceof OutOfMemoryError ){

            }
        }
    }
    /**
     * Depth just beyond the last stacked component; for example, after two stickers and one text,
     * layerOffset is 0.5 + 0.5 + 1 = 2, so this returns 4.
     */
    public float getLayerDepth(){
        return layerOffset+2f;
    }
    /**
     * Counts every call, even when the listener is inactive, but reports only while it is active.
     * The percentage is truncated; for example, 3 of 7 layers gives (int)42.86 = 42. When the
     * counts match, exactly 100 is sent.
     */
    private void reportProgress(){
        if ( progressListener != null ) {
            progressCount++;
            if ( progressListener.isActive() == true) {
                if ( progressCount == layerCount) {
                    progressListener.onProgress(100);
                }else{
                    progressListener.onProgress((int)(progressCount / (float)layerCount * 100.0f));
                }
            }
        }
    }

    public void surfaceChanged(int width,int height){
        SurfaceChangedNative(nativeHandle, width, height);
    }
    public void surfaceCreated(){
        SurfaceCreatedNative(nativeHandle);
    }

    public Throwable getError(){
        return error;
    }
    public boolean isSuccess(){
        return success;
    }
    /**
     * Static, so recorder parameters can be read without creating a native object.
     */
    private native static int[] getVideoRecorderParamsJNI(Context context);

    public static int[] getVideoRecorderParams(Context context)
    {
        return getVideoRecorderParamsJNI(context);
    }

    public void drawFrame(float time){
        DrawFrameNative(nativeHandle, time);
    }
    /**
     * Stores the type and forwards it to the native object; loadTemplate passes the stored value
     * to every component it creates.
     */
    public void setAnimationType(int animationType){
        this.animationType = animationType;
        SetAnimationTypeNative(nativeHandle,this.animationType);
    }

    /**
     * Deletes the native object; nativeHandle itself is left unchanged.
     */
    public void release(){
        DeleteObjectNative(nativeHandle);
    }

    private native long CreateObjectNative(Context context);
    private native void DeleteObjectNative(long nativeHandle);

    private native void SurfaceChangedNative(long nativeHandle,int width,int height);
    private native void SurfaceCreatedNative(long nativeHandle);

    private native void DrawFrameNative(long nativeHandle,float time);
    private native void SetAnimationTypeNative(long nativeHandle,int animationType);

    /**
     * Positions and sizes arrive in units of the surface height and the angle in radians, as
     * prepared by addComponent; textureID comes from TextureLoader.
     */
    private native void CreatePVComponent(long nativeHandle,
                                          float x,float y,float w,float h,
                                          float angle,
                                          int textureID,
                                          float rectScale,
                                          float rectDepth,
                                          int animationType);

    private native void CreateWatermarkComponent(long nativeHandle, float x, float y, float w, float h,
                                                 float angle,
                                                 int watermarkBitmapTextureID,
                                                 float rectScale,
                                                 float rectDepth,
                                                 int animationType);


    private int fitText(int minTextSize, int maxTextSize,String text,
                               RectF rect, TextPaint paint){
        return findTextSize(minTextSize,maxTextSize,text,rect,paint);
    }
    /**
     * Returns value * derivative / base; for example, a height of 1080 with 16:9 gives 1080 * 16 /
     * 9 = 1920.
     */
    private float computeWidthRatio(int derivative,int base,float value)
    {
        return (value * derivative) / base;
    }
    /**
     * Returns value * base / derivative; for example, a width of 1920 with 16:9 gives 1920 * 9 /
     * 16 = 1080.
     */
    private float computeHeightRatio(int derivative, int base,float value)
    {
        return (value * base) / derivative;
    }
    /**
     * Shrinks one side so that width:height matches derivative:base, and never enlarges either
     * side. Example: 1080x1920 with 1:1 gives newWidth 1920, which is not smaller than 1080, and
     * newHeight 1080, which is smaller than 1920, so the result is {1080, 1080}. 1920x1080 with
     * 16:9 already matches and is returned unchanged.
     */
    public int[] fitSize(float width,
                                float height,int derivative,int base)
    {
        float newHeight = computeHeightRatio(derivative,base,width);
        float newWidth = computeWidthRatio(derivative,base,height);
        int diff;
        if (newWidth < width) {
            diff = (int)(width - newWidth);
            return new int[]{(int)width - diff, (int)height};
        }else if (newHeight < height) {
            diff = (int)(height - newHeight);
            return new int[]{(int)width,(int)height - diff};
        }else{
            return new int[]{(int)width,(int)height};
        }
    }

    /**
     * The database handle is closed right after the three reads, so all rendering works on the
     * loaded lists.
     */
    private void loadTemplate(Context ctx,int invitationID,
                              float designW,float designH,float screenW,float screenH,
                              boolean isPreviewMode)
            throws InterruptedException{

        this.context = ctx;
        layerOffset = 0f;

        DatabaseHandler db = DatabaseHandler.getInstance(ctx);
        InvitationItem invitation = db.getInvitation(invitationID);

        ArrayList<TextItem> textItems = db.getTextItems(invitationID);
        ArrayList<StickerItem> stickerItems =
                db.getStickers(invitationID,"STICKER");

        db.close();

        // One slot for the background plus one per sticker and text; preview mode adds one for the
        // watermark. For example, 3 stickers and 2 texts in preview mode give 7.
        layerCount = 1 + stickerItems.size() + textItems.size();

        if(isPreviewMode){
            layerCount++;
        }

        // Items keyed by id; drawn in ascending id order
        HashMap<Integer,Object> allItems = new HashMap<>();

        // Texts are inserted first, so a sticker sharing an id with a text replaces it in the map.
        for (TextItem textItem : textItems) {
            allItems.put(textItem.getId(), textItem);
        }
        for (StickerItem stickerItem : stickerItems) {
            allItems.put(stickerItem.getId(), stickerItem);
        }

        // Design-to-screen factors; for example, a 720-wide design on a 1080-wide screen gives
        // 1.5. The width factor is also passed on as the general layer scale.
        float scaleFactorW = screenW / designW;
        float scaleFactorH = screenH / designH;

        // Stops before any rendering if the listener has already been deactivated, leaving no
        // components registered.
        if (progressListener != null && !progressListener.isActive()) {
            return;
        }

        // The background is registered first, with depth 0; drawAllItems then stacks stickers and
        // texts above it through layerOffset.
        drawLayer(invitation,screenW,screenH,scaleFactorW);
        drawAllItems(allItems,screenW,screenH,scaleFactorW,scaleFactorH);

        if (isPreviewMode) {
            Bitmap watermark = BitmapHelper.createWatermark(ctx,(int)screenW,scaleFactorW);
            float margin = BitmapHelper.dpToPx(ctx, 2.0f) * scaleFactorW;

            // Bottom-right corner inset by a 2dp margin scaled by the width factor; for example,
            // screenW 1080, a 200-px watermark and a 6-px margin give x = 874.
            float[] pos = new float[]{
                    screenW - watermark.getWidth() - margin,
                    screenH - watermark.getHeight() - margin
            };

            // The watermark uses rectScale 0 and depth 0 and is flagged so addComponent calls the
            // watermark native entry.
            addComponent(pos[0],pos[1],
                    watermark.getWidth(),watermark.getHeight(),0.0f,watermark,
                    screenW,screenH,0.0f,0.0f,
                    animationType,
                    true);

        }
    }
    /**
     * Produces a bitmap according to the invitation type, scales it to exactly w by h, optionally
     * blends a blurred copy and an overlay over it, and registers it as one full-surface component
     * at depth 0. Each listener check returns without registering anything, so the progress count
     * then falls short of layerCount.
     */
    public void drawLayer(InvitationItem invDetails,float w, float h,float layerScale) throws InterruptedException {

        Bitmap bitmap = null;

        try {

            // The asset bytes are decrypted through JNI, decoded, and then center-cropped to the
            // screen's aspect ratio so the later scaling does not distort them.
            if (invDetails.getType().equals("Background")) {
                byte[] binaryData = JniUtils.decryptResourceJNI(context, invDetails.getAssetName());
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length, options);

                bitmap = cropBitmap(bitmap, (int) w, (int) h);
            } else if (invDetails.getType().equals("Texture")) {

                // The default of 100 is kept if the stored alpha text does not parse; a parsed
                // value is multiplied by layerScale, so "80" at scale 1.5 becomes 120.
                int alpha = 100;

                String alphaString = invDetails.getAlphaText();

                try {
                    alpha = (int) ((Integer.parseInt(alphaString)) * layerScale);
                } catch (Exception e) {
                    ErrorLogger.log(e, "" + "NumberFormatException");
                }
                bitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
                DrawableRenderer.renderTexture(context, invDetails.getAssetName(), bitmap, alpha);
            } else if (invDetails.getType().equals("Color")) {
                String colorValue = invDetails.getColorValue();

                // The color is stored without the leading hash; an unparseable value falls back to
                // white.
                int hex = Color.WHITE;
                try {
                    hex = Color.parseColor("#" + colorValue);
                } catch (Exception e) {
                    ErrorLogger.log(e, "" + "NumberFormatException");
                }

                bitmap = BitmapHelper.createColorBitmap(hex, (int) w, (int) h);
            } else if (invDetails.getType().equals("Gradient")) {

                // The color value holds JSON with Orient (a GradientDrawable.Orientation constant
                // name), Color1, Color2, Type and Prog_radius. Any failure is only logged, and the
                // bitmap stays null.
                try {
                    JSONObject gradientData = new JSONObject(invDetails.getColorValue());

                    String orient = gradientData.getString("Orient");
                    int color1 = gradientData.getInt("Color1");
                    int color2 = gradientData.getInt("Color2");

                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.valueOf(orient), new int[]{color1, color2});
                    gd.mutate();

                    // An empty ratio keeps the full surface size; otherwise one side is shrunk to
                    // the stored ratio by fitSize.
                    int[] dimensions = computeSizeFromRatio((int) w, (int) h, invDetails.getRatio());

                    if (gradientData.getString("Type").equals("LINEAR")) {
                        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                        bitmap = DrawableRenderer.renderGradient(gd, dimensions[0], dimensions[0]);
                        bitmap = cropBitmap(bitmap, (int) w, (int) h);
                    } else {

                        gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);

                        if (dimensions[0] > dimensions[1]) {
                            // The radius is Prog_radius percent of the shorter side; for example,
                            // 50 on a 1080x1920 area gives 540.
                            gd.setGradientRadius((gradientData.getInt("Prog_radius") * dimensions[1]) / 100);
                        } else {
                            gd.setGradientRadius((gradientData.getInt("Prog_radius") * dimensions[0]) / 100);
                        }

                        bitmap = DrawableRenderer.renderGradient(gd, dimensions[0], dimensions[1]);
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e, "JSONException");
                    e.printStackTrace();
                }

            } else if (invDetails.getType().equals("Temp_Path")) {
                // A user-picked image under a hidden DCIM folder. If the folder cannot be created,
                // a toast is shown and the bitmap stays null.
                File albumF = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File albumFile = new File(albumF, ".Video Invitation Maker Stickers/category1");
                if (!albumFile.exists() && !albumFile.mkdirs()) {
                    Log.d("", "Can't create directory to save image.");
                    Toast.makeText(context, context.getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
                } else {
                    File albumF1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File albumFile1 = new File(albumF1, ".Video Invitation Maker Stickers/category1");
                    if (albumFile1.exists()) {
                        // The stored path is split on ':'; the first part is the file, and a
                        // second part selects loading through loadBitmapFromUri instead of a
                        // direct mutable decode.
                        String[] array = invDetails.getFilePath().split(":");

                        File fileName = new File(array[0]);


                        if (fileName != null && fileName.exists()) {

                            try {

                                if (array.length > 1) {
                                    bitmap = BitmapHelper.loadBitmapFromUri(Uri.fromFile(fileName), context);
                                } else {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inMutable = true;
                                    bitmap = BitmapFactory.decodeFile(fileName.getAbsolutePath(), options);
                                }

                            } catch (Exception e) {
                                ErrorLogger.log(e, "Exception");
                                e.printStackTrace();
                            } catch (Error e) {
                                // Errors are rethrown while Exceptions are only logged, so a
                                // failed decode ends up as a null bitmap that sets
                                // backgroundMissing below.
                                ErrorLogger.log(e, "OutOfMemoryError");
                                e.printStackTrace();
                                throw e;
                            }
                            if (bitmap == null) {
                                backgroundMissing = true;
                            }
                        } else {
                            backgroundMissing = true;
                        }
                    }
                }
            }

            if (progressListener != null) {
                if (progressListener.isActive() == false) {
                    return;
                }
            }

            int tempWidth = (int) w;
            int tempHeight = (int) h;

            // Scaled to exactly the surface size without keeping aspect; the Background and
            // linear-gradient paths were already cropped to this aspect.
            bitmap = Bitmap.createScaledBitmap(bitmap, tempWidth, tempHeight, true);

            // A Canvas can only draw into a mutable bitmap, so an immutable result is copied
            // first.
            if (!bitmap.isMutable()) {
                Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                bitmap = mutableBitmap;
            }

            if (progressListener != null) {
                if (progressListener.isActive() == false) {
                    return;
                }
            }

            Canvas tempBitmapCanvas = new Canvas(bitmap);

            // A positive alpha blends a blurred copy over the image at that alpha. The context
            // must be an Activity because of the cast.
            if (invDetails.getAlpha() > 0) {

                Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                alphaPaint.setAlpha(invDetails.getAlpha());

                Bitmap blurBitmap = blurBitmap((Activity) context,bitmap);

                tempBitmapCanvas.drawBitmap(blurBitmap, 0, 0, alphaPaint);

                /*Release memory*/
                if (blurBitmap != bitmap) {
                    // blurBitmap can return the same bitmap it was given, and recycling that would
                    // destroy the layer itself.
                    blurBitmap.recycle();
                }
            }

            if (progressListener != null) {
                if (progressListener.isActive() == false) {
                    return;
                }
            }

            /*
             *
             *		Draw OverLay on bitmap (if available)
             * */
            if (!invDetails.getOverlayName().equals("")) {
                // The overlay drawable is looked up by resource name and skipped when its alpha is
                // 0 or less.
                if (invDetails.getOverlayAlpha() > 0) {

                    int overlayImage = context.getResources().getIdentifier(invDetails.getOverlayName(), "drawable", context.getPackageName());
                    Bitmap sizedBitmap = BitmapHelper.decodeResourceScaled(context.getResources(), overlayImage,
                            tempWidth,
                            tempHeight);

                    Paint customPaint = new Paint();
                    customPaint.setAlpha(invDetails.getOverlayAlpha());

                    int overlay_width = sizedBitmap.getWidth();
                    int overlay_height = sizedBitmap.getHeight();

                    int left=0, top=0, right, bottom;

                    // The overlay is drawn as a square of the longer side, centered on the canvas
                    if(h> w)
                    {
                        // Example: w 1080, h 1920 gives diff -420, so the destination spans -420
                        // to 1500 horizontally and 0 to 1920 vertically; the overhang is clipped
                        // by the canvas.
                        float diff = -(h-w)/2;
                        left = (int) diff;
                        right = (int) (left + h);
                        bottom = tempHeight;
                    }
                    else
                    {
                        float diff = -(w- h)/2;
                        top = (int) diff;
                        bottom = (int) (top + w);
                        right = tempWidth;
                    }

                    tempBitmapCanvas.drawBitmap(sizedBitmap, new Rect(0, 0, overlay_width, overlay_height),
                            new Rect(left, top, right, bottom),
                            customPaint);

                    if (sizedBitmap != null) {
                        sizedBitmap.recycle();
                    }
                }
            }
            if (progressListener != null) {
                if (progressListener.isActive() == false) {
                    return;
                }
            }

            // The background uses rectScale 0 and depth 0 and is never a watermark.
            addComponent(0.0f,0.0f,w,h,0.0f,bitmap,w,h,0.0f,0.0f,animationType,false);
        } catch ( Error e) {
            ErrorLogger.log(e, "OutOfMemoryError");
            e.printStackTrace();

            if ( bitmap != null) {
                bitmap.recycle();
            }

            throw e;
        } catch ( Exception e) {
            ErrorLogger.log(e, "InterruptedException");
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Expects "a:b" with integer parts; a non-numeric part throws NumberFormatException. For
     * example, "1:1" on 1080x1920 yields {1080, 1080}.
     */
    public int[] computeSizeFromRatio(int screenWidth,int screenHeight,String ratio)
    {
        if(ratio.equals(""))
        {
            int[] sizeLL = {screenWidth,screenHeight};
            return sizeLL;
        }
        else
        {
            String[] ratioValue = ratio.split(":");
            int[] size1 = fitSize(screenWidth,screenHeight, Integer.parseInt(ratioValue[0]),Integer.parseInt(ratioValue[1]));
            return size1;
        }
    }
    /**
     * Keys are sorted so lower ids are registered first and get lower depths. Each item's position
     * and size are rescaled in place, x and width by the width factor, y and height by the height
     * factor, before drawing. Only Errors are caught and rethrown here, so an Exception from any
     * item leaves the loop directly. Any value that is not a StickerItem is cast to TextItem.
     */
    public void drawAllItems(HashMap<Integer,Object> items,float w, float h,float layerScale,float layerScaleH)
    {
        if(items.size()!=0) {
            List<Integer> list = new ArrayList<>(items.keySet());

            Collections.sort(list); // Sort the keys in ascending order
            int len=list.size();
            for (int i = 0; i < len; i++) {
                try {
                    Object item = items.get(list.get(i));

                    if (item instanceof StickerItem) {
                        StickerItem stickerItem = (StickerItem) item;

                        float stickerWidth = stickerItem.getScaledWidth();
                        float stickerHeight = stickerItem.getScaledHeight();

                        // Example: x 100 with a width factor of 1.5 becomes 150.
                        stickerItem.setX(stickerItem.getX() * (layerScale));
                        stickerItem.setY(stickerItem.getY() * (layerScaleH));

                        stickerItem.setWidth((int) (stickerWidth * (layerScale)));
                        stickerItem.setHeight((int) (stickerHeight * (layerScaleH)));

                        drawSticker(stickerItem,w, h,layerScale);
                    } else {

                        TextItem textItem = (TextItem) item;

                        float textWidth = textItem.getWidth();
                        float textHeight = textItem.getHeight();

                        textItem.setX(textItem.getX() * (layerScale));
                        textItem.setY(textItem.getY() * (layerScaleH));

                        textItem.setWidth((int) (textWidth * (layerScale)));
                        textItem.setHeight((int) (textHeight * (layerScaleH)));

                        // The shadow radius is scaled by the width factor only.
                        textItem.setShadowRadius((int) (textItem.getShadowRadius() * layerScale));

                        drawText(textItem,w, h,layerScale,layerScaleH);
                    }
                } catch (Error e) {
                    ErrorLogger.log(e, "OutOfMemoryError");
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Gets the sticker image either from a decrypted asset (empty imagePath) or from a file, fits
     * it inside its box, applies opacity, tint and flip, and registers it at the current
     * layerOffset. A missing file only sets stickerMissing and registers nothing; that flag is
     * read only if a later step throws.
     */
    private void drawSticker(StickerItem sticker,float w, float h,float layerScale){

        String assetName = sticker.getAssetName();
        String imagePath = sticker.getImagePath();

        float x = sticker.getX();
        float y = sticker.getY();
        float width = sticker.getScaledWidth();
        float height = sticker.getScaledHeight();

        /*
         *
         *		Draw Sticker on bitmap
         * */
        try {
            Bitmap stickerBitmap = null;

            if(imagePath.equals("")) {
                byte[] binaryData = JniUtils.decryptResourceJNI(context, assetName);

                BitmapFactory.Options options = new BitmapFactory.Options();

                stickerBitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length, options);
            } else{
                File albumF = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File albumFile = new File(albumF, ".Video Invitation Maker Stickers/category1");
                if(!albumFile.exists())
                {
                    if (!albumFile.mkdirs()) {
                        Log.d("", "Can't create directory to save image.");
                        Toast.makeText(context, context.getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
                        // Returns without a component when the sticker folder cannot be created,
                        // so nothing is added for this sticker.
                        return;
                    }
                }
                File albumF1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File albumFile1 = new File(albumF1, ".Video Invitation Maker Stickers/category1");
                if(albumFile1.exists())
                {
                    File fileFinal=new File(imagePath);
                    if(fileFinal!=null && fileFinal.exists())
                    {
                        try {
                            stickerBitmap = BitmapHelper.loadBitmapFromUri( Uri.fromFile(fileFinal),context);

                        } catch (Exception e) {
                            ErrorLogger.log(e, "Exception");
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            ErrorLogger.log(e, "Exception");
                            e.printStackTrace();
                            throw e;
                        }
                    }
                    else{
                        stickerMissing = true;
                    }
                }
            }

            if(stickerBitmap!=null) {

                if (!stickerBitmap.isMutable()) {
                    Bitmap mutableBitmap = stickerBitmap.copy(stickerBitmap.getConfig(), true);
                    stickerBitmap = mutableBitmap;
                }

                // Aspect fit with centering. Example: a 200x100 box and a 400x400 image give scale
                // 1 and newHeight 200, which exceeds 100. newWidth is then 100, which fits 200, so
                // x moves right by 50 and the result is 100x100.
                float scale = (float) stickerBitmap.getWidth() / stickerBitmap.getHeight();
                float newHeight = (width / scale);
                float newWidth = (height * scale);

                // Fit the sticker inside its box, keeping the aspect ratio and centering it
                if (newHeight <= height) {
                    y += (height - newHeight) / 2.0f;
                    newWidth = width;
                } else {
                    if (newWidth <= width) {
                        x += (width - newWidth) / 2.0f;
                    } else {
                        newWidth = width;
                    }
                    newHeight = height;
                }

                int newWidth1 = (int) newWidth;
                int newHeight1 = (int) newHeight;

                // A box that truncates to zero pixels returns early with no component, no progress
                // report and no change to layerOffset.
                if (newWidth1 > 0 && newHeight1 > 0) {
                    stickerBitmap = Bitmap.createScaledBitmap(stickerBitmap, newWidth1, newHeight1, true);
                } else {
                    return;
                }

                Paint alphaPaint = new Paint();
                // Opacity is a percentage mapped to 0..255; for example, 50 gives
                // Math.round(127.5) = 128.
                alphaPaint.setAlpha(Math.round(sticker.getOpacity() / 100.0F * 255.0F));

                ColorFilter colorFilter = null;

                // LightingColorFilter with multiplier 0 replaces each pixel's RGB with the added
                // color while keeping its alpha. "white" stickers are recolored with a non-zero
                // tint color. Other stickers use white for filter index 0, black for 360, no
                // filter for 1 to 5, and ColorFilters for every other index.
                if (sticker.getColorName().equals("white")) {
                    if (sticker.getTintColor() != 0) {
                        colorFilter = new LightingColorFilter(0, sticker.getTintColor());
                    }
                } else {
                    if(sticker.getFilterIndex() == 0){
                        colorFilter = new LightingColorFilter(0, Color.WHITE);
                    }else if(sticker.getFilterIndex() == 360){
                        colorFilter = new LightingColorFilter(0, Color.BLACK);
                    }else if(sticker.getFilterIndex() < 1 || sticker.getFilterIndex() > 5){
                        colorFilter = ColorFilters.getColorFilter(sticker.getFilterIndex());
                    }
                }
                if(colorFilter != null) {
                    alphaPaint.setColorFilter(colorFilter);
                }

                alphaPaint.setAntiAlias(true);
                alphaPaint.setFilterBitmap(true);

                int cx = newWidth1 / 2;
                int cy = newHeight1 / 2;
                Matrix matrix = new Matrix();

                // A non-zero flip mirrors horizontally about the center of the scaled bitmap.
                if (sticker.getFlip() != 0) {
                    matrix.preScale(-1, 1, cx, cy);
                }

                // Drawing into a fresh ARGB bitmap bakes the paint's alpha, color filter and flip
                // into the texture that addComponent uploads.
                Bitmap samepleBitmap = Bitmap.createBitmap(newWidth1, newHeight1, Bitmap.Config.ARGB_8888);
                Canvas canvasFinal = new Canvas(samepleBitmap);
                canvasFinal.drawBitmap(stickerBitmap, matrix, alphaPaint);

                addComponent(x, y, newWidth, newHeight, sticker.getRotation(),
                        samepleBitmap, w, h,
                        layerStep, layerOffset,
                        animationType,false);

                layerOffset += layerStep;

                // Only the scaled source is recycled here; samepleBitmap has already been handed
                // to addComponent.
                stickerBitmap.recycle();
            }

        } catch (Error | Exception e) {
            ErrorLogger.log(e, "OutOfMemoryError");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Builds a text layer the size of the item's box. A pattern or fill color goes underneath and
     * the rendered text on top, and the layer is registered at layerOffset, which then grows by
     * defaultScale. A box with zero width or height is skipped entirely and registers nothing.
     */
    private void drawText(TextItem textItem,float w, float h,float layerScale,float layerScaleH){
        float x = textItem.getX();
        float y = textItem.getY();
        float width = textItem.getWidth();
        float height = textItem.getHeight();

        Rect contentRect = new Rect(0, 0, (int) width, (int) height);

        /*
         *
         *		Draw Text on bitmap
         * */
        if (contentRect.width() > 0 && contentRect.height() > 0) {

            try {
                Bitmap rawTextBitmap = renderText(textItem, contentRect, layerScale);

                Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                Paint paint = new Paint();

                if (textItem.getBackgroundColor() != 0) {
                    paint.setColor(textItem.getBackgroundColor());
                } else {
                    paint.setColor(Color.TRANSPARENT);
                }

                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                bitmapCanvas.translate(0, 0);
                // This alpha applies to the background pattern or fill only; the text bitmap is
                // drawn with a separate paint.
                paint.setAlpha(textItem.getAlpha());

                // The string "0" means no background pattern. The pattern is sized by dividing the
                // box by the layer scales, and a 0.5 sample scale is passed to createTiledBitmap.
                if (!textItem.getBackgroundImageName().equals("0")) {
                    Bitmap patterns = createTiledBitmap(context, context.getResources().getIdentifier(textItem.getBackgroundImageName(), "drawable", context.getPackageName()),
                            (int) (textItem.getWidth() / layerScale), (int) (textItem.getHeight() / layerScaleH), .5f);
                    bitmapCanvas.drawBitmap(patterns, 0, 0, paint);
                    patterns.recycle();
                } else if (textItem.getBackgroundColor() != Color.TRANSPARENT) {
                    bitmapCanvas.drawPaint(paint);
                }

                Paint tempPaint = new Paint();
                tempPaint.setAntiAlias(true);
                tempPaint.setFilterBitmap(true);
                bitmapCanvas.drawBitmap(rawTextBitmap, 0, 0, tempPaint);

                // Text components use defaultScale as rectScale, paired with the current depth.
                addComponent(x, y, width, height, textItem.getRotation(),
                        bitmap, w, h,
                        defaultScale, layerOffset,
                        animationType,false);

                layerOffset += defaultScale;

                rawTextBitmap.recycle();

            } catch ( Error e) {
                ErrorLogger.log(e, "OutOfMemoryError");
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Converts pixel geometry into units of the surface height, uploads the bitmap as a texture
     * and creates the native component, then counts one progress step. Example: on a 1080x1920
     * surface, x 0 becomes (0 + 420) / 1920 = 0.21875 and width 1080 becomes 0.5625. Rotation is
     * stored as 360 minus the angle in radians, so 90° becomes 270° ≈ 4.712.
     */
    public void addComponent(float x, float y, float width, float height, float rotation,
                             Bitmap bitmap,float surfaceW, float surfaceH,
                             float rectScale,float rectDepth,
                             int animationType,
                             boolean isWatermarkComp)
    {
        float newX = x + (surfaceH-surfaceW)/2;
        float newY = y + (surfaceH-surfaceH)/2;

        float m_x = newX / surfaceH;
        float m_y = newY / surfaceH;

        float m_width = width / surfaceH;
        float m_height = height / surfaceH;

        int textureID = TextureLoader.loadTexture(context, bitmap);
        float degrees = 360 - rotation;
        float radians = degrees * (float) Math.PI / 180.0f;

        if(isWatermarkComp){
            CreateWatermarkComponent(nativeHandle,m_x,m_y,m_width,m_height,
                    radians,
                    textureID,
                    rectScale,rectDepth,
                    animationType);
        }else{
            CreatePVComponent(nativeHandle,m_x,m_y,m_width,m_height,
                    radians,
                    textureID,
                    rectScale,rectDepth,
                    animationType);
        }

        reportProgress();
    }

    /**
     * Renders the text into a bitmap the size of rect. The font size is the largest one that fits,
     * as found by fitText between 10 and 1000. The layout is centered vertically, and horizontal
     * alignment comes from the alignment code: "L" for normal, "R" for opposite, anything else or
     * null for center.
     */
    private Bitmap renderText(TextItem textModel, Rect rect,float layerScale) {
        String text = textModel.getText();

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;

        try {
            if (textModel.getFontName().equals("default") || textModel.getFontName().equals("")) {
                textPaint.setTypeface(Typeface.DEFAULT);
            } else {
                // A font file that fails to load is only logged, and the paint keeps its default
                // typeface.
                textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), textModel.getFontName()));
            }
        } catch(Exception e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
        }

        float fontSize = fitText(10, 1000, text, new RectF(rect.left, rect.top, rect.width(), rect.height()), textPaint);

        textPaint.setTextSize(fontSize);
        textPaint.setColor(textModel.getTextColor());

        // Text alpha is a percentage converted to 0..255; the shadow color takes the same alpha so
        // the shadow fades with the text.
        int alpha = Math.round((float) textModel.getTextAlpha() / 100.0F * 255.0F);
        textPaint.setAlpha(alpha);

        int shadowColor = ColorUtils.setAlphaComponent(textModel.getShadowColor(), alpha);
        textPaint.setShadowLayer(textModel.getShadowRadius()*layerScale, 0.0f, 0.0f, shadowColor);

        StaticLayout tempSL;

        if(textModel.getAlignment() == null) {
            tempSL = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        } else if(textModel.getAlignment().equals("L")) {
            tempSL = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        } else if(textModel.getAlignment().equals("R")) {
            tempSL = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, true);
        } else {
            tempSL = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        }

        try {
            Bitmap bitmap = Bitmap.createBitmap(rect.width(),
                    rect.height(), Bitmap.Config.ARGB_8888);

            Canvas bitmapCanvas = new Canvas(bitmap);

            bitmapCanvas.save();

            int height = tempSL.getHeight();
            // Integer arithmetic; for example, a 100-px box and a 41-px layout give an offset of
            // 29.
            float x =(rect.height()-height)/2;
            bitmapCanvas.translate(rect.left,x);
            tempSL.draw(bitmapCanvas);

            StaticLayout sl;

            if(textModel.getAlignment() == null) {
                sl = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            } else if(textModel.getAlignment().equals("L")) {
                sl = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            } else if(textModel.getAlignment().equals("R")) {
                sl = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
            } else {
                sl = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
            Log.e("SL Height",sl.getText()+" Height1(Without Padding): "+sl.getHeight());

            bitmapCanvas.restore();

            return bitmap;
        } catch (Error e) {
            ErrorLogger.log(e,"OutofMemoryError");
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Binary search over sizes from minTextSize to maxTextSize - 1. checkTextFit returns only -1
     * (fits) or 1 (too large), so the loop runs until the bounds cross, and with monotone fitting
     * it ends on the largest fitting size. If even minTextSize does not fit, the result is one
     * below it, for example 9 for a minimum of 10.
     */
    private int findTextSize(int minTextSize, int maxTextSize,String text, RectF rect, TextPaint paint) {
        int left = minTextSize;
        int right = maxTextSize - 1;

        int currentTextSize = left;
        while (left <= right) {
            currentTextSize = (left + right) >>> 1;

            int cmp = checkTextFit(currentTextSize,text,rect,paint);
            if (cmp < 0) {
                // The lower bound is kept as the last fitting size
                int next = currentTextSize + 1;
                currentTextSize = left;
                left = next;
            } else if (cmp > 0) {
                // Everything at or above currentTextSize is too large, so the previous size
                // becomes the candidate.
                right = currentTextSize - 1;
                currentTextSize = right;
            } else {
                break;
            }
        }
        return currentTextSize;
    }

    /**
     * Decodes the drawable, scales it by sampleScale (values of 0 or less become 1), and fills a
     * target-sized bitmap with it repeated in both directions. For example, a 64x64 tile at 0.5
     * repeats as 32x32.
     */
    private Bitmap createTiledBitmap(Context context, int drawableId, int targetWidth, int targetHeight, float sampleScale) {
        Bitmap result;
        Canvas canvas;
        if (sampleScale <= 0)
            sampleScale = 1;

        Rect rect = new Rect(0, 0, targetWidth, targetHeight);
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setFilterBitmap(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bmSample = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
        Bitmap bitmap = Bitmap.createScaledBitmap(bmSample, (int) (bmSample.getWidth() * sampleScale), (int) (bmSample.getHeight() * sampleScale), false);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        rectPaint.setShader(shader);
        result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(result);
        canvas.drawRect(rect, rectPaint);
        return result;
    }

    /**
     * Runs BlurTask on its own thread and blocks on join, so the caller waits for the result and
     * join can throw InterruptedException. A recorded failure is rethrown as OutOfMemoryError. A
     * null result falls back to returning source.
     */
    private Bitmap blurBitmap( Activity activity,Bitmap source) throws InterruptedException{
        Bitmap result = source;

        try {
            BlurTask blurTask = new BlurTask(activity,source);
            Thread thread = new Thread(blurTask,"blurProcessingThread");

            thread.start();
            thread.join();

            if( blurTask.failed == true ) {
                throw new OutOfMemoryError();
            }

            if ( blurTask.getResult() != null ) {
                result = blurTask.getResult();
            }
        } catch ( Error |Exception e) {
            ErrorLogger.log(e,"Error | Exception");
            e.printStackTrace();
            throw e; /* Rethrow exception */
        }
        return result;
    }
    /**
     * Only the character before the break is checked: a space or a hyphen counts as a word
     * boundary.
     */
    public boolean isWordBreak(char previous, char current) {
        return previous == ' '  || previous == '-';
    }
    /**
     * Lays the text out at the rect's width with the paint set to the test size; this changes the
     * caller's paint, and renderText sets the final size afterwards. Any line other than the last
     * that ends inside a word gives 1. Otherwise the widest line and the layout height form a
     * bound at the origin, and the result is -1 only if rect contains it.
     */
    public int checkTextFit(int testTextSize,String text,
                                   RectF rect, TextPaint paint) {
        paint.setTextSize(testTextSize);

        RectF bound = new RectF();
        int width = (int)rect.width();
        StaticLayout layout = new StaticLayout(text, paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, true);


        bound.bottom = layout.getHeight();

        int maxLineWidth = -1;
        int lineCount = layout.getLineCount();
        for (int i=0;i<lineCount;i++) {
            int offset = layout.getLineEnd(i);
            if (i < lineCount - 1) {
                if (offset > 0) {
                    // A word split across lines means the size is too large
                    if (!isWordBreak(text.charAt(offset - 1), text.charAt(offset))) {
                        return 1;
                    }
                }
            }

            if (maxLineWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                maxLineWidth = (int)layout.getLineRight(i) - (int)layout.getLineLeft(i);
            }
        }
        bound.right = maxLineWidth;
        bound.offsetTo(0, 0);


        int diff = 1;
        if (rect.contains(bound)) {
            diff = -1;
        } else {
            diff = 1;
        }
        return diff;
    }

    /**
     * Center-crops Srcbmp to the width:height aspect without scaling. Example: a 2000x1000 source
     * for 1080x1920 gives newWidth 562.5 and newHeight about 3555. Only the width is cut, with
     * diff 1437, so the crop starts at x 718 and is 562x1000.
     */
    public Bitmap cropBitmap(Bitmap Srcbmp , int width,int height)
    {
        float widthTmp = Srcbmp.getWidth();
        float heightTmp = Srcbmp.getHeight();
        float newHeight = computeHeightRatio((int) width,(int) height,widthTmp);
        float newWidth = computeWidthRatio((int) width,(int) height,heightTmp);
        Bitmap Dstbmp1 = null, Dstbmp = null;
        int diff;
        if(newWidth < widthTmp)
        {
            diff = (int) (widthTmp - newWidth);
            Dstbmp1 = Bitmap.createBitmap(Srcbmp,(int)diff/2,0, (int)newWidth, (int)heightTmp);
            Dstbmp = Dstbmp1;
        }
        if(newHeight<heightTmp)
        {
            diff = (int) (heightTmp - newHeight);
            Dstbmp1 = Bitmap.createBitmap(Srcbmp, 0,(int)diff/2, (int)widthTmp, (int)newHeight);
            Dstbmp = Dstbmp1;
        }
        if(newWidth == widthTmp && newHeight == heightTmp )
        {
            Dstbmp = Srcbmp;
        }
        return Dstbmp;
    }
}
