/*
 * Runs an OpenGL ES 2 scene in a TextureView on a render thread that owns the EGL display, context
 * and window surface for the view's SurfaceTexture. Calls for time, mode, page, thumbnail and size
 * only store values and flags on that thread under its lock. The thread's loop picks them up, has
 * the SceneManager draw, swaps buffers and advances the time while playing. Results come back as
 * messages to a Handler on the looper that delivered onSurfaceTextureAvailable, which passes them
 * to a weakly held PreviewListener or to the SceneManager. The thread starts once the surface has
 * a nonzero size and ends after the surface is destroyed.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;

import app.file.CrashLogger;

import com.fennotro.openglpresenter.OpenGL.Models.SceneManager;
import com.fennotro.openglpresenter.OpenGL.Models.SceneManagerListener;
import com.fennotro.openglpresenter.OpenGL.Models.SceneManagerListenerImpl;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class GLPreviewTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static String TAG = "GL2TextureView";
    /**
     * Message codes for the handler. Each must stay distinct, because handleMessage tests
     * message.what against them one after another. The render thread and the scene listeners send
     * them.
     */
    private final int MSG_STATE = 0;
    private final int MSG_TIME = 1;
    private final int MSG_PAGE = 2;
    private final int MSG_RESET_MODE = 3;
    private final int MSG_THUMBNAIL=4;
    private final int MSG_FONT_SIZE=5;
    private boolean surfaceReady=false;
    /**
     * When true, each pass of the render loop blocks in waitForSignal before it draws.
     */
    private boolean pendingRedraw=false;
    private Runnable renderRunnable;
    private RenderThread renderThread;
    /**
     * Time as last known on the UI side. It is set by setRenderTime and by MSG_TIME and
     * MSG_RESET_MODE from the render thread.
     */
    float currentTime;
    private Handler handler;
    private SceneManager sceneManager;
    /**
     * UI-side copy of the mode. The render thread keeps its own renderMode, and MSG_RESET_MODE
     * sets this copy back to EDIT when a selective preview ends.
     */
    ViewMode viewMode;
    float previewTime=0;
    SceneManagerListener sceneListener;
    GLThreadNativeListener glListener;
    /**
     * Held weakly so this view does not keep the listener alive. Every use checks both the
     * reference and get() for null, and the reference stays null when no listener was given.
     */
    WeakReference listenerRef;
    WeakReference contextRef;
    /**
     * Set from the UI thread by requestSceneUpdate and cleared by the render loop. The loop then
     * calls sceneManager.updateThumbnail once, however many requests arrived since its last pass.
     */
    volatile boolean pendingSceneUpdate=false;
    float lastRenderTime=0;

    /**
     * Starts in EDIT mode. Rendering does not begin here but in onSurfaceTextureAvailable, which
     * this constructor registers itself for.
     */
    public GLPreviewTextureView(Context context, SceneManager sceneManager, PreviewListener previewListener) {
        super(context);
        viewMode =ViewMode.EDIT;
        if(previewListener!=null){
            listenerRef=new WeakReference(previewListener);
        }
        contextRef=new WeakReference(context);
        setSurfaceTextureListener(this);
        this.sceneManager = sceneManager;
        logInit(context.getPackageResourcePath());
    }

    private void logInit(String path) {
        Log.i("GLESRenderer", " init " + Thread.currentThread().getName());
    }

    /**
     * Forwards only while a render thread exists. Calls made before the surface is available are
     * dropped, not queued.
     */
    public void setPageIndex(int pageIndex) {
        if (this.renderThread != null) {
            this.renderThread.setSelectedPage(pageIndex);

        }
    }

    /**
     * Passes the value to the thread as the thumbnail time. The next loop pass captures a
     * thumbnail at that time and posts MSG_THUMBNAIL. The call is dropped while no thread exists.
     */
    public void setZoom(float zoom) {
        if (this.renderThread != null) {
            this.renderThread.setThumbTime(zoom);

        }
    }

    /**
     * Selective preview needs a start and a duration, so it is rejected here and must go through
     * enterSelectivePreview. The UI-side mode is stored even without a thread, but a thread
     * started later begins in EDIT and does not read it.
     */
    public void setViewMode(ViewMode mode) {
        if(mode==ViewMode.SELECTIVE_PREVIEW){
            throw new RuntimeException("Please use setModeToSelectivePreview");
        }
        if(!(viewMode==ViewMode.SELECTIVE_PREVIEW&&mode==ViewMode.SELECTIVE_PREVIEW)) {
            viewMode = mode;
            Log.i("ViewMode", "Main Thead set Mode " + viewMode);
            if (this.renderThread != null) {
                renderThread.setViewMode(viewMode);
            }
        }
    }

    /**
     * Sets the mode on both sides. The thread saves its current time to return to after the range,
     * unless it was already in selective preview. Always returns false.
     */
    public boolean enterSelectivePreview(float startTime, float duration) {
        viewMode = ViewMode.SELECTIVE_PREVIEW;
        if (this.renderThread != null) {
            renderThread.setSelectiveMode(startTime,duration);
        }
        return false;
    }

    /**
     * Kept in currentTime even without a thread, but a newly started thread begins at time 0 and
     * does not read this value.
     */
    public void setRenderTime(float time) {
        currentTime = time;
        if (this.renderThread != null) {
            renderThread.setRenderTime(currentTime);
        }
    }

    /**
     * Returns true only when a thread exists to take the request; the update then runs on the next
     * loop pass.
     */
    public boolean markSceneChanged(){
        if(renderThread!=null){
            renderThread.requestSceneUpdate();
            return true;
        }
        return false;
    }

    /**
     * Size reaches the thread both from view layout and from the SurfaceTexture callback. Either
     * path sets sizeChanged, so the loop recreates the EGL surface at the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(this.renderThread!=null){
            this.renderThread.setSurfaceSize(w,h);
        }
    }

    /**
     * A zero width or height is ignored here. onSurfaceTextureSizeChanged calls back in once a
     * real size arrives, and the thread starts then.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (width > 0 && height > 0) {
            // Bound to the calling thread's looper, so messages from the render thread run there.
            // The handler must exist before the listeners and the thread are created, since all of
            // them post to it.
            this.handler = new Handler(Looper.myLooper()) {
                public void handleMessage(Message message) {
                    // State 1 means playback reached the end in full preview and is reported as
                    // FULL_PREVIEW_PAUSED; any other value is reported as EDIT. Only the listener
                    // is told; viewMode is not changed here.
                    if (message.what == MSG_STATE) {
                        int toggleState = (int) message.obj;
                        if(listenerRef!=null&&listenerRef.get()!=null) {
                            if (toggleState == 1) {
                                ((PreviewListener) listenerRef.get()).onViewModeChanged(ViewMode.FULL_PREVIEW_PAUSED);
                            } else {
                                ((PreviewListener) listenerRef.get()).onViewModeChanged(ViewMode.EDIT);
                            }
                        }
                    }
                    // Sent when a selective preview range ends. The message object is the restored
                    // time.
                    if(message.what==MSG_RESET_MODE){
                        currentTime=(float) message.obj;
                        viewMode=ViewMode.EDIT;
                       if(listenerRef!=null&&listenerRef.get()!=null) {
                            ((PreviewListener) listenerRef.get()).onViewModeChanged(viewMode);
                        }
                    }
                    if (message.what == MSG_TIME) {
                        currentTime = (float) message.obj;
                        if(listenerRef!=null&&listenerRef.get()!=null) {
                            ((PreviewListener) listenerRef.get()).onRenderTimeChanged(currentTime);
                        }
                    }
                    // The page index is passed on to sceneManager.onModelBitmapChanged.
                    if (message.what == MSG_PAGE) {
                        int pageIndex = (int) message.obj;
                        sceneManager.onModelBitmapChanged(pageIndex);
                    }
                    // The listener gets the index from the message and 0 as the value.
                    if(message.what==MSG_FONT_SIZE){
                        if(listenerRef!=null&&listenerRef.get()!=null) {
                            int pageIndex = (int) message.obj;
                            ((PreviewListener) listenerRef.get()).onTextModelFontSizeChanged(pageIndex,0);
                        }
                    }
                    // Status 0 carries a bitmap and status 1 carries none. A null response is only
                    // logged.
                    if (message.what == MSG_THUMBNAIL) {
                        ThumbnailResponse response=(ThumbnailResponse)message.obj;
                        if(response!=null){
                            sceneManager.onTemplateThumbnail(response.bitmap,response.status,response.time);
                        }
                        else{
                            CrashLogger.logException(new RuntimeException("GL Thread thumbnailResponse is NULL"),"GL Thread thumbnailResponse is NULL");
                            Log.i("RBTest","GL Thread thumbnailResponse is NULL");
                        }
                    }
                }
            };
            // The scene listener and the GL listener each get this handler plus the codes to post
            // with. Both are installed on the SceneManager before the thread starts, so they are
            // in place for its first frame.
            sceneListener = new SceneManagerListenerImpl(listenerRef, handler, MSG_PAGE, MSG_FONT_SIZE);
            sceneManager.setSceneListener(sceneListener);
            glListener = new GLThreadNativeListenerImpl(sceneManager, handler, MSG_PAGE);
            sceneManager.setGLListener(glListener);
            // Started only after the handler is set, because the loop posts to it without a null
            // check.
            this.renderThread = new RenderThread(surface);
            this.renderThread.start();
            surfaceReady=true;
        }

    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself. The thread only
     * gets a flag here; it leaves its loop at the next check and releases EGL and the
     * SurfaceTexture on its own thread.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.renderRunnable);
        }
        this.surfaceReady=false;
        if (this.renderThread != null) {
            this.renderThread.requestStop();
        }
        return false;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Having no thread yet means the available callback came with a zero size. This size
        // change is then treated as the first available surface.
        if (this.renderThread == null) {
            onSurfaceTextureAvailable(surface, width, height);
            return;
        }
        this.renderThread.setSurfaceSize(width, height);
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private long startNanos=0;
    private int frameSkip=1;

    /**
     * A HandlerThread used as a plain thread: run is overridden with its own loop, so no Looper is
     * prepared and no messages can be posted to it. Every EGL call happens on this thread. The
     * setters are synchronized on it and set volatile flags that the loop reads.
     */
    private class RenderThread extends HandlerThread {

        private EGL10 egl;
        private EGLDisplay eglDisplay;
        private EGLConfig eglConfig;
        private EGLSurface eglSurface;
        private EGLContext eglContext;
        private final SurfaceTexture surface;
        int targetFps=60;
        private volatile boolean stopped;
        /**
         * Taken from the view when the thread is constructed. sizeChanged starts true, so the
         * first loop pass recreates the surface and reports this size to the SceneManager.
         */
        private int width = GLPreviewTextureView.this.getWidth();
        private int height = GLPreviewTextureView.this.getHeight();
        private volatile boolean sizeChanged = true;
        /**
         * modeChanged and redrawRequested both start true, which forces a draw on the first pass.
         */
        ViewMode renderMode = ViewMode.EDIT;
        private volatile boolean modeChanged = true;
        float renderingTime=0;
        private volatile boolean redrawRequested = true;
        float thumbTime=0;
        private volatile boolean thumbRequested = false;
        /**
         * Stays -1 until setSelectedPage is called, and is passed to every renderFrame call.
         */
        int selectedPage=-1;
        private volatile boolean active = true;
        private final double nanosPerSecond = 1000000000;

        public final int renderFlags = 0;
        float selectiveStartTime=0;
        float selectiveDuration=0;
        /**
         * The time to return to when a selective range ends. It is also passed to every
         * renderFrame call.
         */
        float savedRenderingTime=0;
        RenderThread(SurfaceTexture surface) {
            super("GLThread");
            this.surface = surface;
        }

        /**
         * Rebinds only when the current context or draw surface differs from this thread's, as
         * happens after the surface is recreated. A failed bind throws with the EGL error text.
         */
        private void makeCurrentContext() {
            if (!eglContext.equals(egl.eglGetCurrentContext()) || !eglSurface.equals(egl.eglGetCurrentSurface(EGL10.EGL_DRAW))) {
                checkEglError();
                if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                    throw new RuntimeException("eglMakeCurrent failed "
                            + GLUtils.getEGLErrorString(egl.eglGetError()));
                }
                checkEglError();
            }
        }
        /**
         * Only logs and never throws. Reading the error also resets EGL's error state.
         */
        private void checkEglError() {
            int error = egl.eglGetError();
            if (error != EGL10.EGL_SUCCESS) {
                Log.e("PanTextureView", "EGL error = 0x" + Integer.toHexString(error));
            }
        }
        /**
         * Asks for at most one matching config. Returns null when none match, and initEgl turns
         * that into an exception.
         */
        private EGLConfig chooseEglConfig() {
            int[] configsCount = new int[1];
            EGLConfig[] configs = new EGLConfig[1];
            int[] configSpec = buildEglAttribs();
            if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, configsCount)) {
                throw new IllegalArgumentException("eglChooseConfig failed "
                        + GLUtils.getEGLErrorString(egl.eglGetError()));
            } else if (configsCount[0] > 0) {
                return configs[0];
            }
            return null;
        }

        /**
         * Unbinds the surface before destroying it. Setting the field to null makes a second call
         * do nothing.
         */
        private void destroyEglSurface() {
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(eglDisplay, eglSurface);
                eglSurface = null;
            }
        }
        /**
         * Lets the SceneManager free its renderer first, while the context still exists. Then it
         * tears down EGL and releases the SurfaceTexture, which onSurfaceTextureDestroyed left to
         * this thread.
         */
        private void releaseEgl() {
            Log.e("PanTextureView", "Finishing Thread");
            if(sceneManager!=null){
                sceneManager.destroyRenderer();
            }
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglTerminate(eglDisplay);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            egl = null;
            surface.release();
        }
        /**
         * RGBA with 8 bits per channel and no depth or stencil buffer.
         */
        private int[] buildEglAttribs() {
            return new int[]{
                    EGL10.EGL_RENDERABLE_TYPE, 4/*EGL14.EGL_OPENGL_ES2_BIT*/,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_NONE};
        }

        /**
         * Each step depends on the one before it: display, initialize, config, context, then a
         * window surface on the SurfaceTexture. A failure in display, initialize, config or the
         * final bind throws, and the thread ends before its loop.
         */
        private void initEgl() {
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException(
                        "eglGetDisplay failed "
                                + GLUtils.getEGLErrorString(egl.eglGetError()));
            }
            // Receives the major and minor EGL version.
            int[] version = new int[2];
            if (!egl.eglInitialize(eglDisplay, version)) {
                throw new RuntimeException(
                        "eglInitialize failed "
                                + GLUtils.getEGLErrorString(egl.eglGetError()));
            }
            eglConfig = chooseEglConfig();
            if (eglConfig == null) {
                throw new RuntimeException("eglConfig not initialized");
            }

            eglContext = createEglContext(egl, eglDisplay, eglConfig);
            createEglSurface();

            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed "
                        + GLUtils.getEGLErrorString(egl.eglGetError()));
            }
        }

        /**
         * No share context is given, so this context shares no GL objects with any other context.
         */
        EGLContext createEglContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
            int[] contextAttrs = {
                    0x3098, 2,//EGL_CONTEXT_CLIENT_VERSION, 2 mean 2.0
                    EGL10.EGL_NONE
            };
            return egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT,
                    contextAttrs);
        }

        /**
         * The display and config from initEgl must already be set. Any existing surface is always
         * replaced first. Returns false instead of throwing when creation or binding fails, so the
         * loop can stop.
         */
        public boolean createEglSurface() {
            if (egl == null) {
                throw new RuntimeException("egl not initialized");
            }
            if (eglDisplay == null) {
                throw new RuntimeException("eglDisplay not initialized");
            }
            if (eglConfig == null) {
                throw new RuntimeException("eglConfig not initialized");
            }
            destroyEglSurface();
            try {
                eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surface, null);
            } catch (Exception e) {
                Log.e(TAG, "eglCreateWindowSurface", e);
                return false;
            }
            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                if (egl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW) {
                    Log.e(TAG, "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                }
                return false;
            }
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                Log.e(TAG, "eglMakeCurrent failed "
                        + GLUtils.getEGLErrorString(egl.eglGetError()));
                return false;
            }
            return true;
        }

        /**
         * Only sets a flag. The loop sees it at its next check, so a frame already in progress
         * finishes first.
         */
        void requestStop() {
            stopped = true;
        }

        /**
         * Saves the current time only when entering from another mode, so repeated calls keep the
         * first time to return to. Example: editing at 7, then a range starting at 2: the time
         * jumps to 2 and goes back to 7 when the range ends.
         */
        public synchronized void setSelectiveMode(float savedTime,float duration) {
            Log.i("ViewMode","GL Thread - SELECTIVE Mode Change Called ");
            if(renderMode!=ViewMode.SELECTIVE_PREVIEW){
                savedRenderingTime=this.renderingTime;
            }
            renderMode = ViewMode.SELECTIVE_PREVIEW;
            renderingTime=savedTime;
            selectiveStartTime=savedTime;
            // The range ends at start plus duration: start 2 with duration 3 ends once the time
            // passes 5.
            selectiveDuration=duration;
            modeChanged = true;
        }

        public synchronized void setSelectedPage(int page) {
            selectedPage = page;
        }

        /**
         * Sets modeChanged only on a real change, so repeating the same mode does not force a
         * redraw.
         */
        public synchronized void setViewMode(ViewMode mode) {
            Log.i("ViewMode","GL Thread - Mode Change Called " +mode);
            if (renderMode != mode) {
                renderMode = mode;
                modeChanged = true;
            }
        }

        /**
         * redrawRequested makes the next pass draw even when the time equals the last time drawn.
         */
        public synchronized void setRenderTime(float time) {
            renderingTime = time;
            redrawRequested = true;
        }

        public synchronized void setSurfaceSize(int width, int height) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
        }

        public synchronized void setThumbTime(float time) {
            thumbTime = time;
            thumbRequested = true;
        }


        /**
         * Sets the outer view's flag, not a field of this thread. Always returns true.
         */
        public synchronized boolean requestSceneUpdate(){
            pendingSceneUpdate=true;
            return true;
        }

        /**
         * Blocks on this thread's own monitor until notify is called on it or the thread is
         * interrupted. On interrupt, the flag is set again on the thread and the method returns.
         */
        public synchronized void waitForSignal() {
            try {
                Log.e("waiting","I am waiting");
                this.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }

        @Override
        public void run() {

            // EGL is set up before the SceneManager is touched, so onSurfaceCreated runs with a
            // current context.
            initEgl();
            Log.e("PanTextureView", "GL initialize");
            // Waits while there is no SceneManager. If a stop was requested by the time it wakes,
            // EGL is released and the thread ends without rendering.
            while (sceneManager == null) {
                try {
                    waitForSignal();
                    if (stopped) {
                        releaseEgl();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sceneManager.onSurfaceCreated();
            // -1 differs from the start time of 0, so the first pass draws. force carries a mode
            // change into the draw check below.
            float lastTime = -1;
            boolean force = false;
            while (!stopped) {
                makeCurrentContext();
                if (sizeChanged) {
                    // A failed surface ends the loop, and EGL is still released after it.
                    if (!createEglSurface()) {
                        Log.e(TAG, "createEglSurface failed, leaving render loop");
                        break;
                    }
                    Log.i("GLThread", "Surface Changed to width " + width + " height" + height);
                    sceneManager.onSurfaceChanged(width, height);
                    sizeChanged = false;
                }
                if (modeChanged) {
                    Log.i("ViewMode", " In Looping - gleViewMode changed to " +renderMode);
                    modeChanged = false;
                    force=true;
                }
                if (pendingRedraw) {
                    try {
                        waitForSignal();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The thumbnail is drawn to the surface and swapped like a frame. A failed swap
                // throws and ends the thread.
                if (thumbRequested) {

                    Log.i("RBTest","capture thumb process begin");
                    thumbRequested = false;
                    Bitmap bitmap = (sceneManager.getThumbnailImage(thumbTime, renderMode));
                    if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                        throw new RuntimeException("Cannot swap buffers");
                    }
                    ThumbnailResponse thumbResponse=new ThumbnailResponse();
                    if(bitmap!=null){
                        thumbResponse.status=0;
                        thumbResponse.bitmap=bitmap;
                        thumbResponse.time=thumbTime;
                    }else{
                        thumbResponse.status=1;
                        thumbResponse.time=thumbTime;
                        String exceptionString="GL Thread Null Bitmap Receieved for time"+thumbTime;
                        CrashLogger.logException(new RuntimeException(exceptionString),exceptionString);
                    }
                    Message msg = handler.obtainMessage(MSG_THUMBNAIL,thumbResponse);
                    handler.sendMessage(msg);
                }

                if(pendingSceneUpdate){
                    pendingSceneUpdate=false;
                    sceneManager.updateThumbnail();
                }

                // Times only the draw and swap below; that span is what advances playback.
                long startSwap=System.nanoTime();
                // Draws only when something changed: the time, an explicit request, the scene data
                // or the mode. Otherwise the pass ends here and the loop continues at once.
                if (lastTime != renderingTime || redrawRequested || sceneManager.isDataChanged() || force) {
                    Log.i("Drawing","GLThread currentRenderingTime is " +renderingTime + " mode " +renderMode);
                    redrawRequested = false;
                    sceneManager.renderFrame(renderingTime, renderMode, selectedPage, savedRenderingTime);
                    lastTime = renderingTime;
                    if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                        throw new RuntimeException("Cannot swap buffers");
                    }
                    force=false;
                }
                long tpf=System.nanoTime()-startSwap;
                // Locked so the setters cannot change the time or mode partway through this step.
                synchronized (this) {
                if(renderMode==ViewMode.PREVIEW_PLAYING||renderMode==ViewMode.FULL_PREVIEW_PLAYING){
                    // Example: a draw and swap taking 16,666,667 ns adds about 0.0167 s.
                    Double cycleDuration=tpf / nanosPerSecond;
                    renderingTime+=cycleDuration.floatValue();
                    // Past the end, the time is clamped. Example: duration 10 and time 10.01
                    // become 10. Normal preview then returns to EDIT (state 0) and full preview
                    // pauses (state 1). The time message below is still sent.
                    if(renderingTime>sceneManager.getTotalDuration()){
                        renderingTime=(float)sceneManager.getTotalDuration();
                        if(renderMode==ViewMode.PREVIEW_PLAYING) {
                            renderMode = ViewMode.EDIT;
                            Message msg = handler.obtainMessage(MSG_STATE, 0);
                            handler.sendMessage(msg);
                        }
                        else{
                            renderMode = ViewMode.FULL_PREVIEW_PAUSED;
                            Message msg = handler.obtainMessage(MSG_STATE, 1);
                            handler.sendMessage(msg);
                        }
                    }
                    Message msg = handler.obtainMessage(MSG_TIME, (Float)renderingTime);
                    handler.sendMessage(msg);
                }else if(renderMode==ViewMode.SELECTIVE_PREVIEW){
                    Double cycleDuration=tpf / nanosPerSecond;
                    renderingTime+=cycleDuration.floatValue();
                    // Past the range end, the time goes back to the saved value and the mode
                    // returns to EDIT. The next pass is forced to draw, and the UI gets that time
                    // through MSG_RESET_MODE.
                    if(renderingTime>selectiveStartTime+selectiveDuration){
                        renderingTime=savedRenderingTime;
                        Log.i("ViewMode","SavedRenderingTime "+savedRenderingTime);
                        renderMode=ViewMode.EDIT;
                        force=true;
                        Message msg = handler.obtainMessage(MSG_RESET_MODE,renderingTime);
                        handler.sendMessage(msg);
                    }


                }
                }
            }
            // Reached when the loop ends, either on stop or on a failed surface.
            releaseEgl();
        }

    }
    /**
     * Carries a capture result from the render thread to the handler: status 0 with a bitmap,
     * status 1 without one, and the time in both cases.
     */
    class ThumbnailResponse{
        Bitmap bitmap;
        int status;
        float time;
    }
}
