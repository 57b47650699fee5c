package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;

import app.model2.AiFieldDataTable;

/**
 * Renders the first frame of a template off-screen at a fixed size, for its thumbnail. Only the
 * native OpenGL renderer (glNative behind NativeBrigde, driven by SceneManager) can draw a
 * template's frame, and its sources are not here; so renderThumbnail draws nothing and returns
 * null, which callers treat as a failed render. One generator belongs to one thread
 * (ThumbnailThread), as a GL context does.
 */
public class ThumbGenerator {
    private Context context;
    private final int width;
    private final int height;

    public ThumbGenerator(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the frame at time 0 of the template, with the form's values put in, at width by
     * height; null when it cannot be drawn.
     */
    public Bitmap renderThumbnail(int templateId, AiFieldDataTable form) {
        return null;
    }

    public void release() {
        context = null;
    }
}
