/*
 * Replaces each native call with bookkeeping in one static map keyed by handle; nothing here
 * resets lastHandle, so handles keep rising across renderers and deinit calls.
 */
package natives;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fennotro.openglpresenter.OpenGL.View.GLThreadNativeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for glNative, the native OpenGL renderer behind NativeBrigde, whose sources are not
 * here: a Robolectric shadow (registered in src/test/resources/robolectric.properties), so the
 * library is never loaded. It keeps the renderers, scenes, parents, images and texts it is given
 * under the handles it returns (longs, from one counter, so unique per renderer) and updates them
 * as asked; it draws nothing. A call that returns a bitmap returns a plain frame: a renderer's at
 * the size given to resize, a parent's at the parent's size, filled with the background colour
 * last set (the parent's setBackgroundColor, else the renderer's setRendererBackgroundColor).
 * updateThumb hands each parent's frame to the GLThreadNativeListener, which stores it on the
 * model by the model id given at addParent. Arguments are read as the callers (SceneManager and
 * the models) pass them.
 */
@Implements(className = "com.fennotro.openglpresenter.OpenGL.Models.NativeBrigde", isInAndroidSdk = false)
public class ShadowNativeBrigde {

    private enum Kind { RENDERER, SCENE, PARENT, IMAGE, TEXT }

    /** One renderer, scene or model, with the values it was last given. */
    private static final class Node {
        final Kind kind;
        final long renderer;
        long parent;
        int modelId;
        int index;
        int x, y, width, height;
        float rotation;
        int opacity = 255;
        boolean visible = true;
        int flipX, flipY;
        float startTime, duration;
        Integer backgroundColor;
        /** Everything else as given: images, text bitmaps, filters, overlay, gradient, animations. */
        final Map<String, Object> values = new HashMap<>();

        Node(Kind kind, long renderer, long parent) {
            this.kind = kind;
            this.renderer = renderer;
            this.parent = parent;
        }
    }

    private static final Map<Long, Node> nodes = new HashMap<>();
    /**
     * Handles are pre-incremented from 0, so 0 is never handed out, and -1 stays free for the
     * failures addScene, addModel and setRendererBackgroundColor return.
     */
    private static long lastHandle = 0;

    private static long store(Node node) {
        nodes.put(++lastHandle, node);
        return lastHandle;
    }

    /** The renderer of a stored scene or model; null when the handle is not stored. */
    private static Node rendererOf(long handle) {
        Node node = nodes.get(handle);
        // A renderer node's own renderer field is 0, so it answers for itself; any other node is
        // looked up through its renderer handle.
        return node == null ? null : node.kind == Kind.RENDERER ? node : nodes.get(node.renderer);
    }

    /** Removes the handle's descendants (models whose parent chain or scene leads to it). */
    private static void removeBelow(long handle) {
        ArrayList<Long> below = new ArrayList<>();
        for (Map.Entry<Long, Node> entry : nodes.entrySet()) {
            if (entry.getValue().parent == handle) below.add(entry.getKey());
        }
        for (long child : below) {
            removeBelow(child);
            nodes.remove(child);
        }
    }

    private static Bitmap frame(int width, int height, int color) {
        // The frame is at least 1×1 because Bitmap.createBitmap throws on a zero size, as a
        // renderer has before resize is called.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap parentFrame(Node parent) {
        Node renderer = nodes.get(parent.renderer);
        Integer color = parent.backgroundColor != null ? parent.backgroundColor
                : renderer != null && renderer.backgroundColor != null ? renderer.backgroundColor : Color.TRANSPARENT;
        return frame(parent.width, parent.height, color);
    }

    private static boolean put(long handle, String key, Object value) {
        Node node = nodes.get(handle);
        if (node != null) node.values.put(key, value);
        return node != null;
    }

    private static long addModel(Kind kind, long scene, long parent, int modelId, int index, int x, int y, int width, int height,
                                 float rotation, int opacity, int flipX, int flipY, float startTime, float duration) {
        Node sceneNode = nodes.get(scene);
        if (sceneNode == null || sceneNode.kind != Kind.SCENE) return -1;
        Node node = new Node(kind, sceneNode.renderer, parent != -1 ? parent : scene);
        node.modelId = modelId;
        node.index = index;
        node.x = x;
        node.y = y;
        node.width = width;
        node.height = height;
        node.rotation = rotation;
        node.opacity = opacity;
        node.flipX = flipX;
        node.flipY = flipY;
        node.startTime = startTime;
        node.duration = duration;
        return store(node);
    }

    private static boolean move(long handle, int x, int y, int width, int height, float rotation) {
        Node node = nodes.get(handle);
        if (node == null) return false;
        node.x = x;
        node.y = y;
        node.width = width;
        node.height = height;
        node.rotation = rotation;
        return true;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("glNative") is not run.
    }

    @Implementation
    protected static synchronized long initRenderer(String filePath, AssetManager assetManager) {
        Node renderer = new Node(Kind.RENDERER, 0, -1);
        renderer.values.put("filePath", filePath);
        return store(renderer);
    }

    @Implementation
    protected static synchronized void deinit(long renderer) {
        nodes.values().removeIf(node -> node.renderer == renderer);
        nodes.remove(renderer);
    }

    @Implementation
    protected static synchronized void resize(long renderer, int width, int height, int pageWidth, int pageHeight, int viewPortX, int viewPortY) {
        Node node = nodes.get(renderer);
        if (node == null) return;
        node.width = width;
        node.height = height;
        node.values.put("page", new int[] {pageWidth, pageHeight, viewPortX, viewPortY});
    }

    @Implementation
    protected static void step(GLThreadNativeListener listener, long renderer, float time, int viewMode, int selectedModelId, float otherTime) {
        // draws nothing
    }

    @Implementation
    protected static void updateThumb(GLThreadNativeListener listener, long renderer, float time, boolean shadowsChanged) {
        if (listener == null) return;
        Map<Integer, Bitmap> frames = new HashMap<>();
        // Frames are gathered under the class lock and handed to the listener only after the lock
        // is released.
        synchronized (ShadowNativeBrigde.class) {
            for (Node node : nodes.values()) {
                if (node.kind == Kind.PARENT && node.renderer == renderer) frames.put(node.modelId, parentFrame(node));
            }
        }
        for (Map.Entry<Integer, Bitmap> parentFrame : frames.entrySet()) {
            listener.onParentImageChanged(parentFrame.getKey(), parentFrame.getValue());
        }
    }

    @Implementation
    protected static synchronized Bitmap getParentBitmap(GLThreadNativeListener listener, long parent) {
        Node node = nodes.get(parent);
        return node == null ? null : parentFrame(node);
    }

    @Implementation
    protected static synchronized Bitmap getThumnailImageForTemplate(long renderer, float time, int viewMode) {
        Node node = nodes.get(renderer);
        if (node == null) return null;
        // Parents are not combined into this frame; only the size from resize and the renderer's
        // colour are used.
        return frame(node.width, node.height, node.backgroundColor != null ? node.backgroundColor : Color.TRANSPARENT);
    }

    @Implementation
    protected static synchronized long addScene(long renderer, String name) {
        Node node = nodes.get(renderer);
        if (node == null || node.kind != Kind.RENDERER) return -1;
        Node scene = new Node(Kind.SCENE, renderer, renderer);
        scene.values.put("name", name);
        return store(scene);
    }

    @Implementation
    protected static synchronized long addParent(long scene, long parent, int modelId, int index, int x, int y, int width, int height,
                                                 float rotation, int opacity, int flipX, int flipY, float startTime, float duration) {
        return addModel(Kind.PARENT, scene, parent, modelId, index, x, y, width, height, rotation, opacity, flipX, flipY, startTime, duration);
    }

    @Implementation
    protected static synchronized long addImage(long scene, long parent, int modelId, int index, String imagePath, int sourceType,
                                                int imageSourceType, Bitmap bitmap, float uvLeft, float uvTop, float uvRight, float uvBottom,
                                                int filterMode, int x, int y, int width, int height, float rotation, int opacity,
                                                int flipX, int flipY, float startTime, float duration) {
        long handle = addModel(Kind.IMAGE, scene, parent, modelId, index, x, y, width, height, rotation, opacity, flipX, flipY, startTime, duration);
        // When addModel gives -1, put finds no node and returns false, and the caller still gets
        // -1.
        put(handle, "image", new Object[] {imagePath, sourceType, imageSourceType, bitmap, uvLeft, uvTop, uvRight, uvBottom, filterMode});
        return handle;
    }

    @Implementation
    protected static synchronized long addText(long scene, long parent, int modelId, int index, Bitmap text, int x, int y, int width,
                                               int height, float rotation, int opacity, int flipX, int flipY, float startTime,
                                               float duration, int[] charPositions) {
        long handle = addModel(Kind.TEXT, scene, parent, modelId, index, x, y, width, height, rotation, opacity, flipX, flipY, startTime, duration);
        put(handle, "text", new Object[] {text, charPositions});
        return handle;
    }

    @Implementation
    protected static synchronized boolean moveParent(long handle, int x, int y, int width, int height, float rotation) {
        return move(handle, x, y, width, height, rotation);
    }

    @Implementation
    protected static synchronized boolean moveImage(long handle, int x, int y, int width, int height, float rotation, int flipX, int flipY) {
        return move(handle, x, y, width, height, rotation) && setFlip(handle, flipX, flipY);
    }

    @Implementation
    protected static synchronized boolean moveText(long handle, int x, int y, int width, int height, float rotation, int flipX, int flipY) {
        return move(handle, x, y, width, height, rotation) && setFlip(handle, flipX, flipY);
    }

    @Implementation
    protected static synchronized boolean replaceText(long handle, Bitmap text, int[] charPositions) {
        return put(handle, "text", new Object[] {text, charPositions});
    }

    @Implementation
    protected static synchronized boolean replaceImage(long handle, String imagePath, int sourceType, int imageSourceType, Bitmap bitmap,
                                                       float uvLeft, float uvTop, float uvRight, float uvBottom, int filterMode) {
        return put(handle, "image", new Object[] {imagePath, sourceType, imageSourceType, bitmap, uvLeft, uvTop, uvRight, uvBottom, filterMode});
    }

    @Implementation
    protected static synchronized boolean changeParent(long handle, int index, long parent) {
        Node node = nodes.get(handle);
        // Fails when either handle is not stored, so a model is never attached to an unknown
        // parent.
        if (node == null || !nodes.containsKey(parent)) return false;
        node.parent = parent;
        node.index = index;
        return true;
    }

    @Implementation
    protected static synchronized boolean setOverlayImage(long handle, String path, Bitmap bitmap, int opacity) {
        return put(handle, "overlay", new Object[] {path, bitmap}) && put(handle, "overlayOpacity", opacity);
    }

    @Implementation
    protected static synchronized boolean removeOverlayImage(long handle) {
        return put(handle, "overlay", null);
    }

    @Implementation
    protected static synchronized boolean setOverlayImageOpacity(long handle, int opacity) {
        return put(handle, "overlayOpacity", opacity);
    }

    @Implementation
    protected static synchronized boolean setImageColorFilter(long handle, int red, int green, int blue) {
        return put(handle, "colorFilter", new int[] {red, green, blue});
    }

    @Implementation
    protected static synchronized boolean removeImageColorFilter(long handle) {
        return put(handle, "colorFilter", null);
    }

    @Implementation
    protected static synchronized boolean setImageHue(long handle, int hue) {
        // The hue shares the colorFilter key, so setting a hue replaces an RGB filter, and the
        // other way round.
        return put(handle, "colorFilter", hue);
    }

    @Implementation
    protected static synchronized boolean setFlip(long handle, int flipX, int flipY) {
        Node node = nodes.get(handle);
        if (node == null) return false;
        node.flipX = flipX;
        node.flipY = flipY;
        return true;
    }

    @Implementation
    protected static synchronized boolean setBackgroundImage(long handle, String path, Bitmap bitmap, int blur, int sourceType, int stretched,
                                                             float posX, float posY, float scaleX, float scaleY) {
        return put(handle, "background", new Object[] {path, bitmap, sourceType, stretched, posX, posY, scaleX, scaleY})
                && put(handle, "blur", blur);
    }

    @Implementation
    protected static synchronized boolean showModel(long handle, int modelId) {
        Node node = nodes.get(handle);
        if (node != null) node.visible = true;
        return node != null;
    }

    @Implementation
    protected static synchronized boolean hideModel(long handle, int modelId) {
        Node node = nodes.get(handle);
        if (node != null) node.visible = false;
        return node != null;
    }

    @Implementation
    protected static synchronized boolean changeModelIndex(long parent, int modelId, int index) {
        for (Node node : nodes.values()) {
            // Only the first node found with that parent and model id is changed.
            if (node.parent == parent && node.modelId == modelId) {
                node.index = index;
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static synchronized boolean changePageSequence(long scene) {
        // the pages' order is their index, which the callers keep
        return nodes.containsKey(scene);
    }

    @Implementation
    protected static synchronized boolean removeScene(long renderer, long scene) {
        removeBelow(scene);
        // The renderer argument is not used; the scene and everything below it go, whichever
        // renderer holds them.
        return nodes.remove(scene) != null;
    }

    @Implementation
    protected static synchronized boolean resetScene(long renderer, long scene) {
        removeBelow(scene);
        return nodes.containsKey(scene);
    }

    @Implementation
    protected static synchronized boolean removeModel(long scene, long handle) {
        removeBelow(handle);
        return nodes.remove(handle) != null;
    }

    @Implementation
    protected static synchronized long setRendererBackgroundColor(long renderer, int red, int green, int blue) {
        // A scene or model handle also works here, and the handle returned is the one passed, not
        // the renderer's.
        Node node = rendererOf(renderer);
        if (node == null) return -1;
        node.backgroundColor = Color.rgb(red, green, blue);
        return renderer;
    }

    @Implementation
    protected static synchronized boolean setAnimationParameters(long handle, int slot, int mode, float time, int repeatCount, int startDelay,
                                                                 float[][] keyframes) {
        return put(handle, "animation" + slot, new Object[] {mode, time, repeatCount, startDelay, keyframes});
    }

    @Implementation
    protected static synchronized boolean setStartTimeDuration(long handle, float startTime, float duration) {
        Node node = nodes.get(handle);
        if (node == null) return false;
        node.startTime = startTime;
        node.duration = duration;
        return true;
    }

    @Implementation
    protected static synchronized boolean setStartTimeDurationText(long handle, float startTime, float duration) {
        return setStartTimeDuration(handle, startTime, duration);
    }

    @Implementation
    protected static synchronized boolean setBackgroundColor(long handle, int red, int green, int blue, int alpha) {
        Node node = nodes.get(handle);
        if (node == null) return false;
        node.backgroundColor = Color.argb(alpha, red, green, blue);
        // Clearing the background entry means a colour set after an image, tile or gradient
        // replaces it.
        node.values.put("background", null);
        return true;
    }

    @Implementation
    protected static synchronized boolean setBackgroundImageBlur(long handle, int blur) {
        return put(handle, "blur", blur);
    }

    @Implementation
    protected static synchronized boolean setBackgroundTileImage(long handle, String path, Bitmap bitmap, int blur, float tileScale) {
        return put(handle, "background", new Object[] {path, bitmap}) && put(handle, "blur", blur) && put(handle, "tileScale", tileScale);
    }

    @Implementation
    protected static synchronized boolean setBackgroundTileMultiplier(long handle, float tileScale) {
        return put(handle, "tileScale", tileScale);
    }

    @Implementation
    protected static synchronized boolean setTextBackgroundColor(long handle, int red, int green, int blue, int alpha) {
        Node node = nodes.get(handle);
        if (node != null) node.backgroundColor = Color.argb(alpha, red, green, blue);
        return node != null;
    }

    @Implementation
    protected static synchronized boolean setBackgroundGradient(long handle, int gradientType, int startAlpha, int startRed, int startGreen,
                                                                int startBlue, int endRed, int endAlpha, int angle, float ratio, int blur) {
        return put(handle, "background", new Object[] {gradientType, startAlpha, startRed, startGreen, startBlue, endRed, endAlpha, angle, ratio})
                && put(handle, "blur", blur);
    }

    @Implementation
    protected static synchronized boolean setOpacity(long handle, int opacity) {
        Node node = nodes.get(handle);
        if (node != null) node.opacity = opacity;
        return node != null;
    }
}
