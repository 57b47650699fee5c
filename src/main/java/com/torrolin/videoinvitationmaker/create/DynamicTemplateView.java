/*
 * Shows a rendered preview of an invitation template inside a layout, switching between a loading
 * indicator and an image. When attached, it looks the template's bitmap up in a shared cache keyed
 * by the template id. On a miss it starts a background task that reads the template's stickers and
 * texts from the database, renders them with PosterRenderer, caches the result and shows it. The
 * loadState field, shared by the view and its task, stops duplicate loads, and detaching cancels
 * the task so a later attach can load again. setup must run before the view is attached, or
 * nothing loads.
 */
package com.torrolin.videoinvitationmaker.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fennotro.demo.view.StickerItem;
import com.fennotro.textmodule.TextItem;
import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.main.BitmapCache;
import com.torrolin.videoinvitationmaker.test.LoadState;
import com.torrolin.videoinvitationmaker.test.PosterRenderer;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicTemplateView extends RelativeLayout {

    /**
     * Chooses both the render size and which fallback drawable is shown when rendering yields no
     * bitmap.
     */
    boolean thumbnail;
    private InvitationItem template = null;
    private Context context;
    /**
     * Width passed to setup; in thumbnail mode half of it becomes both sides of the rendered
     * bitmap.
     */
    private int width;
    ImageView imageView;
    private LoadState loadState = LoadState.INITIALIZED;
    private BitmapLoadTask loadTask = new BitmapLoadTask();
    AVLoadingIndicatorView loadingIndicator;

    public DynamicTemplateView(Context context) {
        super(context);
        initViews(context);
    }

    public DynamicTemplateView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DynamicTemplateView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Only stores values and starts no work; loading begins at the next onAttachedToWindow.
     */
    public void setup(final Context context, final int width, final int height, final InvitationItem template,final boolean thumbnail) {
        this.context = context;
        this.width = width;
        this.template = template;
        this.thumbnail = thumbnail;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (template == null) return;

        // Only a running or finished load is skipped, so a CANCELLED or INITIALIZED state lets a
        // reattached view start a fresh task.
        if (loadState == LoadState.ISRUNNING || loadState == LoadState.COMPLETE) return;

        //check the bitmap cache here
        final Bitmap bitmap = BitmapCache.getInstance().getBitmap("" + template.getTemplateId());
        if (bitmap == null) {
            showLoading();
            //calculate the bitmap
            loadTask = new BitmapLoadTask();
            loadTask.execute();
        } else {
            // A cache hit shows the bitmap at once without a task and leaves loadState unchanged,
            // so each later attach repeats the cache lookup.
            showImage();
            imageView.setBackgroundResource(0);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (template == null) return;

        if (loadTask != null) {
            //interrupt the thread

            loadTask.cancel(true);
            loadTask.onCancelled();
        }
        // Overwrites the DETACHEDFROMWINDOW value set by onCancelled, so after a detach the state
        // always reads CANCELLED.
        loadState = LoadState.CANCELLED;
    }

    void showImage() {
        loadingIndicator.a();
        loadingIndicator.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
    }

    void showLoading() {
        imageView.setVisibility(GONE);
        loadingIndicator.setVisibility(VISIBLE);
        loadingIndicator.b();
    }

    private void initViews(final Context context) {
        imageView = new ImageView(context);

        loadingIndicator = new AVLoadingIndicatorView(context);
        loadingIndicator.setIndicator("BallBeatIndicator");
        loadingIndicator.setIndicatorColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageViewParam.addRule(RelativeLayout.END_OF);

        // The indicator is a fixed 80dp square centred in the parent, while the image view fills
        // the whole layout.
        RelativeLayout.LayoutParams indicatorParm = new RelativeLayout.LayoutParams((int) BitmapHelper.dpToPx(context, 80), (int) BitmapHelper.dpToPx(context, 80));
        indicatorParm.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        imageView.setLayoutParams(imageViewParam);
        addView(imageView);

        loadingIndicator.setLayoutParams(indicatorParm);
        addView(loadingIndicator);

        loadingIndicator.b();

    }


    class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            //run on the background thread
            //check if the bitmap present - just another security layer
            loadState = LoadState.ISRUNNING;

            // Repeats the lookup made in onAttachedToWindow, since another view may have cached
            // the same template while this task was queued.
            Bitmap bitmap = BitmapCache.getInstance().getBitmap("" + template.getTemplateId());

            if (bitmap == null) {
                try {
                    //read db
                    final DatabaseHandler databaseHandler = DatabaseHandler.getInstance(context);
                    final ArrayList<StickerItem> stickerItems = databaseHandler.getComponentList(template.getTemplateId(), "STICKER");
                    final ArrayList<TextItem> textItems = databaseHandler.getTextList(template.getTemplateId());
                    databaseHandler.close();

                    // Stickers and texts are merged into one map keyed by their order value; texts
                    // are added second, so a text with the same order as a sticker replaces it.
                    final HashMap<Integer, Object> dataItems = new HashMap<>();
                    for (StickerItem item : stickerItems) {
                        dataItems.put(item.getOrder(), item);
                    }

                    for (TextItem item : textItems) {
                        dataItems.put(item.getOrder(), item);
                    }

                    float width,height;
                    // Thumbnails are square at half the view width with integer division, e.g.
                    // width 401 gives 200 by 200; full previews use 225dp by 300dp.
                    if(thumbnail) {
                        width = DynamicTemplateView.this.width/2;
                        height = DynamicTemplateView.this.width/2;
                    }else {
                        width = BitmapHelper.dpToPx(context, 225);
                        height = BitmapHelper.dpToPx(context, 300);
                    }

                    final PosterRenderer posterRenderer = new PosterRenderer(context,
                            width,
                            height,
                            width,
                            height,
                            this,true);
                    bitmap = posterRenderer.createBitmap(template, dataItems,100, true);
                } catch (Exception ex) {
                    ErrorLogger.logException(ex,"Exception");
                    ex.printStackTrace();
                }catch (Error e){
                    ErrorLogger.logException(e,"Exception");
                    e.printStackTrace();
                }
            }

            return bitmap;
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadState = LoadState.DETACHEDFROMWINDOW;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Only a successful bitmap goes into the cache; a failed render is not stored, so a
            // later fresh task renders it again.
            if (bitmap != null) {
                imageView.setBackgroundResource(0);
                imageView.setImageBitmap(bitmap);
                BitmapCache.getInstance().putBitmap("" + template.getTemplateId(), bitmap);
            } else {
                if(thumbnail){
                    imageView.setBackgroundResource(R.drawable.no_image);
                }else {
                    imageView.setBackgroundResource(R.drawable.img_error_small);
                }
            }

            // COMPLETE is set even after a failure, so reattaching does not retry until a detach
            // resets the state to CANCELLED.
            loadState = LoadState.COMPLETE;
            showImage();
        }

    }
}
