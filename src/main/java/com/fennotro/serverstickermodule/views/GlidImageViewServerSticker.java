/*
 * Image view that loads one sticker's bytes on a background AsyncTask when it is attached to a
 * window, shows a looping loading animation meanwhile, and displays the result through Glide.
 * setup must be called before attachment, because without a sticker both attach and detach do
 * nothing. Bytes come from the first usable of three sources: a bundled resource decrypted
 * natively, a local file, or the server. loadState is shared by the view and the task: attach
 * starts a task only when no load is running or completed, and detach cancels the task and marks
 * the state canceled, so the next attach starts again. The ResultListener gets success, or failure
 * with a message.
 */
package com.fennotro.serverstickermodule.views;

import app.resources.DrawableResources;
import app.resources.StringResources;

import app.sticker.model.Sticker;

import app.flow2.TaskState;

import app.util.AppUtils;

import app.network2.NetworkHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.fennotro.serverstickermodule.JniUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class GlidImageViewServerSticker extends AppCompatImageView {
    public String localPath = null;
    Context context;
    /**
     * Chooses between the larger and smaller loading padding in onPreExecute.
     */
    boolean large = false;
    TaskState loadState = TaskState.IDLE;
    Sticker sticker;
    StickerLoadTask loadTask = new StickerLoadTask();
    ResultListener listener;
    /**
     * Holds the last non-empty error message from the server callback and is reported instead of
     * the generic load error. It is kept across tasks of this view.
     */
    String serverMessage = "";

    public GlidImageViewServerSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * Each task created after this casts the stored context to Activity, so the context passed
     * here must be an Activity.
     */
    public void setup(Sticker sticker, Context context, boolean large, ResultListener listener) {
        this.sticker = sticker;
        this.context = context;
        this.large = large;
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sticker == null)
            return;

        if (loadState != TaskState.RUNNING && loadState != TaskState.COMPLETED) {
            // A fresh task is needed each time because an AsyncTask instance can be executed only
            // once.
            loadTask = new StickerLoadTask();
            loadTask.execute(sticker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sticker == null)
            return;
        if (loadTask != null)
            loadTask.cancel(true);
        // Set on every detach, even after a completed load, so re-attaching reloads the sticker.
        loadState = TaskState.CANCELED;
    }

    public class StickerLoadTask extends AsyncTask<Sticker, Void, byte[]> {
        AnimationDrawable loadingAnimation;
        byte[] result = null;
        /**
         * The weak reference lets showResult check whether the activity is finishing without
         * keeping it alive.
         */
        WeakReference activityRef = new WeakReference((Activity) context);

        @Override
        protected byte[] doInBackground(Sticker... params) {
            return loadSticker(params);
        }

        protected byte[] loadSticker(Sticker... params) {
            // Set on the background thread. STARTED was already set on the UI thread in
            // onPreExecute.
            loadState = TaskState.RUNNING;
            result = loadBytes(context, params[0]);
            return result;
        }

        /**
         * Opens the URL at most twice, and only the second attempt runs when the first returns no
         * stream. Returns null when both attempts give no stream or reading throws.
         */
        public byte[] fetchFromServer(String url) {
            InputStream fi = null;
            byte[] image = null;
            try {
                fi = NetworkHelper.openStream(context, url, new NetworkHelper.ErrorCallback() {
                    @Override
                    public void onError(String message) {
                        if (!message.equals(""))
                            serverMessage = message;
                    }
                });
                if (fi != null) {
                    image = AppUtils.readBytes(fi);
                    fi.close();
                } else {
                    // Retry once before giving up
                    fi = NetworkHelper.openStream(context, url, new NetworkHelper.ErrorCallback() {
                        @Override
                        public void onError(String message) {
                            if (!message.equals(""))
                                serverMessage = message;
                        }
                    });
                    if (fi != null) {
                        image = AppUtils.readBytes(fi);
                        fi.close();
                    } else {
                        Log.e("GliderImageView", "Stream Is null from server ");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return image;
        }

        /**
         * Sources are tried in order: bundled ("Y"), then an existing non-empty local file, then
         * the server. Bundled bytes are returned exactly as decrypted, while file and server bytes
         * go through encodeBytesArrayJNI. Only Errors are caught here, and the result stays null
         * when no source applies.
         */
        byte[] loadBytes(Context context, Sticker sticker) {
            byte[] bytes = null;
            try {
                if ("Y".equals(sticker.getIsBundled())) {
                    bytes = JniUtils.decryptResourceJNI(context, sticker.getLocalPath());
                } else if (!sticker.getLocalPath().equals("") && new File(sticker.getLocalPath()).exists()) {
                    File localPath = new File(sticker.getLocalPath());
                    try {
                        bytes = AppUtils.readBytes(new FileInputStream(localPath));
                        bytes = JniUtils.encodeBytesArrayJNI(bytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (!sticker.getServerPath().equals("")) {
                    bytes = fetchFromServer(sticker.getServerUrl());
                    if (bytes != null)
                        bytes = JniUtils.encodeBytesArrayJNI(bytes);
                }
            } catch (Error err) {
                err.printStackTrace();
            }

            return bytes;
        }

        protected void showResult(byte[] bytes) {
            super.onPostExecute(bytes);
            // No view updates happen once the hosting activity is finishing.
            if (((Activity) activityRef.get()).isFinishing()) {
                return;
            }
            if (bytes != null) {
                Glide.with(context).load(bytes).into(GlidImageViewServerSticker.this);
                if (loadingAnimation != null) {
                    if (loadingAnimation.isRunning())
                        loadingAnimation.stop();
                }
                if (listener != null)
                    listener.onResult(true, "");
                GlidImageViewServerSticker.this.setPadding(0, 0, 0, 0);
            } else {
                setImageDrawable(null);
                if (loadingAnimation != null) {
                    if (loadingAnimation.isRunning())
                        loadingAnimation.stop();
                }
                // A failure reports the server's message if one was recorded, otherwise the
                // generic load-error string.
                if (serverMessage.equals("")) {
                    if (listener != null)
                        listener.onResult(false, context.getString(StringResources.loadError));
                } else {
                    if (listener != null)
                        listener.onResult(false, serverMessage);
                }

            }
            // Both branches end here, so the padding is always 30 on every side afterwards,
            // replacing the loading padding and the zero set on success.
            GlidImageViewServerSticker.this.setPadding(30, 30, 30, 30);
            loadState = TaskState.COMPLETED;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            showResult(bytes);
        }

        @Override
        protected void onPreExecute() {
            loadState = TaskState.STARTED;
            super.onPreExecute();
            try {
                // The icon resource must be an AnimationDrawable for the cast on the next line.
                setImageDrawable(context.getResources().getDrawable(DrawableResources.iconDrawable));
                loadingAnimation = (AnimationDrawable) getDrawable();
                loadingAnimation.setOneShot(false);
                if (large) {
                    // The padding is two thirds of a quarter (large) or an eighth (small) of the
                    // screen width. At 1080 px, large gives 270 − 90 = 180 px per side and small
                    // gives 135 − 45 = 90 px.
                    float t1 = AppUtils.getScreenWidth() / 4 / 3;
                    int padding = (int) (AppUtils.getScreenWidth() / 4 - t1);
                    GlidImageViewServerSticker.this.setPadding(padding, padding, padding, padding);
                } else {
                    float t1 = AppUtils.getScreenWidth() / 8 / 3;
                    int padding = (int) (AppUtils.getScreenWidth() / 8 - t1);
                    GlidImageViewServerSticker.this.setPadding(padding, padding, padding, padding);
                }
                loadingAnimation.start();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once per finished task: true with an empty message on success, false with an error
     * message otherwise.
     */
    public interface ResultListener {
        void onResult(boolean success, String message);
    }

}
