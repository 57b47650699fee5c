/*
 * Device stand-in: the phone's encoder input surface, which Robolectric's MediaCodec lacks (its
 * createInputSurface and signalEndOfInputStream are natives left undone, so a surface-fed encoder
 * gets no input and never ends its stream). Three Robolectric shadows, listed in
 * src/test/resources/robolectric.properties: createInputSurface gives a Surface tied to the
 * encoder; an EGL14 window surface made on it hands the encoder one frame at each eglSwapBuffers,
 * stamped with the time last given to eglPresentationTimeANDROID; signalEndOfInputStream queues the
 * end of stream. The frame's bytes are the pixels drawn on the surface: the renderer stand-in
 * (stubs/natives) draws none, so a frame is empty. Robolectric's codec and muxer do the rest.
 */
package device;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;

public class EncoderSurface {

    /** The encoder behind each input surface. */
    private static final Map<Surface, MediaCodec> encoders = Collections.synchronizedMap(new IdentityHashMap<>());
    /** The input surface behind each EGL window surface (Robolectric's share one handle, so by identity). */
    private static final Map<EGLSurface, Surface> windows = Collections.synchronizedMap(new IdentityHashMap<>());
    /** The presentation time, in nanoseconds, last set on each EGL surface. */
    private static final Map<EGLSurface, Long> times = Collections.synchronizedMap(new IdentityHashMap<>());

    /** Hands the encoder one input buffer with the time and flags, as the surface's queue does; it holds no bytes (nothing is drawn). */
    private static void queue(MediaCodec encoder, long presentationTimeUs, int flags) {
        int index = encoder.dequeueInputBuffer(0);
        if (index >= 0) {
            encoder.queueInputBuffer(index, 0, 0, presentationTimeUs, flags);
        }
    }

    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        @RealObject private MediaCodec encoder;

        @Implementation
        protected Surface createInputSurface() {
            Surface surface = new Surface(new SurfaceTexture(false));
            encoders.put(surface, encoder);
            return surface;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            queue(encoder, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            if (window instanceof Surface) {
                windows.put(surface, (Surface) window);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Surface window = windows.get(surface);
            MediaCodec encoder = window == null ? null : encoders.get(window);
            if (encoder != null) {
                Long nanos = times.get(surface);
                queue(encoder, nanos == null ? 0 : nanos / 1000, 0);
            }
            return true;
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            Surface window = windows.remove(surface);
            if (window != null) {
                encoders.remove(window);
            }
            times.remove(surface);
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nanoseconds) {
            times.put(surface, nanoseconds);
            return true;
        }
    }
}
