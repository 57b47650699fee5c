package com.torrolin.videoinvitationmaker.create;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.torrolin.videoinvitationmaker.main.PosterActivity;

/**
 * Blurs the poster's background off the main thread and shows it in the blur layer above it (whose
 * alpha the blur seek bar sets), with the editor's own filter: a failed blur shows the bitmap
 * unblurred.
 */
public class ImageLoadTask extends AsyncTask<String, Void, String> {
    private final Activity activity;
    private Bitmap bitmap;
    private final ImageView imageView;

    public ImageLoadTask(Activity activity, Bitmap bitmap, ImageView imageView) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    protected String doInBackground(String... params) {
        bitmap = PosterActivity.applyFilter(activity, bitmap);
        return "yes";
    }

    @Override
    protected void onPostExecute(String result) {
        imageView.setImageBitmap(bitmap);
    }
}
