/*
 * Runs a single task and owns a lazily built ThumbGenerator, which tasks such as ThumbnailTask
 * fetch through getRenderer while running on it. When the task finishes or throws, run logs the
 * exit and releases the generator if one was created.
 */
package app.thumbnail;

import android.content.Context;
import android.util.Log;

public class ThumbnailThread extends Thread {
    private ThumbGenerator renderer;


    public ThumbnailThread(Runnable task) {
        super(task);
    }

    /**
     * Arguments after the first call are ignored because the cached generator is returned.
     */
    public ThumbGenerator getRenderer(Context context, int width, int height) {
        if (renderer == null) {
            renderer = new ThumbGenerator(context, width, height);
        }
        return renderer;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void run() {
        try {
            super.run();
        } finally {
            Log.e("Thumb_Thread", "Exiting Thumb Thread" + Thread.currentThread().getName());
            System.out.println("Thread cleanup logic here.");
            if (renderer != null) {
                renderer.release();
            }
        }

    }
}
