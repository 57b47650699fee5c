/*
 * Produces a thumbnail for one MediaItem and reports the outcome through a callback. A non-blank
 * getMimeType value is treated as a URL and downloaded into a file, named from the item's version,
 * in an external directory. Otherwise, on a ThumbnailThread, the thread's shared ThumbGenerator
 * renders a bitmap that is written to the same path. Context and callback are held weakly, and
 * with no context nothing is produced and the result is 0. The callback gets 1 or 0, the version
 * and the position, unless the thread was interrupted or the callback collected.
 */
package app.thumbnail;

import app.file.MediaFileUtils;
import app.network.NetworkUtils;
import app.model2.AiFieldDataTable;
import app.model2.MediaItem;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ThumbnailTask implements Runnable {
    private final MediaItem template;
    private final WeakReference contextRef;
    private final WeakReference callbackRef;
    private final int width;
    private final int height;
    private final int position;
    private final AiFieldDataTable source;

    public ThumbnailTask(Context context, MediaItem template, int position, int width, int height, ThumbnailCallback callBack, AiFieldDataTable source) {
        this.contextRef = new WeakReference<Object>(context);
        this.template = template;
        this.position = position;
        this.width = width;
        this.height = height;
        this.callbackRef = new WeakReference<Object>(callBack);
        this.source = source;
    }


    @Override
    public void run() {
        // Stays false on every path that neither downloads nor saves, including running outside a
        // ThumbnailThread, a null bitmap or a save error.
        boolean bImageThumb = false;
        if (contextRef.get() != null) {
            // The value from getMimeType serves as the thumbnail URL here; only a value that is
            // non-empty after trimming selects the download.
            String templateThumbUrl = template.getMimeType();
            // Download the thumbnail when a URL is given, otherwise render it on this thread
            if (templateThumbUrl != null && !templateThumbUrl.trim().isEmpty()) {
                File videoInvitationThumbnailDir = MediaFileUtils.getExternalDir((Context) contextRef.get(), "VideoInvitation_Thumbnails");
                // For example, version 7 gives user_template_thumb_7.jpg; both branches build this
                // same name, so a render replaces a downloaded file for that version.
                String thumbnailFileName = "user_template_thumb_" + template.getVersion() + ".jpg";
                File fThumb = new File(videoInvitationThumbnailDir, thumbnailFileName);
                try {
                    bImageThumb = NetworkUtils.downloadImage((Context) contextRef.get(), templateThumbUrl, fThumb.getPath());
                } catch (IOException e) {
                    // A download IOException escapes run as a RuntimeException, so no callback is
                    // made for it.
                    throw new RuntimeException(e);
                }
            } else {
                Thread curThread = Thread.currentThread();
                // Rendering needs the thread's ThumbGenerator; on any other thread the task
                // renders nothing and reports 0.
                if (curThread instanceof ThumbnailThread) {
                    ThumbnailThread templateDownloadThread = (ThumbnailThread) curThread;
                    // The generator is built once per thread with the first task's width and
                    // height, and later tasks on that thread reuse it at those sizes.
                    ThumbGenerator thumbGenerator = templateDownloadThread.getRenderer((Context) contextRef.get(), width, height);
                    Bitmap bitmap;
                    if (source != null) {
                        bitmap = thumbGenerator.renderThumbnail(template.getVersion(), source);
                    } else {
                        bitmap = thumbGenerator.renderThumbnail(template.getVersion(), source);
                    }
                    // Save bitmap to fThumb
                    if (bitmap != null) {
                        // Checked again because the weak reference may have been cleared while
                        // rendering ran.
                        if (contextRef.get() != null) {
                            File videoInvitationThumbnailDir = MediaFileUtils.getExternalDir((Context) contextRef.get(), "VideoInvitation_Thumbnails");
                            String thumbnailFileName = "user_template_thumb_" + template.getVersion() + ".jpg";
                            File fThumb = new File(videoInvitationThumbnailDir, thumbnailFileName);

                            FileOutputStream fos = null;
                            try {
                                // Any earlier file for this version is deleted and recreated, so
                                // no bytes from a previous thumbnail remain.
                                if (fThumb.exists())
                                    fThumb.delete();
                                fThumb.createNewFile();
                                fos = new FileOutputStream(fThumb);
                                // PNG is lossless, so the quality value of 100 has no effect.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                bImageThumb = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        if (callbackRef.get() != null)  {
            // Skipped when the thread's interrupt flag is set, so an interrupted task delivers no
            // result.
            if(!Thread.currentThread().isInterrupted())
                ((ThumbnailCallback) callbackRef.get()).onThumbnailReady(bImageThumb ? 1 : 0, template.getVersion(), position);
        }
    }

    /**
     * Receives 1 when downloadImage reported success or the bitmap was saved, 0 otherwise, plus
     * the item's version and the constructor's position.
     */
    public interface ThumbnailCallback {
        void onThumbnailReady(int result, int version, int position);
    }

}
