/*
 * Drives an OpenGL scene from stored template data: a GLSurfaceView renderer forwards surface and
 * frame callbacks to a shared SceneManager, while one background HandlerThread builds the scene's
 * pages, backgrounds, text, images, nested groups and animations from DesignDbHelper2 records.
 * Callers start a load with loadTemplate or startTemplateLoad, and each new submission flags
 * earlier pending loads as cancelled; because the loader thread runs tasks one after another, a
 * cancelled task stops at its next check and reports back. Progress and completion are posted to
 * the Handler given on the first load and delivered to that call's LoadListener, both held weakly.
 * The SceneManager is used from both the GL thread and the loader thread, and release tears down
 * the renderer, the loader thread and the database helper in that order.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;

import androidx.core.content.ContextCompat;

import com.fennotro.serverstickermodule.JniUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.ColorIds;
import app.file.CrashLogger;
import app.file.DrawableIds;
import app.file.MediaFileUtils;
import app.design.DesignDbHelper;
import app.design.DesignDbHelper2;
import app.thumbnail.StringPair;
import app.model2.AiFieldDataTable;
import app.model2.BackgroundType;
import app.model2.ComponentData;
import app.model2.ComponentStyle;
import app.model2.ImageLayer;
import app.model2.LayoutOptions;
import app.model2.MediaItem;
import app.model2.OverlayComponent;
import app.model2.TextModel;
import com.fennotro.openglpresenter.OpenGL.Models.AnimationType;
import com.fennotro.openglpresenter.OpenGL.Models.TextModel.TextAlignment;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.Models.SceneManager;

/**
 * Renderer whose GL callbacks and loading entry points all work on one SceneManager; the loader
 * thread and its database helper are created lazily on the first load request.
 */
class SceneRenderer implements GLSurfaceView.Renderer {

    /**
     * Assigned once in the constructor and never replaced; the GL thread renders from it while
     * TemplateLoadTask fills it on the loader thread.
     */
    SceneManager sceneManager;

    /**
     * Held weakly so the renderer does not keep the context alive; the methods that read it
     * dereference it directly, and TemplateLoadThread's constructor throws if it has already been
     * cleared.
     */
    WeakReference contextRef;
    private final Object lock = new Object();
    /**
     * Set after the first thread start and never reset, so together with thread it limits creation
     * of the loader to one time; after release sets thread to null, startTemplateLoad neither
     * recreates the thread nor submits anything.
     */
    boolean threadStarted;
    TemplateLoadThread thread;
    /**
     * Database helper opened together with the loader thread, handed to every task as its data
     * source, and closed in release.
     */
    DesignDbHelper2 imageCache;

    /**
     * Builds the SceneManager immediately with the context from the weak reference and the
     * arguments 1f and 1f, so GL callbacks that arrive before any load already have a manager to
     * drive.
     */
    public SceneRenderer(Context context) {
        contextRef = new WeakReference<>(context);
        if(sceneManager == null) {
            sceneManager = new SceneManager((Context) contextRef.get(),
                    1f, 1f);

        }
    }

    /**
     * Reports the SceneManager's total duration, or 0 when there is no manager.
     */
    public float getSceneScale(){
        if(sceneManager !=null)
        {
            return sceneManager.getTotalDuration();
        }
        return 0f;
    }

    /**
     * Calls SceneManager.clearScene and returns its result, so invoking it empties the scene
     * rather than only querying it.
     */
    public boolean isSceneReady() {
        return sceneManager.clearScene();
    }

    /**
     * Draws one frame at the given time and view mode, passing 0 for the two trailing SceneManager
     * arguments; does nothing without a manager.
     */
    public void renderScene(GL10 gl,float time,ViewMode mode) {
            if(sceneManager != null) {
                sceneManager.renderFrame(time,mode,0,0);
            }
    }

    /**
     * Calls isSceneReady, which clears the scene through SceneManager, before queuing the load;
     * its return value is ignored, so a failed clear does not stop the load.
     */
    public void loadTemplate(String tag, int templateId, long seekTime, LoadListener listener,Handler handler,AiFieldDataTable table,boolean isProCheck) {
        isSceneReady();

        startTemplateLoad(tag,templateId, seekTime,listener,handler,table,isProCheck);
    }


    /**
     * On the first call creates and starts the loader thread and opens the DesignDbHelper2 it
     * reads from; the listener and handler of that first call are the ones the thread keeps, and
     * later calls' listener and handler arguments go unused. Every call then submits templateId,
     * which flags whatever loads are still pending as cancelled.
     */
    public void startTemplateLoad(String tag,int templateId, long seekTimeMs, LoadListener listener,Handler handler,AiFieldDataTable table,boolean isProCheck) {
        if(!threadStarted && thread ==null) {
            // The thread name is the tag with a -LT suffix and the thread is built with priority
            // 0; the constructor throws when the context has been collected.
            thread = new TemplateLoadThread(tag+"-LT", 0, listener, templateId,contextRef,handler);
            // The overridden start waits for the looper and creates the Handler that submitLoad
            // posts to, so it must run before the first submission.
            thread.start();
            imageCache = new DesignDbHelper2((Context)contextRef.get());
            threadStarted = true;
        }

        if(thread != null) {
            thread.submitLoad(templateId,imageCache,table,isProCheck);
        }
    }


    /**
     * Load callbacks, always invoked through the caller's Handler: onProgress with a rounded
     * progress value, and onLoadComplete at most once per task with the render time and the
     * cancelled and error flags. Their boolean results are ignored by the callers here.
     */
    interface LoadListener{
        boolean onProgress(int progress);
        boolean onLoadComplete(int templateId, float time, boolean wasCancelled, boolean didError);
    }



    /**
     * Single looper thread that runs template loads in submission order; it keeps the submitted
     * tasks so a new submission or cancelAll can flag them, and drops a task only when its
     * completion callback runs.
     */
    class TemplateLoadThread extends HandlerThread {
        Handler handler;
        /**
         * Tasks submitted and not yet reported complete; added by submitLoad and removed by
         * notifyLoadComplete, which runs on the caller's handler thread.
         */
        ArrayList<TemplateLoadTask> pendingTasks = new ArrayList<>();
        /**
         * Weak reference to the first caller's LoadListener, read by notifyLoadComplete and passed
         * to each new task.
         */
        WeakReference listenerRef;
        private WeakReference contextRef;
        int priority;
        /**
         * Weak reference to the caller's Handler; progress and results are posted to it, and once
         * it has been collected they are silently dropped.
         */
        private WeakReference handlerRef;

        /**
         * Throws a RuntimeException when the context reference is missing or already cleared; the
         * listener and handler are wrapped in weak references so this thread does not keep them
         * alive.
         */
        public TemplateLoadThread(String name, int priority, LoadListener listener,int templateId,WeakReference contextRef,Handler handler) {
            super(name,priority);
            this.listenerRef = new WeakReference(listener);
            this.priority = templateId;
            if(contextRef == null || contextRef.get() == null) {
                throw new RuntimeException("Context is Null");
            }
            this.contextRef = contextRef;
            this.handlerRef = new WeakReference(handler);

        }

        /**
         * Runs on the caller's handler thread: forwards the outcome to the listener if it is still
         * alive, then removes the finished task from pendingTasks and returns whether it was
         * there, logging how many remain.
         */
        private boolean notifyLoadComplete(Runnable runnable, int templateId, float time, boolean wasCancelled, boolean didError) {
            if(listenerRef !=null) {
                if(listenerRef.get() !=null) {
                    ((LoadListener) listenerRef.get()).onLoadComplete(templateId,time,wasCancelled,didError);
                }
            }
            boolean removed =  pendingTasks.remove(runnable);
            Log.i("RKLIFE", this.getName() + " Got Load Complete For Template Id" + templateId + " was Cancelled" + wasCancelled + " didError" + didError + "CurrentRunnables" + pendingTasks.size());

            return removed;
        }

        /**
         * Flags every pending task as cancelled before queuing the new one; earlier tasks still
         * get their turn on the looper but see the flag at their next check and post a cancelled
         * result, so only the newest submission runs through unless an earlier one had already
         * finished.
         */
        public void submitLoad(int templateId, DesignDbHelper2 imageCache, AiFieldDataTable aiDataFieldTable,boolean isProCheck) {
            Log.i("RKLIFE", this.getName() + " Submitting SceneManager for Loading Template Id" + templateId);
            for(int i = 0 ; i < pendingTasks.size(); i++) {
                pendingTasks.get(i).cancel();
            }
            // The listener may already have been collected; the task then wraps null and its
            // progress callbacks are skipped.
            TemplateLoadTask task = new TemplateLoadTask(templateId,this.contextRef,(LoadListener)listenerRef.get(),imageCache,aiDataFieldTable,isProCheck);
            pendingTasks.add(task);
            // handler is created in start, so a submission before the thread has started would
            // throw a NullPointerException.
            handler.post(task);
        }


        /**
         * Only sets each task's cancel flag and logs it; tasks stay in pendingTasks until their
         * completion callback removes them.
         */
        public void cancelAll() {
            for(int i = 0; i < pendingTasks.size(); i++) {
                pendingTasks.get(i).cancel();
                Log.i("RKLIFE",this.getName() +  " Cancelling template Id " + pendingTasks.get(i).templateId);
            }
        }

        /**
         * Runs arbitrary work on the loader thread after any queued template loads;
         * fetchValueAsync and fetchTextMetricAsync use it to reach the SceneManager off the GL
         * thread.
         */
        public void postTask(Runnable runnable) {
            handler.post(runnable);
        }

        @Override
        public int getThreadId() {
            return super.getThreadId();
        }

        /**
         * Looper.quit discards messages not yet delivered, so queued loads that have not started
         * never run or report.
         */
        @Override
        public boolean quit() {
            Log.i("RKLOAD"," Quitting Thread" + this.getThreadId());
            return super.quit();
        }

        @Override
        public boolean quitSafely() {
            return super.quitSafely();
        }

        /**
         * getLooper waits until the new thread has prepared its looper, so the Handler exists
         * before start returns.
         */
        @Override
        public void start() {
            super.start();
            Looper looper = this.getLooper();
            handler = new Handler(looper);

        }

        /**
         * One queued load of a single template. Each loading step polls the cancel flag, and
         * whenever a check trips the step returns false, so control unwinds to loadTemplate, which
         * reports the outcome.
         */
        class TemplateLoadTask implements Runnable {

            private final int templateId;
            /**
             * Lifecycle values written to state: idle at construction, loading when run starts and
             * done when it ends.
             */
            final int stateIdle = 0, stateLoading = 1,stateDone = 2;
            /**
             * volatile because submitLoad and cancelAll set it from the submitting side while the
             * loader thread reads it in isCancelled.
             */
            private volatile boolean cancelled;
            WeakReference contextRef;
            WeakReference listenerRef;
            DesignDbHelper2 cache;
            /**
             * Field data supplying user values for text placeholders; when null, text is drawn
             * unchanged.
             */
            AiFieldDataTable templateData;
            /**
             * When true, loadElement adds a watermark image to every page.
             */
            boolean isProCheck;
            int state = 0;

            /**
             * Entry point on the loader thread; a task already cancelled when it reaches the front
             * of the queue skips loading and only posts a cancelled result.
             */
            @Override
            public void run() {
                state = stateLoading;
                Log.i("RKLOAD"," thread" +getThreadId()  +"Loading Template Id" + templateId);
                if(!isCancelled()) {
                    loadTemplate(sceneManager,templateId,(Context) contextRef.get(),listenerRef,templateData);

                }
                else {
                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                    postCancelled();
                }

                state = stateDone;

            }

            public TemplateLoadTask(int templateId, WeakReference contextRef, LoadListener listener, DesignDbHelper2 designDbHelper, AiFieldDataTable table,boolean isProCheck) {
                this.templateId = templateId;

                this.contextRef = contextRef;
                this.listenerRef = new WeakReference(listener);
                this.cache = designDbHelper;
                this.templateData = table;
                this.isProCheck = isProCheck;
            }

            /**
             * Adds a group model, then loads each stored child through the same TEXT, IMAGE and
             * PARENT dispatch used for pages, recursing for nested groups, and finally applies the
             * group's in, out and loop animations. The result is overwritten by each child and
             * then by the loop-animation call, so it reflects the last step performed rather than
             * every child.
             */
            public boolean loadGroup(SceneManager manager, int pageHandle, OverlayComponent model, Context context, AiFieldDataTable table) {
                boolean success = false;
                // A getText value other than exactly "N" marks a blurred background; text and
                // image layers use the same rule.
                boolean isBlurBackground = model.getText().compareTo("N") != 0;
                // getAlpha and getScaleX act as the box width and height here, and the center is
                // shifted by half of each to reach the top-left corner; a center of (0.5, 0.5)
                // with size 0.2 by 0.4 gives (0.4, 0.3).
                float screenX = model.getCenterX()-(model.getAlpha()/2f) , screenY = model.getCenterY()-(model.getScaleX()/2f);


                if(!isCancelled())
                {
                    success = manager.addParentModel(model.getLayerId(), model.getFontSize(), pageHandle,
                            screenX, screenY, model.getAlpha(), model.getScaleX(), model.getBlendMode(),
                            model.getAlpha(), model.getScaleX(), model.getOpacity(), model.getShadowY(), model.getShadowX(),
                            isBlurBackground, model.getWidth(), model.getHeight(), model.getTextColor());
                }
                else
                {
                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                    return false;
                }
                // Children and animations are loaded only when addParentModel succeeded; otherwise
                // the group and everything below it is skipped with false.
                if(success) {
                    if(isCancelled()) {
                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                        return false;
                    }
                    // Children are looked up in the cache by the group's layer id.
                    ArrayList children = cache.getChildModels(model.getLayerId());
                    for (int i = 0; i < children.size(); i++) {

                        OverlayComponent childModel = (OverlayComponent) children.get(i);

                        switch (childModel.getModel()) {
                            case TEXT:
                                if(childModel instanceof TextModel) {
                                    try {
                                        // Pauses 1 ms and then reads the cancel flag directly
                                        // rather than through isCancelled, so this check skips
                                        // that method's own 5 ms sleep.
                                        Thread.sleep(1);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (cancelled) {
                                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                        return false;
                                    }
                                    // loadGroup receives the field table rather than a prepared
                                    // list, so for every text child it reloads the template record
                                    // and rebuilds the replacements; with a null table the text is
                                    // drawn unchanged.
                                    ArrayList replacements = null;
                                    MediaItem template = cache.getTemplate(templateId);
                                    if (table != null) {
                                        replacements = buildReplacements(table, template);
                                    }
                                    success = loadTextElement(manager, pageHandle, (TextModel) childModel, context, replacements);
                                }

                                break;
                            case IMAGE:
                                if(childModel instanceof ImageLayer) {
                                    if(isCancelled()) {
                                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                        return false;
                                    }
                                    success = loadImageElement(manager, pageHandle, (ImageLayer) childModel, context);
                                }
                                break;
                            case PARENT:
                                if(isCancelled()) {
                                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                    return false;
                                }
                                // Nested groups get the same field table, so their text children
                                // rebuild replacements the same way.
                                success = loadGroup(manager, pageHandle, childModel, context,table);
                                break;
                        }

                    }
                    if(isCancelled()) {
                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                        return false;
                    }
                    ComponentStyle componentModel = cache.getAnimation(model.getLayerId());
                    if (componentModel != null) {
                        if(isCancelled()) {
                            Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                            return false;
                        }
                        // The in, out and loop presets each take their two values from different
                        // ComponentStyle getters, and only the loop call's result is kept as the
                        // group's result.
                        manager.setModelAnimation(model.getLayerId(), AnimationType.IN, componentModel.getOpacity(), componentModel.getScaleX());
                        manager.setModelAnimation(model.getLayerId(), AnimationType.OUT, componentModel.getLayer(), componentModel.getAlphaLevel());
                        success = manager.setModelAnimation(model.getLayerId(), AnimationType.LOOP, componentModel.getBlendMode(), componentModel.getScaleY());
                    }
                }
                else
                {
                    return false;
                }
                return success;
            }

            /**
             * Works out where the layer's picture comes from, adds it as an IMAGE model, then
             * applies animations and an optional hue or colour tint. Returns false when the layer
             * or its image record is missing or a cancel is seen; otherwise the addImageModel
             * result, which the later steps do not change.
             */
            public boolean loadImageElement(SceneManager manager, int pageHandle, ImageLayer model, Context context) {
                boolean success = false;
                if (model != null) {
                    String filename = null;
                    String source = null;
                    boolean isAsset = false;
                    boolean isBlurBackground = model.getText().compareTo("N") != 0;
                    if(isCancelled()) {
                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                        return false;
                    }
                    // The image record is looked up by getLayer, not by the layer id used for the
                    // model and its animations.
                    ComponentData componentModel = cache.getStickerImage(model.getLayer());
                    if (componentModel != null) {
                        // Storage images prefer a cached download named by getSubtitle and fall
                        // back to a file found from getContent; any other type must be a bundled
                        // asset named by getContent.
                        if (componentModel.getName().equals(BackgroundType.STORAGEIMAGE.name())) {
                            if(componentModel.getSubtitle() !=null && !componentModel.getSubtitle().isEmpty()) {
                                filename = MediaFileUtils.getCachedImagePath(context,componentModel.getSubtitle());
                                // When a cached copy is found, its last path segment is written
                                // back through DesignDbHelper for this record's type id; a path
                                // ending in cache/abc.png stores abc.png.
                                if(filename !=null){
                                    String[] split = filename.split(File.separator);
                                    String tmpFileName = split[split.length - 1];
                                    DesignDbHelper.getInstance(context).updateImageLocalPath(componentModel.getTypeId(),tmpFileName);
                                }
                            }
                            else {
                                filename = MediaFileUtils.findImageFile(context,componentModel.getContent());
                            }
                            if (filename != null){
                                source = "Image";
                                isAsset = false;
                            } else {
                                filename = "error_image.png";
                                source = "asset";
                                isAsset = false;
                            }
                        } else if (MediaFileUtils.assetExists((Context) contextRef.get(), componentModel.getContent())) {
                            filename = componentModel.getContent();
                            source = "asset";
                            isAsset = true;
                        } else {
                            // An unknown asset is reported to CrashLogger with its type, local
                            // name and server path, and the error placeholder is used instead.
                            String message = "Assets File not exist. ImageType : " + componentModel.getName()
                                    + "LOCAL_FILENAME : " + componentModel.getContent()
                                    + "SERVER_PATH : " + componentModel.getSubtitle();
                            RuntimeException exception = new RuntimeException(message);
                            CrashLogger.logException(exception, message);
                            filename = "error_image.png";
                            source = "asset";
                            isAsset = false;
                        }
                        // As in loadGroup, getAlpha and getScaleX serve as width and height for
                        // turning the center into a top-left corner.
                        float width = model.getAlpha();
                        float height = model.getScaleX();
                        float screenX = model.getCenterX()-(width/2), screenY = model.getCenterY()-(height/2);
                        if(isCancelled()) {
                            Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                            return false;
                        }
                        // The image record supplies five values (getOpacity, getScale, getAngle,
                        // getOffsetX, getPriority) and the layer supplies position, size, blend
                        // mode and the rest; the bitmap argument is null, so the picture is
                        // identified only by filename, source and isAsset.
                        success = manager.addImageModel(ModelType.IMAGE, model.getLayerId(), model.getFontSize(), pageHandle,
                                filename,source,isAsset,null,
                                componentModel.getOpacity(), componentModel.getScale(), componentModel.getAngle(), componentModel.getOffsetX(), componentModel.getPriority(),
                                screenX, screenY, width, height, model.getBlendMode(), width, height, model.getOpacity(), model.getShadowY(), model.getShadowX(),
                                isBlurBackground, model.getWidth(), model.getHeight(), model.getTextColor());

                        // Animations and colour effects are applied only to a model that was
                        // added, and their results do not change the returned flag.
                        if (success) {
                            if(isCancelled()) {
                                Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                return false;
                            }
                            ComponentStyle componentModel2 = cache.getAnimation(model.getLayerId());
                            if(isCancelled()) {
                                Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                return false;
                            }
                            if (componentModel2 != null) {
                                manager.setModelAnimation(model.getLayerId(), AnimationType.IN, componentModel2.getOpacity(), componentModel2.getScaleX());
                                manager.setModelAnimation(model.getLayerId(), AnimationType.OUT, componentModel2.getLayer(), componentModel2.getAlphaLevel());
                                manager.setModelAnimation(model.getLayerId(), AnimationType.LOOP, componentModel2.getBlendMode(), componentModel2.getScaleY());
                            }
                            if(isCancelled()) {
                                Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                return false;
                            }
                            // getFitMode selects an effect: 1 sets a hue mode from getScaleMode, 2
                            // tints with the RGB channels of getWrapMode unless that colour is 0,
                            // and any other value adds none. For example 0xFF3366CC tints with red
                            // 51, green 102 and blue 204, dropping the alpha.
                            int fitToBox = model.getFitMode();
                            if(fitToBox == 1) {
                                int mode = model.getScaleMode();
                                manager.setImageHue(model.getLayerId(),mode);
                            } else if(fitToBox == 2) {
                                int overlayColor = model.getWrapMode();
                                if(overlayColor !=0) {
                                    manager.setImageColorFilter(model.getLayerId(),Color.red(overlayColor),Color.green(overlayColor),Color.blue(overlayColor));
                                }
                            }
                        }
                    }
                }
                return success;
            }

            /**
             * Adds a text model with its font, styling, shadow and margins after substituting
             * placeholders when a replacement list is given, then sets the background colour
             * behind the text and applies animations. Returns false for a null model or a cancel;
             * otherwise the addTextModel result.
             */
            public boolean loadTextElement(SceneManager manager, int pageHandle, TextModel model, Context context, ArrayList<StringPair> textReplacements) {
                boolean success = false;
                if (model != null) {
                    if(isCancelled()) {
                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                        return false;
                    }
                    // The typeface is resolved from getTextFont through MediaFileUtils before the
                    // first placement step.
                    Typeface typeface = MediaFileUtils.loadFont(context,model.getTextFont());
                    boolean isBlurBackground = model.getText().compareTo("N") != 0;
                    float width = model.getAlpha();
                    float height = model.getScaleX();
                    float screenX = model.getCenterX()-(width/2), screenY = model.getCenterY()-(height/2);
                    // getText2 holds the string to draw, while getText only decides the blur flag.
                    String textToDraw = model.getText2();
                    if (isCancelled()) {
                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                        return false;
                    }
                    if(textReplacements !=null) {
                        textToDraw = applyReplacements(textToDraw,textReplacements);
                    }
                    // TextAlignment.valueOf needs getTextGravity to be an exact constant name and
                    // throws IllegalArgumentException otherwise, which propagates out of the task
                    // uncaught. The margins are cast to int, so 12.7 becomes 12.
                    success = manager.addTextModel(model.getLayerId(), model.getFontSize(), pageHandle,
                            textToDraw, typeface,
                            model.getTextColor2(), model.getLineSpacing2(), model.getLetterSpacing(),
                            TextAlignment.valueOf(model.getTextGravity()),model.getShadowDx(), model.getShadowDy(), model.getShadowRadius(), model.getShadowColor(), model.getShadowOpacity(),
                            (int) model.getInternalWidthMargin(), (int) model.getInternalHeightMargin(),
                            screenX, screenY, width, height, model.getBlendMode(),
                            model.getAlpha(), model.getScaleX(), model.getOpacity(), model.getShadowY(), model.getShadowX(),
                            isBlurBackground, model.getWidth(), model.getHeight(), model.getTextColor(),
                            false);

                    if(success) {
                        int color = model.getBgColor();
                        int alpha = model.getBgAlpha();
                        if(isCancelled()) {
                            Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                            return false;
                        }
                        // The background colour is split into channels, and a colour of 0 forces
                        // alpha 0 whatever getBgAlpha holds; for example 0xFFFF0000 with alpha 128
                        // gives (255, 0, 0, 128).
                        manager.setTextPadding(model.getLayerId(),Color.red(color),Color.green(color),Color.blue(color),(color == 0) ? 0 : alpha);
                        if(isCancelled()) {
                            Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                            return false;
                        }
                        ComponentStyle componentModel = cache.getAnimation(model.getLayerId());
                        if (componentModel != null) {
                            if(isCancelled()) {
                                Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                return false;
                            }
                            manager.setModelAnimation(model.getLayerId(), AnimationType.IN, componentModel.getOpacity(), componentModel.getScaleX());
                            manager.setModelAnimation(model.getLayerId(), AnimationType.OUT, componentModel.getLayer(), componentModel.getAlphaLevel());
                            manager.setModelAnimation(model.getLayerId(), AnimationType.LOOP, componentModel.getBlendMode(), componentModel.getScaleY());
                        }
                    }
                }
                return success;
            }

            /**
             * Applies the page background chosen by the record's name, which
             * BackgroundType.valueOf must recognise or it throws. Returns false for a null record,
             * a bitmap that fails to load, bad gradient JSON, a cancel, or a type with no case;
             * otherwise the result of the SceneManager call.
             */
            public boolean loadBackground(SceneManager manager, int pageHandle, ComponentData componentModel, int layerOrder, Context context) {
                boolean success = false;
                if (componentModel != null) {
                    switch (BackgroundType.valueOf( componentModel.getName())) {
                        case WALLPAPER: {
                            // Wallpapers and textures are decoded through JniUtils from
                            // getContent; a null bitmap leaves success false.
                            Bitmap bitmap = JniUtils.getEncryptedBitmap(context, componentModel.getContent());
                            if (bitmap != null) {
                                if(isCancelled()) {
                                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                    return false;
                                }
                                // The wallpaper bitmap is passed directly with source "bitmap" and
                                // fixed placement values: offsets 0, scales 1 and trailing values
                                // 1 and 1.
                                success = manager.setPageBackgroundBitmap(pageHandle, bitmap, layerOrder,null, "bitmap", false, 0f, 0f, 1f, 1f,1,1);
                            }
                            break;
                        }
                        case TEXTURE:
                        {
                            if(isCancelled()) {
                                Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                return false;
                            }
                            Bitmap bitmap = JniUtils.getEncryptedBitmap(context, componentModel.getContent());
                            if (bitmap != null) {
                                if(isCancelled()) {
                                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                    return false;
                                }
                                // getWeight is passed as the tile setting for the texture.
                                success = manager.setPageBackgroundTile(pageHandle, bitmap, layerOrder,componentModel.getWeight());
                            }
                            break;

                        }

                        // Storage backgrounds follow the same lookup as storage images: a cached
                        // copy named by getSubtitle, else a file found from getContent, else the
                        // error placeholder. isAsset starts as whether getSortOrder is 1 and is
                        // reset to false on the fallback.
                        case STORAGEIMAGE: {
                            if(isCancelled()) {
                                Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                return false;
                            }
                            File imageFile = new File(componentModel.getContent());
                            String filename = "error_image.png";
                            String source = null;
                            boolean isAsset = false;
                            if (componentModel.getName().equals(BackgroundType.STORAGEIMAGE.name())) {
                                isAsset = componentModel.getSortOrder() == 1;
                                if(componentModel.getSubtitle() !=null && !componentModel.getSubtitle().isEmpty()) {
                                    filename = MediaFileUtils.getCachedImagePath(context,componentModel.getSubtitle());
                                    // Same write-back of the cached file's name as in
                                    // loadImageElement.
                                    if(filename !=null) {
                                        String[] split = filename.split(File.separator);
                                        String tmpFileName = split[split.length - 1];
                                        DesignDbHelper.getInstance(context).updateImageLocalPath(componentModel.getTypeId(),tmpFileName);
                                    }
                                }
                                else {
                                    filename = MediaFileUtils.findImageFile(context,componentModel.getContent());
                                }
                                if (filename != null){
                                    source = "Image";
                                } else {
                                    filename = "error_image.png";
                                    source = "asset";
                                    isAsset = false;
                                }
                            } else if (MediaFileUtils.assetExists((Context) contextRef.get(), componentModel.getContent())) {
                                filename = componentModel.getContent();
                                source = "asset";
                                isAsset = componentModel.getSortOrder() == 1;
                            } else {
                                String message = "Assets File not exist. ImageType : " + componentModel.getName()
                                        + "LOCAL_FILENAME : " + componentModel.getContent()
                                        + "SERVER_PATH : " + componentModel.getSubtitle();
                                RuntimeException exception = new RuntimeException(message);
                                CrashLogger.logException(exception, message);
                                source = "asset";
                            }
                            if(isCancelled()) {
                                Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                return false;
                            }
                            // Passes a filename rather than a bitmap, together with the record's
                            // opacity, scale, angle, offsetX, mode and layer values.
                            success = manager.setPageBackgroundBitmap(pageHandle, null, layerOrder,filename, source, isAsset, componentModel.getOpacity(), componentModel.getScale(), componentModel.getAngle(), componentModel.getOffsetX(),componentModel.getMode(),componentModel.getLayer());

                            break;
                        }
                        case COLOR: {
                            // getPath holds a decimal ARGB integer, and a non-numeric value throws
                            // NumberFormatException out of the task; for example -16777216 splits
                            // into red 0, green 0, blue 0 and alpha 255.
                            int val = Integer.parseInt(componentModel.getPath());
                            if(isCancelled()) {
                                Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                return false;
                            }
                            success = manager.setPageBorder(pageHandle, Color.red(val), Color.green(val), Color.blue(val), Color.alpha(val));
                            break;
                        }
                        case GRADIENT: {
                            try {
                                // The gradient is a JSON object with GradientType, StartColor,
                                // EndColor, Radius and AngleInDegrees; all five are read before
                                // branching, so any missing key throws JSONException, which is
                                // caught and leaves success false.
                                JSONObject obj = new JSONObject(componentModel.getPath());
                                int gradientType = obj.getInt("GradientType");
                                int startColor = obj.getInt("StartColor");
                                int endColor = obj.getInt("EndColor");
                                float radius = (float) obj.getDouble("Radius");
                                int angle = obj.getInt("AngleInDegrees");
                                // Type 0 uses setPageGradientScaled with the angle, and every
                                // other type uses setPageGradient with the radius; the alpha
                                // channels of both colours are dropped.
                                if (gradientType == 0) {
                                    if(isCancelled()) {
                                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                        return false;
                                    }
                                    success = manager.setPageGradientScaled(pageHandle, Color.red(startColor), Color.green(startColor), Color.blue(startColor), Color.red(endColor), Color.green(endColor), Color.blue(endColor), angle, layerOrder);
                                } else {
                                    if(isCancelled()) {
                                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                        return false;
                                    }
                                    success = manager.setPageGradient(pageHandle, Color.red(startColor), Color.green(startColor), Color.blue(startColor), Color.red(endColor), Color.green(endColor), Color.blue(endColor), radius, layerOrder);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;

                        }

                    }
                }

                return success;
            }

            /**
             * Loads every page of the template and then posts the result to the caller's handler.
             * Returns false and posts nothing when the template is missing. A load cancelled
             * before the pages start returns false and posts a cancelled result.
             */
            public boolean loadTemplate(SceneManager manager, int templateId, Context context, WeakReference listenerRef, AiFieldDataTable table) {
                boolean success = false;
                if(isCancelled()) {
                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                    postCancelled();
                    return false;
                }
                MediaItem templateModel = cache.getTemplate(templateId);
                if (templateModel == null)
                    return false;
                // The template id and its render time from getAlpha are stored before pages load,
                // so later completion callbacks report that time through getRenderTime.
                manager.setTemplate(templateId);
                manager.setRenderTime(templateModel.getAlpha());
                if(isCancelled()) {
                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                    postCancelled();
                    return false;
                }
                // getPriority selects the layout record whose rows and columns are passed to
                // getMovedComponents together with -1, -1 and true.
                LayoutOptions layoutModel = cache.getRatioModel(templateModel.getPriority());
                manager.getMovedComponents(layoutModel.getRows(),layoutModel.getColumns(),-1,-1,true);
                ArrayList<StringPair> stringPairs = null;

                // Replacements are built once here for text placed directly on pages; groups
                // rebuild their own from the table.
                if(table != null) {
                    stringPairs = buildReplacements(table,templateModel);

                }
                if(!isCancelled()) {
                    ArrayList pageComponents = cache.getPageModels(templateId);
                    OverlayComponent pageModel = null;
                    // Page loading is given 30 progress units split evenly, so 3 pages get 10
                    // each. With no pages the division yields float Infinity, the loop never runs
                    // and success stays false, so the load is reported as an error.
                    float maxPerCompProgress = 30f / pageComponents.size();


                    for (int i = 0; i < pageComponents.size(); i++) {
                        if(isCancelled()){
                            Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                            // an interrupted load never counts as a success
                            success = false;
                            break;
                        }
                        pageModel = (OverlayComponent) pageComponents.get(i);

                        // Each page overwrites success, so the reported outcome is that of the
                        // last page loaded.
                        success = loadElement(manager, pageModel, i, maxPerCompProgress, context,stringPairs);
                    }
                    // The scroll position is reset only after a successful load.
                    if (success) {
                        manager.resetScroll();
                    }

                    // The result is posted only while the caller's handler is alive; otherwise the
                    // task ends without any completion callback.
                    if(handlerRef !=null){
                        if(handlerRef.get() !=null) {
                            // a cancelled load is not reported as an error
                            if(isCancelled()) {
                                success = true;
                            }
                            // Copied into an effectively final local so the posted Runnable can
                            // read it; cancelled itself is read again when the callback runs.
                            boolean finalSuccess = success;
                            ((Handler)(handlerRef.get())).post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyLoadComplete(TemplateLoadTask.this, templateId,manager.getRenderTime(),cancelled,!finalSuccess);
                                }
                            });
                        }
                    }
                }
                else
                {
                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                    postCancelled();
                }
                Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " complete - was cancelled " + !success);
                return success;
            }


            /**
             * Maps each filled-in field row to a placeholder string stored on the template record:
             * Date uses getLanguage, Time getRegion, names containing rsvp getAudioUrl, names
             * containing venue getTimezone, the first row otherwise getBannerUrl, and every other
             * row getVideoUrl. Rows without a user value, and rows whose placeholder is null or
             * empty, add nothing.
             */
            private ArrayList buildReplacements(AiFieldDataTable table,MediaItem model)
            {
                ArrayList replacements = new ArrayList();
                for(int i =0;i < table.rows.size();i++) {
                    if(table.rows.get(i).userValue != null) {
                        StringPair pair ;
                        // The checks run in this order, so a Date or Time row at index 0 still
                        // uses its own placeholder rather than getBannerUrl; Date and Time match
                        // exactly and case-sensitively, while rsvp and venue match anywhere in the
                        // name in any case.
                        if(table.rows.get(i).fieldDisplayName.equals("Date")) {
                            pair = new StringPair();
                            pair.first = model.getLanguage();
                            pair.second = table.rows.get(i).userValue;
                            if(pair.first !=null && !pair.first.isEmpty()) {
                                replacements.add(pair);
                            }
                        }
                        else if(table.rows.get(i).fieldDisplayName.equals("Time")) {
                            pair = new StringPair();
                            pair.first = model.getRegion();
                            pair.second = table.rows.get(i).userValue;
                            if(pair.first !=null && !pair.first.isEmpty()) {
                                replacements.add(pair);
                            }
                        }
                        else if(table.rows.get(i).fieldDisplayName.toLowerCase().contains("rsvp")) {
                            pair = new StringPair();
                            pair.first = model.getAudioUrl();
                            pair.second = table.rows.get(i).userValue;
                            if(pair.first !=null && !pair.first.isEmpty()) {
                                replacements.add(pair);
                            }
                        }
                        else if(table.rows.get(i).fieldDisplayName.toLowerCase().contains("venue")) {
                            pair = new StringPair();
                            pair.first = model.getTimezone();
                            pair.second = table.rows.get(i).userValue;
                            if(pair.first !=null && !pair.first.isEmpty()) {
                                replacements.add(pair);
                            }
                        }
                        else if(i == 0) {
                            pair = new StringPair();
                            pair.first = model.getBannerUrl();
                            pair.second = table.rows.get(i).userValue;
                            if(pair.first !=null && !pair.first.isEmpty()) {
                                replacements.add(pair);
                            }
                        }
                        else {
                            pair = new StringPair();
                            pair.first = model.getVideoUrl();
                            pair.second = table.rows.get(i).userValue;
                            if(pair.first !=null && !pair.first.isEmpty()) {
                                replacements.add(pair);
                            }
                        }
                    }

                }
                return replacements;
            }

            /**
             * Replaces each placeholder found in the text, ignoring case, with its user value.
             * Detection uses the lower-cased original text, while replacement runs on the text as
             * already changed by earlier pairs. When the current text is unchanged by
             * upper-casing, the value is upper-cased to match, so "PARTY AT [VENUE]" with
             * ("[venue]", "Town Hall") becomes "PARTY AT TOWN HALL".
             */
            private String applyReplacements(String rawText, ArrayList<StringPair> textReplacements) {
                String replacedText = rawText;
                String ignoreCaseStainText = rawText.toLowerCase();
                for(int i = 0; i < textReplacements.size(); i++) {
                    if(ignoreCaseStainText.contains(textReplacements.get(i).first.toLowerCase())) {
                        boolean useUpperCase = replacedText.equals(replacedText.toUpperCase());
                        String replaceText = textReplacements.get(i).second;
                        if(useUpperCase) {
                            replaceText = replaceText.toUpperCase();
                        }
                        // placeholder and user value are matched and inserted literally
                        replacedText = replacedText.replaceAll("(?i)"+Pattern.quote(textReplacements.get(i).first),Matcher.quoteReplacement(replaceText));
                    }
                }
                return replacedText;
            }

            /**
             * Posts the value to the caller's handler, where the task's listener receives it if
             * still alive; nothing is sent once the handler is gone, and the method always returns
             * true.
             */
            private boolean reportProgress(int progressToReport) {
                if(handlerRef !=null){
                    if(handlerRef.get() !=null) {
                        ((Handler)(handlerRef.get())).post(new Runnable() {
                            @Override
                            public void run() {
                                if(listenerRef !=null) {
                                    if(listenerRef.get() !=null) {
                                        ((LoadListener) listenerRef.get()).onProgress(progressToReport);
                                    }
                                }
                            }
                        });
                    }
                }
                return true;

            }

            /**
             * Sleeps 5 ms before each read of the flag, so every check also slows the load;
             * loadTextElement alone makes at least four checks, about 20 ms. An interrupt is
             * caught and printed, and since sleep clears the interrupt status, the flag stays the
             * only stop signal.
             */
            boolean isCancelled() {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return cancelled;
            }

            /**
             * Only sets the flag and always returns true; a running task notices at its next check
             * and a queued task notices when run starts.
             */
            public boolean cancel() {
                cancelled = true;
                return true;
            }

            /**
             * Reports a cancellation to the listener through the caller's handler with
             * wasCancelled true and didError false, using the manager's current render time.
             */
            private void postCancelled() {
                if(handlerRef != null && handlerRef.get() != null) {
                    ((Handler)(handlerRef.get())).post(new Runnable() {
                        @Override
                        public void run() {
                            notifyLoadComplete(TemplateLoadTask.this, templateId, sceneManager.getRenderTime(), true, false);
                        }
                    });
                }
            }

            /**
             * Loads one page: registers it with addPage using its layer id as the handle, applies
             * the background and optional overlay bitmap, loads each child in stored order while
             * reporting progress, and finally adds the watermark when isProCheck is set. The
             * returned flag is whatever the last background, overlay or child step produced.
             */
            public boolean loadElement(SceneManager manager, OverlayComponent pageModel, int pageIndex, float percentageProgressIncrement, Context context, ArrayList<StringPair> textReplacements) {
                boolean success = false;
                int pageHandle = pageModel.getLayerId();
                // The addPage result is not checked, so loading continues even if the page could
                // not be added.
                manager.addPage(pageHandle, 0, 0, 1, 1, 0, pageModel.getHeight(),pageModel.getTextColor(),true);
                if(isCancelled()) {
                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                    return false;
                }
                ComponentData componentModel = cache.getDataImage(pageHandle);
                if(isCancelled()) {
                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                    return false;
                }
                success = loadBackground(manager, pageHandle, componentModel, pageModel.getOrder(), context);
                // A 1 ms pause between background and overlay, separate from the sleeps inside
                // isCancelled.
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(isCancelled()) {
                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                    return false;
                }
                ComponentData overlayModel = cache.getOverlayImage(pageHandle);
                if(overlayModel != null) {
                    if(isCancelled()) {
                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                        return false;
                    }
                    // The overlay bitmap is applied at the page's getTextAlpha level; if it fails
                    // to load, the background result stands.
                    Bitmap overlayBitmap = MediaFileUtils.loadBitmap(context, overlayModel.getContent(), false);
                    if(overlayBitmap !=null) {
                        if(isCancelled()) {
                            Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                            return false;
                        }
                        success = manager.setPageBackgroundBitmapOverlay(pageHandle, overlayBitmap, pageModel.getTextAlpha());
                    }
                }
                if(isCancelled()) {
                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                    return false;
                }
                ArrayList children = cache.getChildModels(pageHandle);
                float currentProgress = 0f;
                for (int i = 0; i < children.size(); i++) {
                    if(isCancelled()) {
                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                        return false;
                    }
                    // Progress within the page is the rounded percentage of children already
                    // started and is reported before each child, so 100 is never reached. With 15
                    // units per page, page index 1 and four children, the third child gives 50 and
                    // round(15 + 7.5) = 23.
                    currentProgress = (i == 0) ? 0f:Math.round(((float)i/children.size()) * 100f);
                    int progressToReport = Math.round(pageIndex * percentageProgressIncrement + currentProgress * percentageProgressIncrement / 100f);
                    reportProgress(progressToReport);
                    if(isCancelled()) {
                        Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                        return false;
                    }
                    OverlayComponent childModel = (OverlayComponent) children.get(i);
                    switch (childModel.getModel()) {
                        case TEXT:
                            if(childModel instanceof TextModel ) {
                                if(isCancelled()) {
                                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                    return false;
                                }
                                success =  loadTextElement(manager, pageHandle, (TextModel) childModel, context, textReplacements);
                            }
                            break;

                        case IMAGE:
                            if(childModel instanceof ImageLayer) {
                                if(isCancelled()) {
                                    Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                    return false;
                                }
                                success = loadImageElement(manager, pageHandle, (ImageLayer) childModel, context);
                            }
                            break;
                        case PARENT:
                            if(isCancelled()) {
                                Log.i("RKLOAD"," thread" +getThreadId() + "Loading Template Id" + templateId + " Cancelled");
                                return false;
                            }
                            // Groups on a page receive the task's field table rather than
                            // textReplacements and rebuild replacements themselves.
                            success = loadGroup(manager, pageHandle, childModel, context,templateData);
                            break;
                    }
                }

                // watermark placed above all children of the page
                if(isProCheck) {
                    Size screenSize = MediaFileUtils.getScreenSize((Context) contextRef.get());
                    Bitmap bitmap = BitmapFactory.decodeResource(((Context)contextRef.get()).getResources(),DrawableIds.watermark);
                    // Without a decodable watermark resource the page is left without a watermark.
                    if(bitmap !=null){
                        // targetWidth is a quarter of the screen width, 270 for a width of 1080;
                        // targetHeigth multiplies it by the bitmap's width-to-height ratio, so a
                        // 400 by 100 bitmap gives 1080.
                        int targetWidth = (int) (screenSize.getWidth() / 4f);
                        int targetHeigth = (int) (targetWidth * ((float) bitmap.getWidth() / bitmap.getHeight()));
                        // The bitmap is passed directly with source "bitmap" and handle -1; the
                        // page id is both pageHandle and modelID, the page's model height fills
                        // the blurRadius slot and the child count the parentId slot.
                        drawWatermark(pageHandle,-1,pageHandle,"","bitmap",false,bitmap,0f,0,1,1,0,targetWidth,
                                targetHeigth,
                                0.7f,0.9f,0.25f,0.1f,0f,0.25f,0.10f,255,0,0,true,0.0f,manager.getModelHeightById(pageHandle),
                                children.size(),300L);

                    }
                }

                return success;
            }

            /**
             * Adds the watermark as a WATERMARK image model sized from the bitmap and the parent's
             * rectangle, with referenceOffsetX as the width fraction. The x position is fixed at
             * 0.75, so with a fraction of 0.25 the right edge lands at 1.0, and top is chosen so
             * that top plus height equals 1.0. Returns false without a SceneManager, otherwise the
             * addImageModel result.
             */
            private boolean drawWatermark(int pageHandle, int handle,int modelID, String filepath, String source, boolean isAsset, Bitmap watermarkTemp, float x, float y, float scaleX, float scaleY, int type,int intrinsicWidth,int intrinsicHeight, float referenceWidth, float referenceHeight, float referenceOffsetX, float referenceOffsetY, float modelOffsetX, float modelOffsetY, float maxSizeX, int tintColor, int tintType, int createLayerBack, boolean isOverlay, float alpha, float blurRadius, int parentId,long duration) {
                if (sceneManager == null) {
                    return false;
                }
                float wideW = watermarkTemp.getWidth();
                float wideH = watermarkTemp.getHeight();
                // The third and fourth entries of the returned array are used as the parent width
                // and height.
                float[] parentWideRect = sceneManager.getModelRectInParent(modelID);
                float parentW = parentWideRect[2];
                float parentH = parentWideRect[3];
                // width is a fraction of the parent, height keeps the bitmap's aspect ratio
                float assetWidth = referenceOffsetX * parentW;
                // Height is normalised by the parent height: a 400 by 100 bitmap in a 1080 by 1920
                // parent gives width 270 and height 100 × 270 / 400 / 1920 ≈ 0.035, so top ≈
                // 0.965.
                float assetHeight = wideH * assetWidth / wideW / parentH;
                float top = 1.0f - assetHeight - 0.0f;
                return sceneManager.addImageModel(ModelType.WATERMARK, handle, modelID, pageHandle,
                        filepath, source, isAsset, watermarkTemp,
                        x, y, scaleX, scaleY, type,
                        0.75f, top, assetWidth / parentW, assetHeight,
                        modelOffsetX, modelOffsetY, maxSizeX,
                        tintColor, tintType, createLayerBack,
                        isOverlay, alpha, blurRadius,
                        parentId);
            }
        }
    }

    /**
     * Destroys the renderer, flags all loads cancelled, quits the loader looper and joins its
     * thread, which blocks the caller until the task in progress ends, then closes the database
     * helper. Because threadStarted stays true, later startTemplateLoad calls neither create a
     * thread nor submit. An interrupted join is rethrown as RuntimeException, which skips closing
     * the helper.
     */
    public void release() {
        sceneManager.destroyRenderer();
        if(thread != null) {
            thread.cancelAll();
            try {
                thread.quit();
                thread.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            thread = null;
        }
        if(imageCache != null) {
            imageCache.closeDatabase();
            imageCache = null;
        }
    }

    /**
     * Runs SceneManager.changeImage on the loader thread after any queued loads and hands the
     * returned value to listener.onProgress on that same thread, not the caller's. A prior load
     * must have created the thread; otherwise thread is null and this throws.
     */
    public void fetchValueAsync(final int modelId, final ComponentData content, final float imageScale, final GLTextureView.ProgressListener listener) {
        thread.postTask(new Runnable() {
            @Override
            public void run() {
                if (sceneManager != null) {
                    float duration = sceneManager.changeImage(modelId, content, imageScale);
                    listener.onProgress(duration);
                }
            }
        });
    }

    /**
     * Same pattern for replaceText: the text, font name and size go to the SceneManager on the
     * loader thread, and the result is delivered on that thread.
     */
    public void fetchTextMetricAsync(final String text, final String fontName, final float fontSize, final GLTextureView.ProgressListener listener) {
        thread.postTask(new Runnable() {
            @Override
            public void run() {
                if (sceneManager != null) {
                    float duration = sceneManager.replaceText(text, fontName, fontSize);
                    listener.onProgress(duration);
                }
            }
        });
    }

    /**
     * Every GL frame is rendered at time 0 in PREVIEW_PLAYING mode, with 0 for the two trailing
     * arguments.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        if(sceneManager != null) {
            sceneManager.renderFrame(0f, ViewMode.PREVIEW_PLAYING,0,0);
        }
    }

    /**
     * Fits the viewport to the new size before forwarding the change to the SceneManager; the log
     * records which template is set at that moment.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        if(sceneManager != null) {
            Log.i("RKPAGE","got SurfaceChanged width" + width + " height" + height + "SceneManager template is" + sceneManager.getTemplate());
            sceneManager.fitViewport(width, height);
            sceneManager.onSurfaceChanged(width, height);
        }
    }

    /**
     * After the manager sets up its GL state, the background colour comes from the glBackground
     * colour resource split into red, green and blue, with its alpha dropped.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        if(sceneManager != null) {
            sceneManager.onSurfaceCreated();
            int targetColor = ContextCompat.getColor((Context) contextRef.get(), ColorIds.glBackground);
            sceneManager.setBackgroundColor(Color.red(targetColor),Color.green(targetColor),Color.blue(targetColor));
        }
    }
}
