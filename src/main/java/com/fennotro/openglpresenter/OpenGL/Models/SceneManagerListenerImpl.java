/*
 * Adapts scene callbacks to a PreviewListener held through a WeakReference, so this object does
 * not keep the listener alive. If the reference is null or its listener has been collected, the
 * forwarding callbacks skip the call. The two text callbacks work differently: they post a Message
 * carrying the model index to a Handler, using message codes given to the constructor, so the work
 * runs on that Handler's thread. Several callbacks map to listener methods with different names.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fennotro.openglpresenter.OpenGL.View.PreviewListener;

import java.lang.ref.WeakReference;

public class SceneManagerListenerImpl implements SceneManagerListener {
    /**
     * The receiving Handler tells the two text notifications apart only by these what codes, so
     * the values passed in must differ.
     */
    int NOTIFY_BITMAP_CHANGED;
    int NOTIFY_TEXT_FONT_SIZE_CHANGED;

    private WeakReference<PreviewListener> glesTextureViewListenerWeakReference;
    private Handler glTextureViewHandler;


    /**
     * Stores the reference and handler as given; a null handler makes onTextImageChanged throw
     * NullPointerException, because that method uses the handler without a check.
     */
    public SceneManagerListenerImpl(WeakReference<PreviewListener> propertyChangeListenerList, Handler h, int notifyBitmapChanged, int notify_text_font_size_changed) {
        this.glesTextureViewListenerWeakReference = propertyChangeListenerList;
        this.glTextureViewHandler = h;

        this.NOTIFY_BITMAP_CHANGED = notifyBitmapChanged;
        this.NOTIFY_TEXT_FONT_SIZE_CHANGED = notify_text_font_size_changed;
    }

    @Override
    public void onModelDimensionsChanged(int index, float startX, float startY, float endX, float endY, float imageHeight, float imageWidth, float scale, float sceneWidth, float sceneHeight, float videoHeight, float videoWidth, float rotationAngle, float timeStamp, float imageOffsetTime) {
        if (glesTextureViewListenerWeakReference != null) {
            PreviewListener listener = glesTextureViewListenerWeakReference.get();
            if (listener != null) {

                // Passes all fifteen values straight through in the same order.
                listener.onLayerParamsChanged(index, startX, startY, endX, endY, imageHeight, imageWidth, scale, sceneWidth, sceneHeight,  videoHeight,  videoWidth, rotationAngle, timeStamp, imageOffsetTime);
            }
        }
    }

    @Override
    public void onPageImageChanged(int pageIndex, Bitmap bitmap) {
        if (glesTextureViewListenerWeakReference != null) {
            PreviewListener listener = glesTextureViewListenerWeakReference.get();
            if (listener != null) {
                listener.onPageImageChanged(pageIndex, bitmap);
            }
        }
        // Logs whether or not a listener received the image.
        Log.i("SceneObj", "Image changed" + pageIndex);
    }

    @Override
    public void onPageTimingChanged(int pageIndex, float time) {
        if (glesTextureViewListenerWeakReference != null) {
            PreviewListener listener = glesTextureViewListenerWeakReference.get();
            if (listener != null) {
                // Page timing reaches the listener as onLayerValueChanged.
                listener.onLayerValueChanged(pageIndex, time);
            }
        }
    }

    @Override
    public void onParentImageChanged(int pageIndex, Bitmap bitmap) {
        if (glesTextureViewListenerWeakReference != null) {
            PreviewListener listener = glesTextureViewListenerWeakReference.get();
            if (listener != null) {
                // The checks run only when a listener is present. A null or recycled bitmap then
                // throws RuntimeException with the page index appended, so page 3 gives the
                // message "Bitmap is NULL3" and the bitmap never reaches the listener.
                if (bitmap == null) {
                    throw new RuntimeException("Bitmap is NULL" + pageIndex);
                }
                if (bitmap.isRecycled()) {
                    throw new RuntimeException("Bitmap is Recycled" + pageIndex);
                }
                listener.onParentImageChanged(pageIndex, bitmap);
            }
        }
        Log.i("SceneObj", "Image changed" + pageIndex);
    }

    @Override
    public void onTemplateImageChanged(Bitmap bitmap, int modelIndex, float timeStamp) {

        if (glesTextureViewListenerWeakReference != null) {
            PreviewListener listener = glesTextureViewListenerWeakReference.get();
            if (listener != null) {
                listener.onTemplateImageChanged(bitmap,  modelIndex,timeStamp);
            }
        }

    }

    @Override
    public void onTextImageChanged( int modelIndex) {
        // Unlike the other callbacks, it checks for no listener and always posts. obtainMessage
        // takes a pooled Message with what set to NOTIFY_BITMAP_CHANGED, and the index is
        // autoboxed to an Integer for obj.
        Message m = glTextureViewHandler.obtainMessage(NOTIFY_BITMAP_CHANGED);
        m.obj = (modelIndex);
        glTextureViewHandler.sendMessage(m);
    }

    @Override
    public void onTextModelFontSizeChanged(int textModelIndex, int addedFontSize) {
        if (glesTextureViewListenerWeakReference != null) {
            // Posts only while the listener is still reachable, but sends through the Handler
            // instead of calling the listener. addedFontSize is not put in the message, so the
            // receiver gets only the index.
            if (glesTextureViewListenerWeakReference.get() != null) {
                Message m = glTextureViewHandler.obtainMessage(NOTIFY_TEXT_FONT_SIZE_CHANGED);
                m.obj = (textModelIndex);
                glTextureViewHandler.sendMessage(m);
            }
        }
    }

    @Override
    public void isInitializing(boolean isLoading) {
        if (glesTextureViewListenerWeakReference != null) {
            PreviewListener listener = glesTextureViewListenerWeakReference.get();
            if (listener != null) {
                // The initializing state reaches the listener as onRecordingStateChanged.
                listener.onRecordingStateChanged(isLoading);
            }
        }
        Log.i("SceneObj", "Initializing"+isLoading);
    }

    @Override
    public void isSceneLoading(int index,boolean isLoading, float progress) {

    }

    @Override
    public void sceneLoadingProgress(int progress) {
    }
}
