package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import app.design.DesignDbHelper;
import app.file.ColorIds;
import app.model2.AiFieldDataTable;
import app.model2.LayoutOptions;
import app.model2.MediaItem;

import com.fennotro.openglpresenter.OpenGL.Models.SceneManager;
import com.fennotro.openglpresenter.OpenGL.View.ViewMode;

/**
 * Renders the first frame of a template off-screen at a fixed size, for its thumbnail, through the
 * native OpenGL renderer (glNative behind NativeBrigde, driven by SceneManager). The renderer is
 * set up as SceneRenderer's surface callbacks set it up (the glBackground colour, the scene at the
 * template's ratio fitted into width by height). The template's pages are not loaded into it:
 * the app's loaders are SceneRenderer's (package-private, on its own loader thread) and
 * VideoEncodeService's (private to the service), so the frame shows the background only and the
 * form is not used yet. One generator belongs to one thread (ThumbnailThread), as a GL context
 * does.
 */
public class ThumbGenerator {
    private Context context;
    private final int width;
    private final int height;
    private SceneManager sceneManager;

    public ThumbGenerator(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the frame at time 0 of the template at width by height; null when the template or
     * its ratio is not in the database.
     */
    public Bitmap renderThumbnail(int templateId, AiFieldDataTable form) {
        DesignDbHelper dbHelper = DesignDbHelper.getInstance(context);
        MediaItem template = dbHelper.getTemplate(templateId);
        if (template == null) {
            return null;
        }
        LayoutOptions ratio = dbHelper.getRatioModel(template.getPriority());
        if (ratio == null) {
            return null;
        }
        if (sceneManager == null) {
            sceneManager = new SceneManager(context, 1f, 1f);
            sceneManager.onSurfaceCreated();
            int background = ContextCompat.getColor(context, ColorIds.glBackground);
            sceneManager.setBackgroundColor(Color.red(background), Color.green(background), Color.blue(background));
        }
        sceneManager.clearScene();
        sceneManager.getMovedComponents(ratio.getRows(), ratio.getColumns(), -1, -1, true);
        sceneManager.fitViewport(width, height);
        sceneManager.onSurfaceChanged(width, height);
        return sceneManager.getThumbnailImage(0f, ViewMode.PREVIEW_PLAYING);
    }

    public void release() {
        if (sceneManager != null) {
            sceneManager.destroyRenderer();
            sceneManager = null;
        }
        context = null;
    }
}
