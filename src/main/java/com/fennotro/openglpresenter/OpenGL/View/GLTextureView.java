/*
 * Draws a scene with OpenGL ES 2 in a TextureView, keeping all EGL and GL calls on one
 * HandlerThread that setRenderer starts from the constructor. Surface, size, mode and time events
 * from the UI thread are posted to that thread's Handler. There, guardedRunAndDraw creates the EGL
 * context and surface lazily once drawing is possible. Loads go through
 * SceneRenderer.loadTemplate; when its listener reports success, drawFrame renders, swaps buffers
 * and advances a looping time while playing. Results reach an EditorCallback on the UI thread
 * through a weak reference.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLDebugHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.Choreographer;
import android.view.TextureView;

import app.file.CrashLogger;
import app.model2.AiFieldDataTable;
import app.model2.ComponentData;

import com.fennotro.openglpresenter.OpenGL.Models.SceneManager;
import com.fennotro.openglpresenter.OpenGL.Models.SceneManagerListener;

import java.io.Writer;
import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as its own SurfaceTextureListener, so the TextureView's surface lifecycle callbacks below
 * drive the render thread.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Created once in setRenderer, which the constructor calls, so methods that use it without a
     * null check rely on construction having finished.
     */
    private GLThread renderThread;
    /**
     * Built in the constructor after setRenderer. It is handed to the scene manager on the render
     * thread when a new EGL context first produces a surface.
     */
    private SceneManagerListener sceneListener;
    /**
     * These three are chosen by the setters or filled with defaults in setRenderer. EglHelper
     * reads them through the view's weak reference each time it creates a config, context or
     * surface.
     */
    private EGLConfigChooser eglConfigChooser;
    private EGLContextFactory eglContextFactory;
    private EGLWindowSurfaceFactory eglWindowSurfaceFactory;
    /**
     * Read in EglHelper.getGl, which runs whenever guardedRunAndDraw (re)creates the surface.
     */
    private int debugFlags;
    /**
     * Read by the default context factory when a context is made, and by ConfigSpecChooser once,
     * when the chooser is constructed.
     */
    private int eglContextClientVersion;
    private boolean preserveEglContextOnPause;
    /**
     * Handed to the render thread and EglHelper so they reach the view without keeping it alive.
     * Each use checks for null and skips its work when the view is gone.
     */
    private final WeakReference<GLTextureView> selfRef = new WeakReference<>(this);
    private SceneRenderer renderer;
    /**
     * Weak hold on the EditorCallback. Every post helper checks it on the UI thread and drops the
     * event when the callback has been collected.
     */
    WeakReference listenerRef;

    /**
     * Order matters here. The client version must be set before setRenderer, which rejects later
     * configuration. viewId and renderMode must also be stored first, because setRenderer copies
     * them into the new GLThread. Field initializers for viewId and renderMode run before this
     * body, so these assignments override them.
     */
    public GLTextureView(int id, Context context, EditorCallback listener, int renderMode) {
        super(context);
        initSurfaceListener();
        viewId = id;
        renderer = new SceneRenderer(getContext());
        listenerRef = new WeakReference(listener);
        setEGLContextClientVersion(2);
        this.renderMode = renderMode;
        setRenderer(renderer);
        initSceneListener();

    }

    // 0 renders on request, 1 renders continuously
    private int renderMode = 0;

    // The mode each frame is rendered in; an editing presenter changes it.
    ViewMode viewMode = ViewMode.PREVIEW_PLAYING;

    /**
     * The scene this view renders and its loader fills.
     */
    SceneManager getSceneManager() {
        return renderer.sceneManager;
    }

    /**
     * True only after a setPlaying(true) has been processed on the render thread; the thread's
     * flag is read directly from the caller's thread.
     */
    boolean isPlaying() {
        return renderThread != null && renderThread.renderingTimeEnabled;
    }

    /**
     * Part of the render thread's name, so it must be set before setRenderer starts the thread.
     */
    int viewId = 0;

    private void initSurfaceListener() {
        this.setSurfaceTextureListener(this);
    }


    private void initSceneListener() {

        // Forwards scene-loading progress and load start and finish events to the UI-thread
        // callback through the post helpers.
        sceneListener = new SceneManagerListener() {

            @Override
            public void isInitializing(boolean status) {

            }

            @Override
            public void onPageTimingChanged(int pageNum, float timing) {

            }

            @Override
            public void onTextImageChanged(int imageToLoad) {

            }

            @Override
            public void onParentImageChanged(int parentImageToLoad, Bitmap bitmapToLoad) {

            }

            @Override
            public void onPageImageChanged(int imageToLoad, Bitmap bitmapToLoad) {

            }

            @Override
            public void onTemplateImageChanged(Bitmap bitmapToLoad, int newTextureSlot, float isYesNo) {

            }

            @Override
            public void sceneLoadingProgress(int progress) {
                // scene loading covers the 30..100 part of the progress range
                postLoadProgress((int) (0.7f * progress + 30.0f));

            }

            @Override
            public void onTextModelFontSizeChanged(int whichModel, int fontSize) {

            }

            @Override
            public void onModelDimensionsChanged(int modelId, float leftX, float rightX, float bottomY, float topY, float halfWidth, float halfHeight, float centerX, float centerY, float zOffset, float width, float height, float isVisible, float alpha, float scale) {

            }

            @Override
            public void isSceneLoading(int componentId, boolean status, float totalTimeForScene) {
                Log.i("PREVIEWLOADING", "componentId: " + componentId + " status: " + status + " totalTimeForScene: " + totalTimeForScene);
                // true means a load began and only the component id is reported; false reports
                // completion together with the scene's total time.
                if (status){
                    postLoadStarted(componentId);
                }
                else{
                    postLoadComplete(componentId,(float) totalTimeForScene);

                }

            }

        };

    }

    @Override
    protected void finalize() throws Throwable {
        // Quits the render looper if the view is collected while the thread still runs; run()'s
        // finally block then releases the renderer and EGL state.
        try {
            if (renderThread != null) {
                renderThread.quitLooper();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Set the debug flags to a new value. Bit 1 checks for GL errors after each call,
     * bit 2 logs GL calls. The debug flags take effect whenever a surface is created.
     * The default value is zero.
     *
     * @param debugFlags the new debug flags
     */
    public void setDebugFlags(int debugFlags) {
        this.debugFlags = debugFlags;
    }

    /**
     * Get the current value of the debug flags.
     *
     * @return the current value of the debug flags.
     */
    public int getDebugFlags() {
        return debugFlags;
    }

    /**
     * Store whether the EGL context should be preserved when the GLTextureView is paused.
     * The default is false.
     *
     * @param preserveOnPause preserve the EGL context when paused
     */
    public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
        preserveEglContextOnPause = preserveOnPause;
    }

    /**
     * @return the stored preserve-on-pause flag
     */
    public boolean getPreserveEGLContextOnPause() {
        return preserveEglContextOnPause;
    }

    /**
     * Set the EGLContext factory.
     * This must be called before setRenderer() is called.
     *
     * @param factory
     */
    public void setEGLContextFactory(EGLContextFactory factory) {
        ensureRendererNotSet();
        eglContextFactory = factory;
    }

    /**
     * Set the EGLWindowSurfaceFactory.
     * This must be called before setRenderer() is called.
     *
     * @param factory
     */
    public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory) {
        ensureRendererNotSet();
        eglWindowSurfaceFactory = factory;
    }

    /**
     * Set the {@link EGLConfigChooser} to be used when the EGLContext is created.
     * This must be called before setRenderer() is called.
     *
     * @param configChooser
     */
    public void setEGLConfigChooser(EGLConfigChooser configChooser) {
        ensureRendererNotSet();
        eglConfigChooser = configChooser;
    }

    /**
     * Install a default EGLConfigChooser based on the specified parameters.
     * This must be called before setRenderer() is called.
     *
     * @param needDepth
     */
    public void setEGLConfigChooser(boolean needDepth) {
        // true asks for 8-bit red, green and blue, no alpha or stencil, and a depth buffer of at
        // least 16 bits.
        setEGLConfigChooser(new RgbComponentChooser(needDepth));
    }

    /**
     * Set the rendering time passed to the renderer. In render mode 0 a frame is requested.
     * @param timeToSet
     */
    public void setRenderingTime(float timeToSet){
        // The time is posted rather than set, so it applies on the render thread in order with
        // other queued work.
        renderThread.setRenderingTimeAsync(timeToSet);
            if(renderMode == 0)
                requestRender();

    }

    public float getRenderingTime(){
        // Reads the render thread's value from the caller's thread without posting, so it may not
        // yet reflect a setRenderingTime still queued.
        return renderThread.getRenderingTime2();
    }

    /**
     * drawFrame calls this after each frame drawn while playing. It hops to the UI thread to hand
     * the time to the callback's setZoom, which requires the view's context to be an Activity.
     */
    protected void postRenderingTime(float time) {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listenerRef != null && listenerRef.get() != null)
                    ((EditorCallback)listenerRef.get()).setZoom(time);

            }
        });
    }
    /**
     * The load listener calls this when a load ends in error, passing the failed component id to
     * isLayerLocked.
     */
    protected void postFrameEvent(final int index) {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listenerRef != null && listenerRef.get() != null)
                    ((EditorCallback)listenerRef.get()).isLayerLocked(index);

            }
        });
    }



    /**
     * Reached from isSceneLoading(false) with the component id and the scene's total time.
     */
    protected void postLoadComplete(final int id, final float totalTimeForScene) {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listenerRef != null && listenerRef.get() != null)
                    ((EditorCallback)listenerRef.get()).setLayerAlpha(id,totalTimeForScene);

            }
        });
    }

    protected void postLoadStarted(final int componentId) {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listenerRef != null && listenerRef.get() != null)
                    ((EditorCallback)listenerRef.get()).isLayerVisible(componentId);

            }
        });
    }

    /**
     * Fed both by raw renderer progress from the load listener and by the 30..100 value mapped in
     * sceneLoadingProgress.
     */
    protected void postLoadProgress(final int progress) {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listenerRef != null && listenerRef.get() != null)
                    ((EditorCallback)listenerRef.get()).canEditLayer(progress);

            }
        });
    }

    /**
     * Set the rendering mode: 1 renders continuously, any other value renders
     * only when a frame is requested. Defaults to the value given to the constructor.
     *
     * @param renderMode the new rendering mode
     */
    public void setRenderMode(int renderMode) {
        // The field changes at once for setRenderingTime's check, while the thread's own copy
        // changes only when the posted Runnable runs.
        this.renderMode = renderMode;
        renderThread.setRenderModeAsync(renderMode);
    }

    /**
     * Request that the renderer render a frame.
     * Must not be called before a renderer has been set.
     */
    public void requestRender() {
        renderThread.requestRender();
    }

    /**
     * Select the EGLContext client version used by the default EGLContextFactory
     * and the default EGLConfigChooser. Call it before calling {@link #setRenderer}.
     *
     * @param version The EGLContext client version to choose. Use 2 for OpenGL ES 2.0.
     */
    public void setEGLContextClientVersion(int version) {
        ensureRendererNotSet();
        eglContextClientVersion = version;
    }

    /**
     * Set the renderer associated with this view and start the thread that
     * calls the renderer. Missing EGL choosers and factories get their defaults.
     *
     * @param renderer the renderer to use to perform OpenGL drawing.
     */
    public void setRenderer(SceneRenderer renderer) {
        // Defaults are filled in only for pieces not set earlier. The default RgbComponentChooser
        // reads eglContextClientVersion when it is built, so the version must already be set.
        ensureRendererNotSet();
        if (eglConfigChooser == null) {
            eglConfigChooser = new RgbComponentChooser(true);
        }
        if (eglContextFactory == null) {
            eglContextFactory = new DefaultContextFactory();
        }
        if (eglWindowSurfaceFactory == null) {
            eglWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
        }
        this.renderer = renderer;

        // The thread receives viewId, renderMode and the weak self reference. start() also creates
        // its Handler, so posting works as soon as this returns.
        renderThread = new GLThread(viewId, selfRef, renderMode);
        renderThread.start();
    }

    public void setGLWrapper(GLWrapper wrapper) {
    }

    /**
     * Only stops the looper; renderer and EGL cleanup then happen in run()'s finally block on the
     * render thread. Always returns true.
     */
    public boolean quitRenderThread() {
        if (renderThread != null) {
            renderThread.quitLooper();
        }
        return true;
    }

    public void resumeRendering() {
        // Posts a resume, which also restarts a load left in the PAUSED state.
        renderThread.onResume();
    }

    public boolean setPlaying(boolean playing) {
        // Ignored once the thread has ended; true starts the rendering time advancing and false
        // freezes it. Always returns true.
        if (renderThread != null && renderThread.isAlive()) {
            renderThread.setPausedAsync(playing);
        }
        return true;
    }

    public void getNewScene(int componentId, ComponentData componentData, float dimens, ProgressListener listener) {
        // Both overloads go straight to the renderer from the caller's thread and are not posted
        // to the render thread here.
        renderer.fetchValueAsync(componentId, componentData, dimens, listener);
}
    public void getNewScene(String componentId, String layerName, float dimens, ProgressListener listener) {
        renderer.fetchTextMetricAsync(componentId, layerName, dimens, listener);

    }

    /**
     * Guards every configuration setter. The constructor calls setRenderer, so on a constructed
     * view these setters throw IllegalStateException. Only the setEGLContextClientVersion call
     * made inside the constructor, before setRenderer, gets through.
     */
    private void ensureRendererNotSet() {
        if (renderThread != null) {
            throw new IllegalStateException(
                    "setRenderer has already been called for this instance.");
        }
    }

    public void reload(int slotToLoad, AiFieldDataTable componentData, boolean texFlag) {
        // The flag is recorded immediately for a later resume, and the load itself is posted to
        // the render thread.
        renderThread.loadComponent(slotToLoad, componentData, texFlag);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Notifies the callback first, then clears the detach marker and posts a resume. The
        // resume retries context and surface creation if the other drawing conditions hold.
        if (listenerRef != null && listenerRef.get() != null )
            ((EditorCallback)listenerRef.get()).onAttachedToWindow();
        Log.d("GLTextureView", "onAttachedToWindow reattach =" +
                reattaching);
        reattaching = false;
        resumeRendering();
    }


    /**
     * Set on detach and cleared on attach; it only appears in a log line.
     */
    private boolean reattaching;

    @Override
    protected void onDetachedFromWindow() {
        Log.d("GLTextureView", "onDetachedFromWindow");

        reattaching = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh){
        super.onSizeChanged(w,h,oldw,oldh);
        // Sends the new size to the render thread, which rebuilds the EGL surface only if the size
        // actually differs, then queues a draw.
        renderThread.setSize(w, h);
        requestRender();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Posted so the surface flags change on the render thread, which then tries to create the
        // context and surface.
        renderThread.onSurfaceAvailable();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The EGL surface is released later on the render thread, while returning true tells
        // TextureView to release the SurfaceTexture itself.
        renderThread.onSurfaceLost();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Same path as onSizeChanged; repeating the same size leaves sizeChanged false and only
        // refits the viewport.
        renderThread.setSize(width, height);
        requestRender();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    /**
     * Render thread that owns the EGL context and runs all GL work through its Handler.
     */
    class GLThread extends HandlerThread {

        /**
         * The thread's own copy of the mode, written only on this thread. Mode 1 draws each vsync;
         * other values draw once per request.
         */
        private int renderMode;
        private final WeakReference viewRef;
        public GLThread(int viewId, WeakReference gltextureviewWeakReference, int conf) {
            // Runs at display priority, and the view id is embedded in the thread name that
            // appears in its log lines.
            super("View id" + viewId+  "-GL", Process.THREAD_PRIORITY_DISPLAY);
            Log.d("GLTextureView", "*** Starting GLThread ***");
            width = 0;
            height = 0;
            viewRef = gltextureviewWeakReference;
            this.renderMode = conf;
            // Listener passed to every loadTemplate call. Results for any component other than the
            // current componentId are only logged, so a superseded load never changes the state.
            loadListener = new SceneRenderer.LoadListener() {
                @Override
                public boolean onLoadComplete(int loadedComponentId, float loadStatus, boolean cancelled, boolean error) {

                    if(loadedComponentId == componentId) {
                            if (!cancelled && !error) {
                                GLTextureView view = (GLTextureView) viewRef.get();
                                if (view != null) {
                                    // The scene scale becomes the point at which the looping
                                    // rendering time wraps to 0, and loadStatus becomes the
                                    // starting time.
                                    renderingTimeLimit = view.renderer.getSceneScale();
                                    renderingTimeValue = loadStatus;
                                    renderState = RenderState.SUCCESSFUL;
                                    // Cleared so the next drawFrame refits the viewport and logs
                                    // how long the component's first frame took.
                                    componentLoaded = false;
                                    // Triggers the first frame of the new component even in
                                    // on-request mode.
                                    requestRender();

                                    Log.i("PREVIEWLOADING", "Load Complete for component Id " +  loadedComponentId + " Current Component is " + componentId);

                                }
                            }
                            else  {
                                // Cancelled loads only change the state, while errors also report
                                // the component id to the UI.
                                if (cancelled)
                                    renderState = RenderState.CANCELLED;
                                else {
                                    renderState = RenderState.ERROR;
                                    postFrameEvent(componentId);
                                }

                            }

                    }
                    else {
                        Log.e("RKLIFE", getName()  + "Load Complete for component Id " +  loadedComponentId + " but - " + "Current Component is " + componentId);
                        if(renderState != RenderState.NONE)
                        {

                        }
                    }

                    return true;
                }
                @Override
                public boolean onProgress(int progress) {
                    // Raw progress is forwarded unchanged, unlike the 30..100 mapping applied to
                    // scene-loading progress.
                    postLoadProgress(progress);
                    return true;
                }
            };

        }

        /**
         * All conditions must hold before any EGL work: not paused, a surface present and not
         * marked bad, and a positive size. The 0x0 size set in the constructor blocks drawing
         * until a size arrives through setSize.
         */
        private boolean canDraw (){
            return !paused && hasSurface && !surfaceBad && width > 0 && height > 0;
        }

        /**
         * Runs as the first posted Runnable, so Choreographer.getInstance binds to this thread's
         * looper and frame callbacks arrive here. EglHelper also exists before any surface work is
         * processed.
         */
        private void initOnThread (){
            choreographer = Choreographer.getInstance();
            eglHelper = new EglHelper(viewRef);
        }

        private boolean paused;
        private boolean hasSurface;
        private boolean haveEglContext;
        private boolean haveEglSurface;
        /**
         * Set when surface creation or a swap fails. It keeps canDraw false until a new surface
         * arrives through surfaceAvailable.
         */
        private boolean surfaceBad;
        /**
         * True only when a posted size differs from the stored one; it forces the surface to be
         * rebuilt on the next guarded pass.
         */
        private  boolean sizeChanged;
        /**
         * Enabled by setPausedAsync(true); while it is set, each drawn frame advances
         * renderingTimeValue.
         */
        private  boolean renderingTimeEnabled = false;
        float timeScale = 3.0f;
        /**
         * Id of the newest requested component. It starts at 0 with state NONE, so a first request
         * for id 0 does not start a load in loadComponentInternal.
         */
        private int componentId = 0;
        /**
         * drawFrame draws only in SUCCESSFUL. Loads and the load listener set the state, and
         * onResume reads it to restart a PAUSED load.
         */
        RenderState renderState = RenderState.NONE;
        private EglHelper eglHelper;
        private Handler handler;
        private Choreographer choreographer;
        /**
         * False until the first frame of the current component has been drawn.
         */
        boolean componentLoaded = false;

        /**
         * Time of the last rendering-time advance. It is reset when playing starts so that time
         * spent stopped is not counted.
         */
        private long lastFrameNanos;
        private GL10 gl;
        private int width;
        private int height;
        float renderingTimeValue = 0;
        /**
         * Wrap point for the rendering time, taken from the scene scale on each successful load.
         */
        float renderingTimeLimit = 0;
        /**
         * Dividing a System.nanoTime difference by this gives seconds; 500,000,000 ns becomes 0.5.
         */
        double nanosToUnits = 1000000000;
        private SceneRenderer.LoadListener loadListener;

        @Override
        public void run() {
            try {
                // HandlerThread.run prepares the looper and processes posted Runnables until
                // quitLooper. Cleanup then runs on this same thread, where the EGL context was
                // created.
                super.run();
            } finally {
                // clean up everything...
                notifyRendererFinished();
                releaseEglContext();
                releaseEglSurface();
            }
        }

        /**
         * Lets the renderer release its resources while still on the GL thread; skipped when the
         * view has been collected. Always returns true.
         */
        private boolean notifyRendererFinished (){
            GLTextureView view = (GLTextureView)viewRef.get();
            if(view != null) {
                view.renderer.isSceneReady();
                view.renderer.release();
            }
            return true;

        }

        @Override
        public void start() {
            // getLooper blocks until the new thread has prepared its looper, so the Handler exists
            // before start returns and before any caller can post.
            super.start();
            Looper handlerLooper = getLooper();

            handler = new Handler(handlerLooper) ;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initOnThread();
                }
            });
        }

        public float getRenderingTime2() {
            return renderingTimeValue;
        }

        private void setRenderingTimeValue(float timeFactor) {
            renderingTimeValue = timeFactor;
        }


        /**
         * finish2 destroys the context and terminates the display; clearing the flag makes a
         * second call do nothing.
         */
        private void releaseEglContext(){
            if (haveEglContext) {
                eglHelper.finish2();
                haveEglContext = false;
                Log.d("GLTextureView", "releasing EGL context because paused tid=" +  getId());
            }
        }

        /**
         * The flag is cleared so the next guardedRunAndDraw rebuilds the surface, while the
         * context is kept.
         */
        private void releaseEglSurface (){
            if (haveEglSurface) {
                Log.d("GLTextureView", "releasing EGL surface because paused tid=" + getId());

                haveEglSurface = false;

                eglHelper.destroySurface3();
            }
        }

        public void quitLooper() {
            // HandlerThread.getLooper returns null once the thread is no longer alive, so quitting
            // a finished thread does nothing.
            if (getLooper() != null)
                getLooper().quit();
        }

        /**
         * A new SurfaceTexture clears the bad-surface mark left by an earlier failure, and setup
         * is retried.
         */
        private void  surfaceAvailable() {
            hasSurface = true;
            surfaceBad = false;
            guardedRunAndDraw();
        }

        private void  resumeThread() {
            paused = false;
            guardedRunAndDraw();
        }

        /**
         * Only the EGL surface is released. The context survives, so a later surface reuses it
         * without onSurfaceCreated running again.
         */
        private void  surfaceLost() {
            if (hasSurface) {
                Log.d("GLTextureView","noticed surfaceView surface lost tid=" + getId());
                    releaseEglSurface();
            }
            hasSurface = false;
        }

        public void onSurfaceLost() {
            // These public entry points run on the caller's thread and post the real work, so the
            // state changes happen on the render thread in posting order.
            if (renderThread != null && renderThread.isAlive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceLost();
                    }
                });
            }
        }

        public void onResume() {
            if (renderThread != null && renderThread.isAlive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load left PAUSED is restarted with the stored component and flag
                        // before drawing resumes.
                        if(renderState == RenderState.PAUSED)
                        {
                            loadComponentInternal(componentId, pendingComponent,pendingLoadFlag);
                        }
                        resumeThread();
                    }
                });
            }
        }

        public void onSurfaceAvailable() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceAvailable();
                }
            });
        }


        /**
         * Sets up the EGL context and surface when drawing is possible and tells the renderer. A
         * new context triggers onSurfaceCreated and installs the scene listener. Every new
         * surface, including one rebuilt for a size change, triggers onSurfaceChanged. Failures
         * are caught, logged and sent to the callback's onTextChanged on the UI thread.
         */
        private void guardedRunAndDraw() {

            try {


                boolean needStart = false;

                // Snapshot taken before setup, so a draw is requested only when this pass is what
                // made drawing possible.
                boolean readyToDraw = readyToDraw();
                if (!canDraw()) {
                    return;
                }

                // An existing surface is rebuilt when the size changed, because createSurface2
                // destroys the old one first.
                if (!haveEglSurface || sizeChanged) {

                    if (!haveEglContext) {
                        // If start2 throws, haveEglContext stays false and the next pass tries
                        // again.
                        eglHelper.start2();
                        haveEglContext = true;
                        needStart = true;
                    }

                    gl = (GL10) eglHelper.getGl();
                    haveEglSurface = eglHelper.createSurface2();

                    // On failure canDraw turns false, blocking further passes until
                    // surfaceAvailable clears the mark.
                    surfaceBad = !haveEglSurface;
                    sizeChanged = false;
                    GLTextureView view = (GLTextureView) viewRef.get();
                    if (view != null) {
                        if (needStart) {
                            Log.d("GLTextureView", "onSurfaceCreated");
                            view.renderer.onSurfaceCreated(gl, eglHelper.eglConfig);
                            // The listener is attached only with a new context, so scene callbacks
                            // start once GL setup has run.
                            view.renderer.sceneManager.setSceneListener(sceneListener);
                        }
                        Log.d("GLTextureView", "onSurfaceChanged(" + width + ", " + height + ")");
                        view.renderer.onSurfaceChanged(gl, width, height);

                    }

                }

                if (!readyToDraw && readyToDraw()) {
                    requestRender();
                }

                Log.d("GLTextureView", "waiting tid=" + getId()
                        + " mHaveEglContext: " + haveEglContext
                        + " mHaveEglSurface: " + haveEglSurface
                        + " mPaused: " + paused
                        + " mHasSurface: " + hasSurface
                        + " mSurfaceIsBad: " + surfaceBad
                        + " mWidth: " + width
                        + " mHeight: " + height
                        + " mRenderMode: " + renderMode);


            } catch (Exception e) {
                // Any exception from EGL setup or the renderer ends this pass instead of ending
                // the render thread.
                CrashLogger.logException(e, "Exception");

                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listenerRef != null && listenerRef.get() != null)
                                ((EditorCallback) listenerRef.get()).onTextChanged(e.getMessage());

                        }
                    });

            }
        }

        /**
         * canDraw plus an existing context and surface; both drawFrame and the snapshot in
         * guardedRunAndDraw rely on it.
         */
        private boolean readyToDraw (){
            return (haveEglContext) &&
                    (haveEglSurface) &&
                    canDraw();
        }

        /**
         * Called from the UI thread; sizes sent after the thread has ended are ignored.
         */
        public void  setSize(final int w, final int h) {
            if (renderThread != null && renderThread.isAlive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sizeChangedInternal(w, h);
                    }
                });
            }
        }

        private void  sizeChangedInternal(int w, int h) {
            // Example: 1080x1920 followed by 1080x1920 leaves sizeChanged false, while a later
            // 1920x1080 sets it and the surface is rebuilt in the pass below.
            sizeChanged = width != w || height != h;
            width = w;
            height = h;
            GLTextureView view = (GLTextureView) viewRef.get();
            if (view != null) {
                // The viewport is refit for every posted size, whether it changed or not.
                view.renderer.sceneManager.fitViewport(width,height);
            }

            guardedRunAndDraw();

        }

        /**
         * One shared Runnable, so in mode 1 removeCallbacks can drop a draw still queued before
         * the next is posted. In other modes each request posts it again, and several draws can be
         * queued.
         */
        private final Runnable mExecuteDrawAction = new Runnable() {
            private int i = 0;
            @Override
            public void run() {

                drawFrame( "from mExecuteDrawAction");
            }
        };

        public void setRenderModeAsync(final int renderMode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setRenderModeInternal(renderMode);
                }
            });
        }

        private void setRenderModeInternal(int renderMode) {
            // calls to the GLThread should be read from within the same thread
            this.renderMode = renderMode;
            // Requesting a frame here starts the continuous loop when switching to mode 1, and
            // draws once otherwise.
            requestRender();
        }

        /**
         * true starts the time advancing from now and false stops it. lastFrameNanos is reset on
         * start so the first advance does not include time spent stopped.
         */
        public void setPausedAsync(final boolean streamPaused) {
            if (renderThread != null && renderThread.isAlive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!streamPaused) {
                            renderingTimeEnabled = false;
                        }
                        else {
                            lastFrameNanos = System.nanoTime();
                            renderingTimeEnabled = true;
                        }

                    }
                });

            }
        }

        /**
         * The new value replaces the time even while playing, and the next drawn frame continues
         * from it.
         */
        public void setRenderingTimeAsync(final float timeFactor) {
            if (renderThread != null && renderThread.isAlive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setRenderingTimeValue(timeFactor);

                    }
                });

            }
        }

        public void loadComponent(final int componentId, final AiFieldDataTable component, final boolean texFlag) {
            // Written on the caller's thread before posting, so onResume can reuse it for a PAUSED
            // reload.
            pendingLoadFlag = texFlag;
            if (renderThread != null && renderThread.isAlive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadComponentInternal(componentId, component,texFlag);
                    }
                });

            }
        }

        /**
         * Last component handed to loadTemplate; onResume resubmits it when the state is PAUSED.
         */
        private AiFieldDataTable pendingComponent;
        private boolean pendingLoadFlag;

        /**
         * Starts a load only for a new id, or when the current one was cancelled, is being
         * cancelled or is paused. Repeating the id of a SUBMITTED, SUCCESSFUL or ERROR load does
         * nothing: loading 5 twice while SUBMITTED ignores the second call. Nothing happens when
         * the view is gone.
         */
        private void loadComponentInternal(int componentId, AiFieldDataTable component, boolean texFlag) {

            GLTextureView view = (GLTextureView) viewRef.get();
        if( view != null ) {
            Log.i("RKLIFE",getName() + " Reloading Component Id" + componentId + "current Component Id is" + this.componentId + " current State" + renderState);
            if(componentId != this.componentId || renderState == RenderState.CANCELLED || renderState == RenderState.CANCEL_REQUESTED || renderState == RenderState.PAUSED) {
                this.componentId = componentId;

                // componentId changes before loadTemplate, so a result for the previous id that
                // arrives later fails the listener's id match and is only logged.
                pendingComponent = component;
                renderState = RenderState.SUBMITTED;
                componentLoaded = false;
                view.renderer.loadTemplate(getName(),this.componentId, getId(), loadListener, handler,component,texFlag);
            }
        }
    }

        /**
         * Draws only when ready and the current component loaded successfully; otherwise it
         * returns without drawing.
         */
        private void drawFrame(String origin) {

            Log.i("RKDraw",origin + "RenderMode is " + renderMode);


            if(!readyToDraw())
                return;
            // continuous mode schedules the next frame right away
            if (renderMode == 1) {
                // Scheduled before the state check, so the mode-1 loop keeps polling each vsync
                // while a load is pending. When not ready, no next frame is scheduled, and
                // guardedRunAndDraw restarts the loop once drawing becomes possible.
                requestRender();

            }

            Log.d("GLTextureView", "onDrawFrame tid=" +  getId());

            GLTextureView view = (GLTextureView) viewRef.get();
            if(view != null && renderState == RenderState.SUCCESSFUL) {


                long startTime = System.nanoTime();
                Log.i("FPSDrop"," time of Rendering"+(startTime - lastFrameNanos));

                Log.i("FPSDrop"," time of Frame Start"+startTime);
                // The first frame of a newly loaded component refits the viewport to the current
                // size.
                if(!componentLoaded)
                    view.renderer.sceneManager.fitViewport(width,height);

                view.renderer.renderScene(gl,renderingTimeValue, view.viewMode);

                if(!componentLoaded) {
                    Log.i("RKLIFE",getName() +  " Time to Load component "+ componentId + " is " + (System.nanoTime() - startTime) / nanosToUnits );
                    componentLoaded = true;
                    startTime = System.nanoTime();
                }


                // Swap errors only change EGL state; the time below still advances.
                int swapError = eglHelper.swapBuffers();

                switch (swapError) {
                    case EGL10.EGL_SUCCESS:
                        break;
                    case EGL11.EGL_CONTEXT_LOST:
                        Log.d("GLTextureView", "egl context lost tid=" + getId());
                        // Surface first, because finish2 clears eglDisplay, after which
                        // destroySurfaceIfAny would skip destroying the surface. Both flags end
                        // false, so the next guardedRunAndDraw pass rebuilds both.
                        releaseEglSurface();
                    releaseEglContext();
                        break;

                    default:
                        // Any other error marks the current surface as bad.
                        EglHelper.logEglWarning("GLTextureView", "eglSwapBuffers", swapError);
                        surfaceBad = true;
                        break;
                }
                // Adds the seconds elapsed since the last advance and wraps to 0 at the limit.
                // Example: limit 10, value 9.99 and 20 ms elapsed give 10.01, which resets to 0
                // rather than to 0.01.
                if(renderingTimeEnabled) {
                    renderingTimeValue += (float) ((System.nanoTime() - lastFrameNanos)/nanosToUnits);
                    if(renderingTimeValue >= renderingTimeLimit)
                        renderingTimeValue = 0;
                    lastFrameNanos = System.nanoTime();

                    postRenderingTime(renderingTimeValue);
                }
            }
        }

        /**
         * Called from the UI and render threads. In mode 1 the Choreographer callback runs on this
         * thread at the next vsync and only then posts the draw, which needs initOnThread to have
         * set the choreographer; other modes post the draw at once.
         */
        public void  requestRender() {

            // continuous mode waits for the next vsync, other modes draw at once
            if(renderMode == 1) {
                choreographer.postFrameCallback(new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long l) {
                        // Removing first keeps at most one draw queued from this path, even if
                        // several frame callbacks fire.
                        handler.removeCallbacks(mExecuteDrawAction);
                        handler.post(mExecuteDrawAction);

                    }
                });
            }
            else {
                handler.post(mExecuteDrawAction);
            }


        }
    }

    public interface GLWrapper {
    }

    /**
     * EglHelper treats a null or EGL_NO_SURFACE result as a failed surface.
     */
    public interface EGLWindowSurfaceFactory {
        void destroySurface2(EGL10 egl, EGLDisplay display, EGLSurface surface);

        /**
         * @return null if the surface cannot be constructed.
         */
        EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);
    }

    /**
     * createContext may return null or EGL_NO_CONTEXT, and start2 turns either into a
     * RuntimeException.
     */
    public interface EGLContextFactory {
        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);

        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);
    }

    /**
     * Called once for each new context in start2; the chosen config is also passed to
     * onSurfaceCreated and to every window surface.
     */
    public interface EGLConfigChooser {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    /**
     * Two-pass chooser: it counts matching configs, fetches them and lets the subclass pick one.
     * It throws IllegalArgumentException when the query fails, none match or none is picked.
     */
    private abstract class ConfigSpecChooser implements EGLConfigChooser {
        protected int[] configSpec;

        public ConfigSpecChooser(int[] configSpec) {
            this.configSpec = expandConfigSpec(configSpec);
        }


        /**
         * The client version is read at construction, so a chooser built before
         * setEGLContextClientVersion keeps the old spec. For version 2 the trailing EGL_NONE is
         * replaced. A 13-entry spec becomes 15 entries: the first 12 are copied, then
         * EGL_RENDERABLE_TYPE, the ES2 bit and a new EGL_NONE.
         */
        private int[] expandConfigSpec(int[] configSpec) {
            if (eglContextClientVersion != 2) {
                return configSpec;
            }
            int len = configSpec.length;
            int[] newConfigSpec = new int[len + 2];
            System.arraycopy(configSpec, 0, newConfigSpec, 0, len - 1);
            newConfigSpec[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
            newConfigSpec[len] = 4; /* EGL_OPENGL_ES2_BIT */
            newConfigSpec[len + 1] = EGL10.EGL_NONE;
            return newConfigSpec;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            // The first pass, with a null array, only fills num_config with the count.
            if (!egl.eglChooseConfig(display, configSpec, null, 0,
                    num_config)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }

            int numConfigs = num_config[0];

            if (numConfigs <= 0) {
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                    num_config)) {
                throw new IllegalArgumentException("eglChooseConfig#2 failed");
            }
            // eglChooseConfig treats sizes as minimums, so the subclass applies the exact checks.
            EGLConfig config = filterConfigs(egl, display, configs);
            if (config == null) {
                throw new IllegalArgumentException("No config chosen");
            }
            return config;
        }

        abstract EGLConfig filterConfigs(EGL10 egl, EGLDisplay display,
                                         EGLConfig[] configs);
    }

    private abstract class ComponentSizeChooser extends ConfigSpecChooser {
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;

        public ComponentSizeChooser(int redSize, int greenSize, int blueSize,
                                    int alphaSize, int depthSize, int stencilSize) {
            super(new int[] {
                    EGL10.EGL_RED_SIZE, redSize,
                    EGL10.EGL_GREEN_SIZE, greenSize,
                    EGL10.EGL_BLUE_SIZE, blueSize,
                    EGL10.EGL_ALPHA_SIZE, alphaSize,
                    EGL10.EGL_DEPTH_SIZE, depthSize,
                    EGL10.EGL_STENCIL_SIZE, stencilSize,
                    EGL10.EGL_NONE});
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }


        /**
         * Returns the first config, in EGL's order, whose depth and stencil are at least the
         * requested sizes and whose red, green, blue and alpha match exactly. With
         * RgbComponentChooser(true) that means depth of 16 or more and exactly 8/8/8/0, so a
         * config with 8-bit alpha is skipped.
         */
        @Override
        public EGLConfig filterConfigs(EGL10 egl, EGLDisplay display,
                                       EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = this.findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = this.findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if(d >= this.depthSize && s >= this.stencilSize) {
                    int r = this.findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = this.findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = this.findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = this.findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if(r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                        return config;
                    }
                }
            }

            return null;
        }

        private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            // Falls back to defaultValue when the query fails; the one-element array is reused
            // across calls.
            return egl.eglGetConfigAttrib(display, config, attribute, this.mValue)?this.mValue[0]:defaultValue;
        }

        private int[] mValue = new int[1];
    }

    private class RgbComponentChooser extends ComponentSizeChooser {
        public RgbComponentChooser(boolean withDepth) {
            super(8, 8, 8, 0, withDepth?16:0, 0);
        }
    }

    private class DefaultContextFactory implements EGLContextFactory {
        /**
         * Attribute key placed before the client version in the context attribute list.
         */
        private int EGL_CONTEXT_CLIENT_VERSION = 12440;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // With version 2 the list is the key, 2 and EGL_NONE, while version 0 passes no
            // attribute list at all.
            int[] attrib_list = new int[]{this.EGL_CONTEXT_CLIENT_VERSION, GLTextureView.this.eglContextClientVersion, EGL10.EGL_NONE};
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, GLTextureView.this.eglContextClientVersion != 0?attrib_list:null);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            // A failed destroy logs the display and context, then throws, ending the caller's
            // cleanup at this point.
            if(!egl.eglDestroyContext(display, context)) {

                Log.e("DefaultContextFactory", "display:" + display + " context: " + context);
                Log.i("DefaultContextFactory", "tid=" + Thread.currentThread().getId());
                EglHelper.throwEglException("eglDestroyContex", egl.eglGetError());
            }
        }
    }

    private static class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {
        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {

            EGLSurface result = null;
            try {
                // The SurfaceTexture is passed as the native window, and an
                // IllegalArgumentException is logged and turned into a null result.
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, (int[]) null);
            } catch (IllegalArgumentException e) {
                Log.e("GLTextureView", "eglCreateWindowSurface", e);
            }

            return result;
        }

        @Override
        public void destroySurface2(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }

    /**
     * States of the current component load. drawFrame draws only in SUCCESSFUL, and
     * loadComponentInternal restarts a load from CANCELLED, CANCEL_REQUESTED or PAUSED.
     */
    enum RenderState {
        NONE,
        SUBMITTED,
        CANCEL_REQUESTED,
        CANCELLED,
        SUCCESSFUL,
        ERROR, PAUSED;
    }

    /**
     * An EGL helper class.
     */
    private static class EglHelper {
        /**
         * The chooser and factories are read from the view on each use. When the view is gone,
         * context and surface creation fail instead.
         */
        private WeakReference viewRef;

        public EglHelper(WeakReference viewWeakRef){
            this.viewRef = viewWeakRef;
        }

        /**
         * Filled by start2; eglConfig also reaches onSurfaceCreated through the render thread.
         */
        EGL10 egl;
        EGLDisplay eglDisplay;
        EGLSurface eglSurface;
        EGLConfig eglConfig;
        EGLContext eglContext;

        /**
         * Initialize EGL and create the context.
         */
        public void  start2() {
            Log.w("EglHelper", "start() tid=" + Thread.currentThread().getId());
            /*
             * Get an EGL instance
             */
            egl = (EGL10) EGLContext.getEGL();

            /*
             * Get to the default display.
             */
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetDisplay failed");
            }

            /*
             * We can now initialize EGL for that display
             */
            int[] version = new int[2];
            if(!egl.eglInitialize(eglDisplay, version)) {
                throw new RuntimeException("eglInitialize failed");
            }
            // With the view collected both stay null, so the check below throws.
            GLTextureView view = (GLTextureView) viewRef.get();
            if (view == null) {
                eglConfig = null;
                eglContext = null;
            } else {
                eglConfig = view.eglConfigChooser.chooseConfig(egl, eglDisplay);
                eglContext = view.eglContextFactory.createContext(egl, eglDisplay, eglConfig);
            }

            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                eglContext = null;
                // throwOnError always throws, so start2 never returns normally without a context.
                throwOnError("createContext");
            }
            Log.w("EglHelper", "createContext " + eglContext + " tid=" + Thread.currentThread().getId());

            eglSurface = null;
        }

        /**
         * Create an egl surface for the current SurfaceTexture surface. If a surface
         * already exists, destroy it before creating the new surface.
         *
         * @return true if the surface was created successfully.
         */
        public  boolean createSurface2() {
            Log.w("EglHelper", "createSurface()  tid=" + Thread.currentThread().getId());
            /*
             * Check preconditions.
             */
            if (egl == null) {
                throw new RuntimeException("egl not initialized");
            }
            if (eglDisplay == null) {
                throw new RuntimeException("eglDisplay not initialized");
            }
            if (eglConfig == null) {
                throw new RuntimeException("mEglConfig not initialized");
            }

            // Any existing surface is released first, so a size change rebuilds the surface on the
            // same context.
            destroySurfaceIfAny();

            /*
             * Create an EGL surface we can render into.
             */

            GLTextureView view = (GLTextureView) viewRef.get();
            if(view != null) {
                try {
                    eglSurface = view.eglWindowSurfaceFactory.createWindowSurface(egl,
                            eglDisplay, eglConfig, view.getSurfaceTexture());
                } catch (UnsupportedOperationException e) {
                    eglSurface = null;
                }
            }
            else
                eglSurface = null;

            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                // Only EGL_BAD_NATIVE_WINDOW gets its own log line, and every failure returns
                // false.
                int error = egl.eglGetError();
                if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                    Log.e("EglHelper", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                }
                return false;
            }

            /*
             * Before we can issue GL commands, we need to make sure
             * the context is current and bound to a surface.
             */
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                /*
                 * Could not make the context current.
                 */
                logEglWarning("EGLHelper", "eglMakeCurrent", egl.eglGetError());
                // The new surface stays allocated and haveEglSurface becomes false, so the next
                // createSurface2 destroys it first.
                return false;
            }
            return true;
        }

        /**
         * Wraps the context's GL when either debug bit is set. Example: flags 3 give error checks
         * and call logging, flags 2 give logging with config flags 0, and flags 0 return the GL
         * unwrapped.
         */
        public GL getGl (){
            /*
             * Get and return the GL object.
             */
            GL gl = eglContext.getGL();
            GLTextureView view = (GLTextureView)viewRef.get();
            if(view != null) {
                // debug flag bit 1 checks GL errors, bit 2 logs GL calls
                if ((view.debugFlags & 3) != 0) {
                    int configFlags = 0;
                    Writer log = null;
                    if ((view.debugFlags & 1) != 0) {
                        configFlags |= GLDebugHelper.CONFIG_CHECK_GL_ERROR;
                    }
                    if ((view.debugFlags & 2) != 0) {
                        log = new LogWriter();
                    }
                    gl = GLDebugHelper.wrap(gl, configFlags, log);
                }
            }
            return gl;
        }

        /**
         * Display the current render surface.
         *
         * @return the EGL error code from eglSwapBuffers.
         */
        public int  swapBuffers (){
            // Returns eglGetError only on failure, so drawFrame can tell EGL_CONTEXT_LOST apart
            // from other errors.
            if (! egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                return egl.eglGetError();
            }
            return EGL10.EGL_SUCCESS;
        }

        public void  destroySurface3() {
            Log.w("EglHelper", "destroySurface()  tid=" + Thread.currentThread().getId());
            destroySurfaceIfAny();
        }

        /**
         * Unbinds the context before destroying, so the surface is not current while it is freed.
         * With no display only the reference is cleared, and the factory call is skipped when the
         * view is gone.
         */
        private  void  destroySurfaceIfAny() {
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                if (eglDisplay != null) {
                    egl.eglMakeCurrent(eglDisplay,
                            EGL10.EGL_NO_SURFACE,
                            EGL10.EGL_NO_SURFACE,
                            EGL10.EGL_NO_CONTEXT);
                    GLTextureView view = (GLTextureView) viewRef.get();
                    if (view != null) {
                        view.eglWindowSurfaceFactory.destroySurface2(egl, eglDisplay, eglSurface);
                    }
                }
                eglSurface = null;
            }
        }

        /**
         * Destroys the context through the view's factory, then terminates the display; both
         * fields become null, and a later start2 obtains them again.
         */
        public void  finish2() {
            Log.w("EglHelper", "finish() tid=" + Thread.currentThread().getId());
            if (eglContext != null) {
                GLTextureView view = (GLTextureView) viewRef.get();
                if (view != null) {
                    view.eglContextFactory.destroyContext(egl, eglDisplay, eglContext);
                }
                eglContext = null;
            }
            if (eglDisplay != null) {
                egl.eglTerminate(eglDisplay);
                eglDisplay = null;
            }
        }

        private  void  throwOnError(String function) {
            throwEglException(function, egl.eglGetError());
        }

        /**
         * Logs, then throws a RuntimeException whose message is built from the function name
         * alone.
         */
        public static void throwEglException(String function, int error) {
            String message = formatEglError(function, error);
            Log.e("EglHelper", "throwEglException tid=" + Thread.currentThread().getId() + " " + message);
            throw new RuntimeException(message);
        }

        public static void logEglWarning(String tag, String function, int error) {
            Log.w(tag, formatEglError(function, error));
        }

        public static String formatEglError(String function, int error) {
            return function + " failed";
        }
    }


    /**
     * Passed through getNewScene to the renderer's fetch calls.
     */
    interface ProgressListener {
        void onProgress(float progress);
    }


   /**
    * Writer given to GLDebugHelper for call logging. It collects characters and emits one verbose
    * log line per newline, dropping the newline itself. Example: writing glClear, a newline and
    * glFlush logs glClear and keeps glFlush buffered until the next newline, flush or close.
    */
   static class LogWriter extends Writer {

        @Override public void close() {
            flushBuilder();
        }

        @Override public void flush() {
            flushBuilder();
        }

        @Override public void write(char[] buf, int offset, int count) {
            for(int i = 0; i < count; ++i) {
                char c = buf[offset + i];
                if ( c == '\n') {
                    flushBuilder();
                }
                else {
                    builder.append(c);
                }
            }
        }

        private void flushBuilder() {
            // Empty lines are never logged, so a, two newlines and b logs only a and keeps b.
            if (builder.length() > 0) {
                Log.v("GLSurfaceView", builder.toString());
                builder.delete(0, builder.length());
            }
        }

        private StringBuilder builder = new StringBuilder();
    }
}
