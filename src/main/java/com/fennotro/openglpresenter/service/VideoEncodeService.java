/*
 * Runs as a foreground Android service that turns stored design templates into MP4 files, one
 * template at a time. onStartCommand queues template ids in templateIds. The first request also
 * builds the progress notification, enters the foreground and starts a SaveVideoTask. That task
 * rebuilds the scene from database rows through buildTemplateScene, drawElement and the draw and
 * applyBackground helpers, then configures a VideoRecorder that is given this service as its
 * ProgressListener. Scene building reports 0 to 30 percent and onSavingProgress reports 30 to 100
 * through reportProgress, which updates the notification and broadcasts progress. At 100 the file
 * is media-scanned and the next queued id starts, or the service stops; a negative progress or the
 * cancel broadcast deletes the current output and shuts down.
 */
package com.fennotro.openglpresenter.service;

import app.file.DrawableIds;
import app.file.StringIds;

import app.video.ProgressListener;
import app.video.VideoRecorder;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.serverstickermodule.JniUtils;
import com.fennotro.openglpresenter.OpenGL.Models.SceneManager;
import com.fennotro.openglpresenter.OpenGL.Models.AnimationType;
import com.fennotro.openglpresenter.OpenGL.View.GLESPresenterView;
import com.fennotro.openglpresenter.OpenGL.View.Utils;
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.design.DatabaseFileNames;
import app.design.DesignDbHelper;

import app.model2.OverlayComponent;
import app.model2.ComponentData;
import app.model2.BackgroundType;
import app.model2.StyleSpec;
import app.model2.ImageLayer;
import app.model2.MediaItem;
import app.model2.TextModel;
import app.model2.ComponentStyle;
import app.model2.LayoutOptions;

import app.file.MediaFileUtils;
import app.file.ResourceCatalog;
import app.file.CrashLogger;
import app.file.CrashReportInitializer;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoEncodeService extends Service implements ProgressListener {

    /**
     * Notification channel id, used both to create the channel on Android O and later and for the
     * builder on every release.
     */
    String channelId = "my_channel_012";
    /**
     * The builder, manager and built notification are only created in the first-request branch of
     * onStartCommand; the progress and cancel paths use them after that.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    private Notification notification;
    /**
     * File Uri of the video for the template being processed; each SaveVideoTask overwrites it,
     * and the scan callback and cancelSaving read it.
     */
    private Uri outputUri = null;
    /**
     * Queue of requested template ids as boxed Integers in request order; its size is the total
     * count shown in notifications and broadcasts.
     */
    private ArrayList templateIds;
    /**
     * Index into templateIds of the template being encoded; it stays at unsetVersion until the
     * first request sets it to 0, and it advances after each finished file is scanned.
     */
    private int currentProcessIndex = DatabaseFileNames.unsetVersion;
    /**
     * Last percentage drawn in the notification, so repeated reports of the same value skip
     * rebuilding it.
     */
    private int lastProgress = 0;
    /**
     * Read from every start intent, so the latest request's value applies to any template whose
     * task has not built its scene yet.
     */
    private boolean showWatermark = true;

    /**
     * Prepares one template on a background thread; tasks started with execute() run one after
     * another on AsyncTask's default serial executor.
     */
    private class SaveVideoTask extends AsyncTask<Void, Integer, Boolean> {
        private int templateId;

        public SaveVideoTask(int templateId) {
            this.templateId = templateId;
        }

        /**
         * Returns true once the recorder is configured; any failure is reported as progress -1,
         * which broadcasts the error and cancels the whole service.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                SceneManager timeline = buildTemplateScene(templateId, showWatermark);
                DesignDbHelper dbHelper = DesignDbHelper.getInstance(VideoEncodeService.this);

                // Music label "APP" means the stored name is an asset name, so the path is
                // cleared; "USER" resolves the name to a file; any other label keeps the name as
                // the path. With no music row, the label stays "APP" and both path and asset name
                // stay null.
                StyleSpec musicInfo = dbHelper.getMusicInfo(templateId, 1);
                String musicPath = null;
                String musicAssetName = null;
                String musicName = "APP";
                if (musicInfo != null) {
                    musicPath = musicInfo.getName();
                    musicName = musicInfo.getLabel();

                    if (musicName.equals("APP")) {
                        musicAssetName = musicInfo.getName();
                        musicPath = null;
                    }

                    if (musicName.equals("USER")) {
                        musicPath = MediaFileUtils.findMusicFile(VideoEncodeService.this, musicPath);
                    }
                }

                // The service passes itself as the recorder's ProgressListener, so encoding
                // progress comes back through onSavingProgress.
                VideoRecorder videoRecorder = new VideoRecorder(timeline, VideoEncodeService.this);
                File targetDir = Utils.getAppVideoDirectory(VideoEncodeService.this);
                // A failed mkdirs throws IOException, which lands in the catch below and cancels
                // saving with the exception message.
                if (targetDir != null && !targetDir.exists()) {
                    if (!targetDir.mkdirs()) {
                        throw new IOException("Unable to create " + targetDir.getPath());
                    }
                }
                // The name depends only on the template id, for example id 42 gives
                // "Video_42.mp4"; an existing file with that name is reused rather than recreated.
                String fileName = "Video_" + templateId + ".mp4";
                String videoPath = targetDir.getPath() + File.separator + fileName;
                File file = new File(videoPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Set before configure so the scan callback and cancelSaving refer to this
                // template's file.
                outputUri = Uri.fromFile(file);

                SizeF sceneSize = timeline.getSceneSize();
                float renderTime = timeline.getRenderTime();
                MediaItem template = dbHelper.getTemplate(templateId);
                LayoutOptions ratioModel = dbHelper.getRatioModel(template.getPriority());
                // When the ratio row has both values set, they are passed in the width and height
                // positions. Otherwise the size scales the screen width by the scene's fractional
                // size: a width of 1080 with a scene of 1.0 × 1.7778 gives 1080 × 1920 after the
                // int cast truncates 1920.02. The height also uses the screen width.
                if (ratioModel.getSpacing() != DatabaseFileNames.unsetVersion && ratioModel.getPadding() != DatabaseFileNames.unsetVersion) {
                    videoRecorder.configure(musicName, musicPath, musicAssetName, VideoEncodeService.this.getApplicationContext(), ratioModel.getSpacing(), ratioModel.getPadding(), renderTime, outputUri);
                } else {
                    Size screenSize = MediaFileUtils.getScreenSize(VideoEncodeService.this);
                    videoRecorder.configure(musicName, musicPath, musicAssetName, VideoEncodeService.this.getApplicationContext(), (int) (screenSize.getWidth() * sceneSize.getWidth()), (int) (screenSize.getWidth() * sceneSize.getHeight()), renderTime, outputUri);
                }

                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReportInitializer.initAndLogException(VideoEncodeService.this, e, "Save Video Error");
                VideoEncodeService.this.reportProgress("0", -1, e.getMessage());
            }

            return false;
        }
    }

    /**
     * Returns null for unsetVersion. Otherwise it creates a presenter view sized by the ratio
     * row's rows and columns and draws every page into it. It then takes the view's timeline and
     * sets its render time from the template's alpha value.
     */
    private SceneManager buildTemplateScene(int templateId, boolean showWatermark) {
        SceneManager scene = null;
        if (templateId != DatabaseFileNames.unsetVersion) {
            DesignDbHelper dbHelper = DesignDbHelper.getInstance(VideoEncodeService.this);
            MediaItem templateItem = dbHelper.getTemplate(templateId);

            LayoutOptions layoutOptions = dbHelper.getRatioModel(templateItem.getPriority());
            int rowSize = layoutOptions.getRows();
            int colSize = layoutOptions.getColumns();
            GLESPresenterView presenterView = new GLESPresenterView(VideoEncodeService.this, null, rowSize, colSize, false, showWatermark);
            ArrayList components = dbHelper.getPages(templateId);
            // Spreads the first 30 percent of overall progress evenly over the pages: 3 pages give
            // 10 each. With no pages, float division gives Infinity and the loop does not run.
            float progressWeight = 30f / components.size();
            for (int i = 0; i < components.size(); i++) {
                OverlayComponent overlayComponent = (OverlayComponent) components.get(i);
                drawElement(presenterView, overlayComponent, i, progressWeight);
            }

            scene = presenterView.getTimeline();
            scene.setRenderTime(templateItem.getAlpha());
        }
        return scene;
    }

    /**
     * Progress above 0 updates the notification. At exactly 100 the broadcast waits for the media
     * scan. Any other value is broadcast at once with the error message, and a negative value then
     * cancels everything. A progress of 0 is broadcast without touching the notification.
     */
    private void reportProgress(String time, int progress, String errorMessage) {
        if (progress > 0) {
            updateProgressNotification(time, progress);
        }

        try {
            if (progress == 100) {
                Log.d("SavingService", "progress == 100  " + outputUri.getPath());
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // The scan finishes before the broadcast, so receivers get a file the
                        // media store already knows about.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));

                        Intent broadCastIntent = new Intent("VideoProcessingProgress");
                        broadCastIntent.putExtra("pathVideo", outputUri);
                        broadCastIntent.putExtra("progress", progress);
                        broadCastIntent.putExtra("time", time);
                        broadCastIntent.putExtra("fromImageService", true);
                        broadCastIntent.putExtra("currentProcessIndex", currentProcessIndex);
                        broadCastIntent.putExtra("processCount", templateIds.size());
                        getApplicationContext().sendBroadcast(broadCastIntent);

                        // The index advances only after the broadcast, so the broadcast carries
                        // the index of the finished template. With two ids, finishing index 0
                        // starts templateIds[1], and finishing index 1 reaches 2 and stops the
                        // service.
                        currentProcessIndex = currentProcessIndex + 1;
                        if (currentProcessIndex >= templateIds.size()) {
                            stopServiceAndKillProcess();
                        } else {
                            int templateId = (int) templateIds.get(currentProcessIndex);
                            SaveVideoTask task = new SaveVideoTask(templateId);
                            task.execute();
                        }
                    }
                });

            } else {
                Intent broadCastIntent = new Intent("VideoProcessingProgress");
                broadCastIntent.putExtra("progress", progress);
                broadCastIntent.putExtra("time", time);
                broadCastIntent.putExtra("errorMessage", errorMessage);
                broadCastIntent.putExtra("fromImageService", true);
                broadCastIntent.putExtra("currentProcessIndex", currentProcessIndex);
                broadCastIntent.putExtra("processCount", templateIds.size());
                getApplicationContext().sendBroadcast(broadCastIntent);
            }

            // Runs after the error broadcast so listeners learn of the failure before the process
            // ends.
            if (progress < 0) {
                cancelSaving();
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
            Log.d("SavingService", "Exception | Error : " + e.getMessage());
        }
    }

    /**
     * killProcess ends the whole process right after stopSelf, so no later code in this process
     * runs and any templates still queued are dropped.
     */
    private void stopServiceAndKillProcess() {
        try {
            stopSelf();
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the cancel broadcast and by negative progress; it removes the partly written output,
     * if a task has set one, before removing the notification and stopping.
     */
    private void cancelSaving() {
        try {
            if (outputUri != null) {
                MediaFileUtils.deleteFileUri(this, outputUri);
            }

            notificationManager.cancel(ResourceCatalog.defaultId);
            stopServiceAndKillProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSavingProgress(int percentage) {
        Log.d("SavingPercentage", "SavingPercentage : " + percentage);
        // Encoding covers the last 70% of the overall progress
        int progress = 30 + Math.round(70 * percentage / 100f);
        reportProgress(progress + "%", progress, "");
    }

    /**
     * Draws one page. It creates the page model, applies the background and the optional overlay
     * bitmap, then draws each child row. It always returns true.
     */
    public boolean drawElement(GLESPresenterView presenterView, OverlayComponent components, int componentIndex, float progressWeight) {
        int modelId = components.getLayerId();
        // Overlay Component
        presenterView.duplicateModel(modelId, components.getHeight(), components.getTextColor());

        DesignDbHelper dbAdapter = DesignDbHelper.getInstance(VideoEncodeService.this);

        // Background
        ComponentData componentData = dbAdapter.getModelImage(modelId);
        applyBackground(presenterView, modelId, componentData, components.getOrder());

        // Overlays
        componentData = dbAdapter.getOverlayImage(components.getLayerId());
        // A missing overlay row or a bitmap that fails to load leaves the page without an overlay;
        // this is not treated as an error.
        if (componentData != null) {
            Bitmap overlayBitmap = MediaFileUtils.loadBitmap(VideoEncodeService.this, componentData.getContent(), false);
            if (overlayBitmap != null)
                presenterView.setModelBitmap(modelId, overlayBitmap, components.getTextAlpha());
        }

        ArrayList listElements = dbAdapter.getChildModels(components.getLayerId());
        for (int i = 0; i < listElements.size(); i++) {
            // Progress for child i of page componentIndex is the page's base share plus its child
            // fraction. For page 1 with weight 10 and 4 children, child 2 gives 1·10 +
            // round(2/4·100)·10/100 = 15. It is reported before the child is drawn, so a page with
            // no children reports nothing.
            int progress = Math.round(componentIndex * progressWeight + (i != 0 ? Math.round((float) i / listElements.size() * 100f) : 0f) * progressWeight / 100f);
            reportProgress(progress + "%", progress, "");

            OverlayComponent listModel = (OverlayComponent) listElements.get(i);
            // TEXT and IMAGE rows are only drawn when the object has the matching subclass. PARENT
            // rows recurse through drawParentElement. Rows of any other model type are skipped.
            switch (listModel.getModel()) {
                case TEXT:
                    if (listModel instanceof TextModel) {
                        drawTextElement(presenterView, modelId, (TextModel) listModel);
                    }
                    break;
                case IMAGE:
                    if (listModel instanceof ImageLayer) {
                        drawImageElement(presenterView, modelId, (ImageLayer) listModel);
                    }
                    break;
                case PARENT:
                    drawParentElement(presenterView, modelId, listModel);
                    break;
            }
        }

        return true;
    }

    /**
     * Adds a group model, then its children and animation. Child rows, including nested groups,
     * are added under the same layerId passed in, not under this group's own id. It always returns
     * true, even when the group is not added.
     */
    public boolean drawParentElement(GLESPresenterView presenterView, int layerId, OverlayComponent overlayComponent) {

        // The effect flag is false only when the text is exactly "N"; the image and text helpers
        // use the same rule.
        boolean hasEffect = overlayComponent.getText().compareTo("N") != 0;
        float modelX = overlayComponent.getCenterX();
        float modelY = overlayComponent.getCenterY();
        boolean isAdded = presenterView.addParentModel(layerId, overlayComponent.getLayerId(), overlayComponent.getFontSize(), modelX, modelY, overlayComponent.getAlpha(), overlayComponent.getScaleX(),
                overlayComponent.getBlendMode(), overlayComponent.getScaleY(),
                overlayComponent.getRotation(), overlayComponent.getOpacity(),
                overlayComponent.getShadowY(), overlayComponent.getShadowX(), hasEffect, overlayComponent.getWidth(), overlayComponent.getHeight(), overlayComponent.getTextColor(), 0);
        // When the presenter rejects the group, its children and animation are not drawn.
        if (!isAdded) {
            return true;
        }

        DesignDbHelper dbAdapter = DesignDbHelper.getInstance(VideoEncodeService.this);

        ArrayList listElements = dbAdapter.getChildModels(overlayComponent.getLayerId());
        for (int i = 0; i < listElements.size(); i++) {
            OverlayComponent listModel = (OverlayComponent) listElements.get(i);
            switch (listModel.getModel()) {
                case TEXT:
                    if (listModel instanceof TextModel) {
                        drawTextElement(presenterView, layerId, (TextModel) listModel);
                    }
                    break;
                case IMAGE:
                    if (listModel instanceof ImageLayer) {
                        drawImageElement(presenterView, layerId, (ImageLayer) listModel);
                    }
                    break;
                case PARENT:
                    drawParentElement(presenterView, layerId, listModel);
                    break;
            }
        }

        // Without an animation row the group keeps whatever default motion the presenter gives it.
        // With one, IN, OUT and LOOP each take their own pair of getters from the row, as written.
        ComponentStyle componentStyle = dbAdapter.getAnimation(overlayComponent.getLayerId());
        if (componentStyle != null) {
            presenterView.setModelAnimation(overlayComponent.getLayerId(), AnimationType.IN, componentStyle.getOpacity(), componentStyle.getScaleX());
            presenterView.setModelAnimation(overlayComponent.getLayerId(), AnimationType.OUT, componentStyle.getLayer(), componentStyle.getAlphaLevel());
            presenterView.setModelAnimation(overlayComponent.getLayerId(), AnimationType.LOOP, componentStyle.getBlendMode(), componentStyle.getScaleY());
        }
        return true;
    }

    /**
     * Adds one image child under layerId and returns whether the presenter accepted it; a null
     * layer returns false, and no sticker row returns false without drawing.
     */
    public boolean drawImageElement(GLESPresenterView presenterView, int layerId, ImageLayer imageLayer) {
        if (imageLayer == null) {
            return false;
        }

        boolean hasEffect = imageLayer.getText().compareTo("N") != 0;

        DesignDbHelper dbAdapter = DesignDbHelper.getInstance(VideoEncodeService.this);
        boolean isAdded = false;
        ComponentData componentData = dbAdapter.getStickerWithImage(imageLayer.getLayer());
        if (componentData != null) {
            String fileName;
            boolean isFromAsset;
            String style;

            // Storage images with a server subtitle use the cached copy. If it is missing, the
            // code falls back to "error_image.png" with style "asset". If found, it records the
            // file's last path segment back into the database, so "…/images/a.png" stores "a.png".
            // Without a subtitle, the stored content name is looked up as a local image file.
            if (componentData.getName().equals(BackgroundType.STORAGEIMAGE.name())) {
                if (componentData.getSubtitle() != null && !componentData.getSubtitle().isEmpty()){
                    fileName = MediaFileUtils.getCachedImagePath(VideoEncodeService.this, componentData.getSubtitle());
                    if (fileName == null) {
                        fileName = "error_image.png";
                        isFromAsset = false;
                        style = "asset";
                    } else {
                        style = "Image";
                        String[] pathElements = fileName.split(File.separator);
                        String updatedLocalPath = pathElements[pathElements.length-1];

                        DesignDbHelper.getInstance(VideoEncodeService.this).updateImageLocalPath(componentData.getTypeId(), updatedLocalPath);
                        isFromAsset = false;
                    }
                }else {
                    fileName = MediaFileUtils.findImageFile(VideoEncodeService.this, componentData.getContent());
                    isFromAsset = false;
                    style = "Image";
                }

            } else {
                // Other image types must exist as app assets; a missing asset falls back to
                // "error_image.png" and is logged as an exception, but drawing continues.
                if (MediaFileUtils.assetExists(VideoEncodeService.this, componentData.getContent())) {
                    fileName = componentData.getContent();
                    isFromAsset = true;
                }else {
                    fileName = "error_image.png";
                    isFromAsset = false;
                    String exceptionMessage = "Assets File not exist. ImageType : "+componentData.getName()+"LOCAL_FILENAME : "+componentData.getContent()+"SERVER_PATH : "+componentData.getSubtitle();
                    CrashLogger.logException(new RuntimeException(exceptionMessage), exceptionMessage);
                }
                style = "asset";
            }

            float modelX = imageLayer.getCenterX();
            float modelY = imageLayer.getCenterY();
            isAdded = presenterView.addImageModelAnimated(layerId, imageLayer.getLayerId(), imageLayer.getFontSize(), fileName, style, isFromAsset, null, componentData.getOpacity(), componentData.getScale(),
                    componentData.getAngle(), componentData.getOffsetX(), componentData.getPriority(), componentData.getMode(), componentData.getLayer(), modelX, modelY, imageLayer.getAlpha(),
                    imageLayer.getScaleX(), imageLayer.getBlendMode(), imageLayer.getScaleY(), imageLayer.getRotation(), imageLayer.getOpacity(),
                    imageLayer.getShadowY(), imageLayer.getShadowX(), hasEffect, imageLayer.getWidth(), imageLayer.getHeight(), imageLayer.getTextColor(), 0);
            // Animation and fit settings are applied only when the presenter accepted the model.
            if (isAdded) {
                ComponentStyle componentStyle = dbAdapter.getAnimation(imageLayer.getLayerId());
                if (componentStyle != null) {
                    presenterView.setModelAnimation(imageLayer.getLayerId(), AnimationType.IN, componentStyle.getOpacity(), componentStyle.getScaleX());
                    presenterView.setModelAnimation(imageLayer.getLayerId(), AnimationType.OUT, componentStyle.getLayer(), componentStyle.getAlphaLevel());
                    presenterView.setModelAnimation(imageLayer.getLayerId(), AnimationType.LOOP, componentStyle.getBlendMode(), componentStyle.getScaleY());
                }

                // Fit mode 1 applies the layer's scale mode. Fit mode 2 sets a bounds colour from
                // the wrap value, keeping only its RGB, so 0xFF336699 gives 51, 102, 153. A value
                // of 0 means no bounds colour, and other modes do nothing.
                if(imageLayer.getFitMode()==1){
                    presenterView.isModelOnPage(imageLayer.getLayerId(), imageLayer.getScaleMode());
                }else if(imageLayer.getFitMode()==2) {
                    int backgroundColor = imageLayer.getWrapMode();
                    if(backgroundColor!=0){
                        int bgRed = Color.red(backgroundColor);
                        int bgGreen = Color.green(backgroundColor);
                        int bgBlue = Color.blue(backgroundColor);
                        presenterView.setModelBounds(imageLayer.getLayerId(), bgRed, bgGreen, bgBlue);
                    }
                }
            }
        }

        return isAdded;
    }

    /**
     * Adds one text child under layerId. It returns true in every case, including a null layer and
     * a model the presenter rejects.
     */
    public boolean drawTextElement(GLESPresenterView presenterView, int layerId, TextModel textLayer) {
        if (textLayer == null) {
            return true;
        }
        // TextAlignment.valueOf throws IllegalArgumentException for a gravity string that names no
        // constant. That exception reaches SaveVideoTask's catch and cancels the save.
        Typeface fontStyle = MediaFileUtils.loadFont(VideoEncodeService.this, textLayer.getTextFont());
        boolean animate = textLayer.getText().compareTo("N") != 0;
        float modelX = textLayer.getCenterX();
        float modelY = textLayer.getCenterY();
        boolean isAdded = presenterView.addTextModel(layerId, textLayer.getLayerId(), textLayer.getFontSize(), textLayer.getText2(), fontStyle,
                textLayer.getTextColor2(), textLayer.getLineSpacing2(), textLayer.getLetterSpacing(),
                com.fennotro.openglpresenter.OpenGL.Models.TextModel.TextAlignment.valueOf(textLayer.getTextGravity()),
                textLayer.getShadowDx(), textLayer.getShadowDy(), textLayer.getShadowRadius(), textLayer.getShadowColor(), textLayer.getShadowOpacity(),
                (int) textLayer.getInternalWidthMargin(), (int) textLayer.getInternalHeightMargin(), modelX, modelY, textLayer.getAlpha(),
                textLayer.getScaleX(), textLayer.getBlendMode(), textLayer.getScaleY(), textLayer.getRotation(),
                textLayer.getOpacity(), textLayer.getShadowY(), textLayer.getShadowX(), animate, textLayer.getWidth(), textLayer.getHeight(), textLayer.getTextColor(), 0);
        if (isAdded) {
            int backgroundColor = textLayer.getBgColor();
            int bgOpacity = textLayer.getBgAlpha();
            int bgRed = Color.red(backgroundColor);
            int bgGreen = Color.green(backgroundColor);
            int bgBlue = Color.blue(backgroundColor);
            // A background colour of 0 forces the opacity to 0, so no box is drawn. Otherwise the
            // opacity comes from the separate bg alpha, and the colour's own alpha channel is
            // dropped.
            if (backgroundColor == 0)
                bgOpacity = 0;

            presenterView.setModelSpacing(textLayer.getLayerId(), bgRed, bgGreen, bgBlue, bgOpacity);

            DesignDbHelper dbAdapter = DesignDbHelper.getInstance(VideoEncodeService.this);
            ComponentStyle componentStyle = dbAdapter.getAnimation(textLayer.getLayerId());
            if (componentStyle != null) {
                presenterView.setModelAnimation(textLayer.getLayerId(), AnimationType.IN, componentStyle.getOpacity(), componentStyle.getScaleX());
                presenterView.setModelAnimation(textLayer.getLayerId(), AnimationType.OUT, componentStyle.getLayer(), componentStyle.getAlphaLevel());
                presenterView.setModelAnimation(textLayer.getLayerId(), AnimationType.LOOP, componentStyle.getBlendMode(), componentStyle.getScaleY());
            }
        }

        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("ServiceLogs", "onBind");
        return null;
    }

    /**
     * Creates the queue and registers the cancel receiver on the application context. On Android
     * 13 and later, RECEIVER_NOT_EXPORTED stops other apps from reaching it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ServiceLogs", "onCreate");
        templateIds = new ArrayList();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(cancelReceiver, new IntentFilter("introMergeCancelBroadcast"), RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(cancelReceiver, new IntentFilter("introMergeCancelBroadcast"));
        }
    }

    @Override
    public void onDestroy() {
        Log.i("ServiceLogs", "onDestroy");
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // call is guarded.
        try {
            getApplicationContext().unregisterReceiver(cancelReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ServiceLogs", "onStartCommand");
        if (intent != null) {

            // An intent with the "Notification" flag only re-posts the stored notification; on
            // Android 13 and later this needs POST_NOTIFICATIONS. If no request has set up
            // notifications yet, the service stops instead.
            if (intent.getBooleanExtra("Notification", false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        if (notificationManager != null) {
                            notificationManager.notify(ResourceCatalog.defaultId, notification);
                        } else {
                            stopForeground(true);
                            stopServiceAndKillProcess();
                        }
                    }
                } else {
                    if (notificationManager != null) {
                        notificationManager.notify(ResourceCatalog.defaultId, notification);
                    } else {
                        stopForeground(true);
                        stopServiceAndKillProcess();
                    }
                }
            } else {

                // An empty queue means this is the first request in this process, since the queue
                // only grows and the process is killed after the last template. Only this path
                // sets up notifications, enters the foreground and starts a task; later requests
                // just append and are picked up by the scan callback in order.
                if (templateIds.size() == 0) {
                    notificationManager = NotificationManagerCompat.from(this);
                    String s = getString(StringIds.tickerTitle) + " " + getString(StringIds.tickerSubtitle);

                    // Channels exist only from Android O; this one disables vibration and sound so
                    // that progress updates stay silent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = null;
                        channel = new NotificationChannel(channelId, "VIDEO_ENCODE", NotificationManager.IMPORTANCE_DEFAULT);

                        channel.enableVibration(false);
                        channel.setVibrationPattern(null);
                        channel.setSound(null, null);

                        notificationManager.createNotificationChannel(channel);
                        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(DrawableIds.notificationIcon)
                                .setTicker(s)
                                .setAutoCancel(true)
                                .setOngoing(true)
                                .setSound(null);

                    } else {
                        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(DrawableIds.notificationIcon)
                                .setTicker(s)
                                .setAutoCancel(true)
                                .setOngoing(true)
                                .setSound(null);
                    }

                    try {
                        // On Android 12 and later, FOREGROUND_SERVICE_IMMEDIATE shows the
                        // notification at once instead of letting the system defer it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            notificationBuilder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
                        }
                        notification = notificationBuilder.build();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(ResourceCatalog.defaultId, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Must follow the notification build, because startForeground needs the
                    // notification built above.
                    startForeground(ResourceCatalog.defaultId, notification);

                    // A missing templateId yields unsetVersion, for which buildTemplateScene
                    // returns null; the task then fails and cancels.
                    int templateId = intent.getIntExtra("templateId", DatabaseFileNames.unsetVersion);
                    showWatermark = intent.getBooleanExtra("showWatermark", true);
                    templateIds.add(templateId);

                    currentProcessIndex = 0;

                    SaveVideoTask task = new SaveVideoTask(templateId);
                    task.execute();
                } else {
                    int templateId = intent.getIntExtra("templateId", DatabaseFileNames.unsetVersion);
                    showWatermark = intent.getBooleanExtra("showWatermark", true);
                    templateIds.add(templateId);
                }
            }
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * Applies a page background chosen by the stored type name. valueOf throws for a name that is
     * not a BackgroundType. It always returns true.
     */
    public boolean applyBackground(GLESPresenterView presenterView, int modelId, ComponentData componentData, int modelOrder) {
        if (componentData != null) {
            switch (BackgroundType.valueOf(componentData.getName())) {
                case COLOR:
                    // The path holds a signed decimal ARGB int, for example "-16776961" is
                    // 0xFF0000FF, which gives red 0, green 0, blue 255 and alpha 255.
                    int color = Integer.parseInt(componentData.getPath());
                    int bgRed = Color.red(color);
                    int bgGreen = Color.green(color);
                    int bgBlue = Color.blue(color);
                    int alpha = Color.alpha(color);
                    presenterView.setModelCrop(modelId, bgRed, bgGreen, bgBlue, alpha);
                    break;
                case GRADIENT:
                    try {
                        // Gradient type 0 is drawn as a linear gradient at AngleInDegrees, and any
                        // other type as a radial gradient with Radius. Both keep only the colours'
                        // RGB. Malformed JSON or a missing key is logged and leaves no background.
                        JSONObject gradientObject = new JSONObject(componentData.getPath());

                        int gradientType = gradientObject.getInt("GradientType");
                        int startColor = gradientObject.getInt("StartColor");
                        int endColor = gradientObject.getInt("EndColor");
                        float radius = (float) gradientObject.getDouble("Radius");
                        int angle = gradientObject.getInt("AngleInDegrees");

                        if (gradientType == 0) {
                            int sR = Color.red(startColor);
                            int sG = Color.green(startColor);
                            int sB = Color.blue(startColor);
                            int eR = Color.red(endColor);
                            int eG = Color.green(endColor);
                            int eB = Color.blue(endColor);

                            presenterView.setModelTransform(modelId, sR, sG, sB, eR, eG, eB, angle, modelOrder);
                        } else {
                            int sR = Color.red(startColor);
                            int sG = Color.green(startColor);
                            int sB = Color.blue(startColor);
                            int eR = Color.red(endColor);
                            int eG = Color.green(endColor);
                            int eB = Color.blue(endColor);

                            presenterView.setModelRadialGradient(modelId, sR, sG, sB, eR, eG, eB, radius, modelOrder);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case WALLPAPER: {
                    // A bitmap that cannot be loaded is skipped, leaving the page without a
                    // wallpaper; the texture case below adds a weight and follows the same rule.
                    Bitmap bitmapImage = JniUtils.getEncryptedBitmap(VideoEncodeService.this, componentData.getContent());
                    if (bitmapImage != null)
                        presenterView.setPlaceholderBitmap(modelId, bitmapImage, modelOrder);
                }
                break;
                case TEXTURE: {
                    Bitmap bitmapImage = JniUtils.getEncryptedBitmap(VideoEncodeService.this, componentData.getContent());
                    if (bitmapImage != null)
                        presenterView.setModelTexture(modelId, bitmapImage, modelOrder, componentData.getWeight());
                    break;
                }
                case STORAGEIMAGE: {
                    String fileName;
                    String style = "Image";
                    boolean isPhotoType = false;

                    if (componentData.getName().equals(BackgroundType.STORAGEIMAGE.name())) {
                        // A sort order of 1 marks the image as a photo type; the error-image
                        // fallback clears that mark and switches the style to "asset".
                        isPhotoType = componentData.getSortOrder() == 1;
                        // Resolves the file the same way as drawImageElement: cached server copy
                        // with a database write-back, a fallback image, or a local file lookup by
                        // content name.
                        if (componentData.getSubtitle()!=null && !componentData.getSubtitle().isEmpty()){
                            fileName = MediaFileUtils.getCachedImagePath(VideoEncodeService.this, componentData.getSubtitle());
                            if (fileName == null) {
                                fileName = "error_image.png";
                                isPhotoType = false;
                                style = "asset";
                            } else {
                                String[] pathElements = fileName.split(File.separator);
                                String updatedLocalPath = pathElements[pathElements.length-1];
                                DesignDbHelper.getInstance(VideoEncodeService.this).updateImageLocalPath(componentData.getTypeId(), updatedLocalPath);
                            }
                        }else {
                            fileName = MediaFileUtils.findImageFile(VideoEncodeService.this, componentData.getContent());
                        }

                    } else {
                        if (MediaFileUtils.assetExists(VideoEncodeService.this, componentData.getContent())) {
                            fileName = componentData.getContent();
                            isPhotoType = componentData.getSortOrder() == 1;
                        }else {
                            fileName = "error_image.png";
                            String exceptionMessage = "Assets File not exist. ImageType : "+componentData.getName()+"LOCAL_FILENAME : "+componentData.getContent()+"SERVER_PATH : "+componentData.getSubtitle();
                            CrashLogger.logException(new RuntimeException(exceptionMessage), exceptionMessage);
                        }
                        style = "asset";
                    }

                    presenterView.updateModelImage(modelId, null, modelOrder, fileName, style, isPhotoType, componentData.getOpacity(), componentData.getScale(),
                            componentData.getAngle(), componentData.getOffsetX(), componentData.getMode(), componentData.getLayer());
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Any broadcast matching the "introMergeCancelBroadcast" filter cancels the whole queue;
     * extras are ignored.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelSaving();
        }
    };

    /**
     * Rebuilds the notification only when the value changes. The text shows a one-based position,
     * so "65%" at index 0 with two ids reads "65% (1/2)". On Android 13 and later, updates are
     * skipped without POST_NOTIFICATIONS.
     */
    protected void updateProgressNotification(String time, int progress) {
        if (lastProgress != progress) {
            lastProgress = progress;

            int loadedIndex = currentProcessIndex + 1;
            String s = time + " " + "(" + loadedIndex + "/" + templateIds.size() + ")";
            Log.d("SavingPercentage", "onProgressUpdate : " + s + " -- Progress : " + progress);

            // Completion is shown only at 100 on the last queued template; a 100 for an earlier
            // template takes the else branch and shows a full progress bar.
            if (progress == 100 && loadedIndex == templateIds.size()) {
                // Leaving the foreground removes the untagged progress notification. The
                // completion notice is posted with the tag "video", which Android treats as a
                // separate notification even with the same id.
                stopForeground(true);
                Intent intent = new Intent(this, MainActivityKC.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("fromNotification", true);
                /**
                 create the intent with pending intent flags.
                 create a activity stack builder of TaskStackBuilder class.
                 add this activity as parent stack and given intent activity as extra intent to open.
                 create an PendingIntent object and get the value from activity of stack builder.
                 */
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(MainActivityKC.class);
                stackBuilder.addNextIntent(intent);
                // Request code 0 with FLAG_UPDATE_CURRENT makes both branches reuse one
                // PendingIntent whose extras are replaced each time. FLAG_IMMUTABLE meets the
                // Android 12 rule that every PendingIntent declares its mutability.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(resultPendingIntent);
                notificationBuilder.addAction(DrawableIds.notificationIcon, getString(StringIds.notificationAction), resultPendingIntent);
                notificationBuilder.setContentText(getResources().getString(StringIds.savingComplete)).setProgress(0, 0, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    notificationBuilder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        notificationManager.notify("video", ResourceCatalog.defaultId, notificationBuilder.build());
                    }
                } else {
                    notificationManager.notify("video", ResourceCatalog.defaultId, notificationBuilder.build());
                }
            } else {
                // Notification failures are only logged so that progress reporting and encoding
                // continue.
                try {
                    Intent intent = new Intent(this, MainActivityKC.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("progress", true);
                    intent.putExtra("fromNotification", true);
                    /**
                     create the intent with pending intent flags.
                     create a activity stack builder of TaskStackBuilder class.
                     add this activity as parent stack and given intent activity as extra intent to open.
                     create an PendingIntent object and get the value from activity of stack builder.
                     */
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    stackBuilder.addParentStack(MainActivityKC.class);
                    stackBuilder.addNextIntent(intent);
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.setContentIntent(resultPendingIntent);

                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentText(s);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        notificationBuilder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            notificationManager.notify(ResourceCatalog.defaultId, notificationBuilder.build());
                        }
                    } else {
                        notificationManager.notify(ResourceCatalog.defaultId, notificationBuilder.build());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("Exception in Notification", e.getMessage() + "");
                }
            }
        }
    }
}
