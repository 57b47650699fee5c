package com.torrolin.videoinvitationmaker.create;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.torrolin.videoinvitationmaker.utility.ErrorLogger;
import com.torrolin.videoinvitationmaker.utility.FilterAdjuster;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * Blurs the poster's background off the main thread and shows it in the blur layer above it (whose
 * alpha the blur seek bar sets). As in the editor's own filter, a failed blur shows the bitmap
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
        try {
            GPUImage gpuImage = new GPUImage(activity);
            GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();
            gpuImage.setFilter(filter);
            new FilterAdjuster(filter).adjust(100);
            gpuImage.requestRender();
            bitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
        } catch (Exception | Error e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
        }
        return "yes";
    }

    @Override
    protected void onPostExecute(String result) {
        imageView.setImageBitmap(bitmap);
    }
}
