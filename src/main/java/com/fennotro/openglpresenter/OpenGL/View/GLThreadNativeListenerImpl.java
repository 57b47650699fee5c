/*
 * Receives a changed image for a scene id, stores a mutable copy of it in the scene manager, and
 * posts a message carrying the id to a handler so the handler's thread can react. The message code
 * comes from the constructor, so the handler's owner decides how it is dispatched. A null or
 * recycled bitmap is logged through the crash logger and thrown as a RuntimeException before
 * anything is stored.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.file.CrashLogger;

import com.fennotro.openglpresenter.OpenGL.Models.SceneManager;

import java.nio.IntBuffer;

public class GLThreadNativeListenerImpl implements GLThreadNativeListener {
    private SceneManager sceneManager;
    private Handler glTextureViewHandler;
    int NOTIFY_BITMAP_CHANGED;
    public GLThreadNativeListenerImpl(SceneManager modelManager, Handler handler, int what)
    {
        this.sceneManager = modelManager;
        this.glTextureViewHandler = handler;
        this.NOTIFY_BITMAP_CHANGED = what;
    }
    @Override
    public void onParentImageChanged(int id, Bitmap bitmap) {
        if(bitmap==null) {
            Log.i("Crash","GL Thread got null bitmap");
        }
            if(bitmap==null)
            {
                RuntimeException e = new RuntimeException("Bitmap for " + id + " is null");
                CrashLogger.logException(e,"Bitmap for " + id + " is null");
                throw e;
            }
            if(bitmap.isRecycled())
            {
                RuntimeException e = new RuntimeException("Bitmap for " + id + " is recycled");
                CrashLogger.logException(e,"Bitmap for " + id + " is recycled");
                throw e;
            }
            // The copy is made before the incoming bitmap is recycled, so the scene manager keeps
            // pixels that stay valid after the caller's bitmap is freed.
            Bitmap tobeused = bitmap.copy(bitmap.getConfig(), true);
            sceneManager.setModelBitmap(id, tobeused);

            // The caller's bitmap is recycled here, so callers must not use it after this call.
            bitmap.recycle();


        if(glTextureViewHandler==null)
        {
            CrashLogger.logException(new RuntimeException("glTextureViewHandler is null "+id),"glTextureViewHandler is null "+id);

        }
        Message msg = glTextureViewHandler.obtainMessage(NOTIFY_BITMAP_CHANGED);
        // The id is boxed into msg.obj as an Integer, and the receiver reads it from there.
        msg.obj = id;
        glTextureViewHandler.sendMessage(msg);

    }

    @Override
    public void onParentImageChanged(int id, int[] bitmap) {
        IntBuffer.wrap(bitmap);
    }
}
