/*
 * Device stand-in: the phone's EGL driver behind javax.microedition.khronos.egl.EGL10. Robolectric
 * loads the javax.* EGL classes outside its sandbox, so the framework's EGLImpl, all natives, cannot
 * run there; this class stands in its place on the test class path (ahead of android-all). It has
 * one display and offers the config an app asks for; contexts and window surfaces are handles it
 * hands out and takes back. It draws nothing, and its contexts (EGLContextImpl beside this file)
 * give no GL object: the renderer stand-in draws nothing either.
 */
package com.google.android.gles_jni;

import java.util.concurrent.atomic.AtomicLong;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private static final AtomicLong handles = new AtomicLong(1);
    private static final EGLDisplay display = new EGLDisplayImpl(1);
    /** The attributes of the config last asked for, as (name, value) pairs. */
    private volatile int[] offered = {EGL_NONE};
    private final ThreadLocal<EGLContext> current = new ThreadLocal<>();

    public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null) { version[0] = 1; version[1] = 4; }
        return true;
    }

    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        offered = attribs.clone();
        count[0] = 1;
        if (configs != null && size > 0) configs[0] = new EGLConfigImpl(1);
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        value[0] = 0;
        for (int i = 0; i + 1 < offered.length && offered[i] != EGL_NONE; i += 2) {
            if (offered[i] == attribute) value[0] = offered[i + 1];
        }
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, offered, configs, size, count);
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        return new EGLContextImpl(handles.incrementAndGet());
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
        return window == null ? EGL_NO_SURFACE : new EGLSurfaceImpl(handles.incrementAndGet());
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return new EGLSurfaceImpl(handles.incrementAndGet());
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
        return new EGLSurfaceImpl(handles.incrementAndGet());
    }

    public EGLDisplay eglGetDisplay(Object displayId) { return display; }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        current.set(context);
        return true;
    }

    public EGLContext eglGetCurrentContext() { return current.get() != null ? current.get() : EGL_NO_CONTEXT; }

    public EGLDisplay eglGetCurrentDisplay() { return display; }

    public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return true; }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return true; }

    public String eglQueryString(EGLDisplay display, int name) { return ""; }

    public int eglGetError() { return EGL_SUCCESS; }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return true; }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }

    public boolean eglTerminate(EGLDisplay display) { return true; }

    public boolean eglReleaseThread() { return true; }

    public boolean eglWaitGL() { return true; }

    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
