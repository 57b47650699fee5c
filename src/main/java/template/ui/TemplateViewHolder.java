/*
 * Shows one template tile: a thumbnail from a bundled asset or a saved file, an overlay shown
 * instead for other item kinds, and a delete button for user and draft items. The loaded flag is
 * cleared on each bind and set only once an image arrives; until then item clicks show a "not
 * ready" toast instead of reaching the listener. Delete clicks go to the listener whenever it is
 * reachable.
 */
package template.ui;

import app.file.MediaFileUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.model2.DetailedMediaItem;
import app.resources2.DrawableRes;
import app.resources2.StringRes;
import app.resources2.ViewIdRes;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class TemplateViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private final ImageView thumbView;
    private final ImageView statusIcon;
    private View lockView;
    private final View hiddenOverlay;
    private final ImageView deleteButton;
    /**
     * Shared by the load paths and the click handler; false until the current bind's image is
     * displayed.
     */
    private boolean loaded = false;
    private final WeakReference<TemplateClickListener> listenerRef;
    public TemplateViewHolder(@NonNull View itemView, TemplateClickListener listener) {
        super(itemView);
        listenerRef = new WeakReference<>(listener);
        thumbView = itemView.findViewById(ViewIdRes.template_thumb);
        statusIcon = itemView.findViewById(ViewIdRes.template_status);
        lockView = itemView.findViewById(ViewIdRes.template_lock);
        hiddenOverlay = itemView.findViewById(ViewIdRes.template_overlay);
        deleteButton = itemView.findViewById(ViewIdRes.template_delete);
        titleView = itemView.findViewById(ViewIdRes.template_title);
        // The title is hidden from construction on; nothing here shows it again.
        titleView.setVisibility(View.GONE);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerRef.get() != null){
                    // The returned boolean is not used.
                    listenerRef.get().onDeleteClick(getLayoutPosition());
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerRef.get() != null){
                    if (loaded) {
                        listenerRef.get().onItemClick(getLayoutPosition());
                    } else {
                        Context context = view.getContext();
                        Toast.makeText(context, context.getString(StringRes.template_not_ready), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void loadAssetImage(String assetPath) {
        // Only paths prefixed "Assets:" are loaded; any other value leaves loaded false, so clicks
        // only show the toast.
        if (assetPath == null || !assetPath.startsWith("Assets:"))
            return;
        // Drops the 7-character prefix, e.g. "Assets:thumbs/a.png" opens "thumbs/a.png".
        assetPath = assetPath.substring(7);
        AssetManager assetManager = itemView.getContext().getAssets();
        try (InputStream is = assetManager.open(assetPath)) {

            // Decode stream as Bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            thumbView.setImageBitmap(bitmap);
            loaded = true;
        } catch (IOException e) {
            // On failure the view is not updated and loaded stays false.
            e.printStackTrace();
        }
    }

    private void loadThumbnail(int thumbnailIndex){
        File subDir = MediaFileUtils.getExternalDir(itemView.getContext(), "VideoInvitation_Thumbnails");
        // Index 3 gives user_template_thumb_3.jpg in the VideoInvitation_Thumbnails external
        // directory.
        String filename = "user_template_thumb_"+thumbnailIndex+".jpg";
        File file = new File(subDir, filename);

        String thumbnailUrl = file.getPath();

        // Both caches are off, so a thumbnail rewritten at the same path shows its new contents on
        // the next bind.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(itemView.getContext())
                .load(thumbnailUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable; loaded stays false.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        // Only a successful load marks the tile ready; returning false still lets
                        // Glide set the drawable.
                        loaded = true;
                        return false;
                    }
                })

                .fitCenter()
                .placeholder(DrawableRes.default_thumb)
                .skipMemoryCache(true)
                .error(DrawableRes.default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        drawableRequestBuilder.into(thumbView);
    }

    private void setPreviewVisible(boolean b) {
        // Overlay and thumbnail are shown alternately; INVISIBLE keeps their space.
        hiddenOverlay.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        thumbView.setVisibility(!b ? View.VISIBLE : View.INVISIBLE);
    }

    public void bind(DetailedMediaItem mediaItem) {
        // Reset first so a recycled holder does not carry readiness over from its previous item.
        loaded = false;
        // Type 1 loads from the bundled assets, type 2 from the saved thumbnail file
        if (mediaItem.getRank() == 1) {
            setPreviewVisible(false);
            // For rank 1 the checksum field carries the asset path.
            String assetPath = mediaItem.getChecksum();
            loadAssetImage(assetPath);
        } else if (mediaItem.getRank() == 2) {
            setPreviewVisible(false);
            // For rank 2 the version number picks the thumbnail file.
            int thumbnailIndex = mediaItem.getVersion();
            loadThumbnail(thumbnailIndex);
        } else if (mediaItem.getRank() == 4) {
            // Rank 4 changes only the overlay; thumbnail visibility and image stay as the last
            // bind left them, and loaded stays false.
            hiddenOverlay.setVisibility(View.INVISIBLE);
        } else {
            // Any other rank shows the overlay instead of a thumbnail, and loaded stays false.
            setPreviewVisible(true);
        }

        // Exact, case-sensitive matches on these two categories show the delete button.
        if (mediaItem.getCategory().equals("USER") ||
                mediaItem.getCategory().equals("Draft Design")){
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }
}
