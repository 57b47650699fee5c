package app.common.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.videoinvitationmaker.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The home screen's rows of thumbnails: the saved invitations' images or videos (a frame of the
 * video) by their uris, or, when no uris are given, the designer categories by their names (the
 * codes map gives each category's code). The list's touch listener handles taps.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<Uri> uris;
    private final ArrayList<String> categories;
    private final Map<String, String> categoryCodes;
    private final boolean isVideo;

    public ThumbnailAdapter(Context context, ArrayList<Uri> uris, ArrayList<String> categories, Map<String, String> categoryCodes, boolean isVideo) {
        this.context = context;
        this.uris = uris;
        this.categories = categories;
        this.categoryCodes = categoryCodes;
        this.isVideo = isVideo;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = context.getResources().getDisplayMetrics().widthPixels / 4;
        View view = uris != null ? new ImageView(context) : new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (uris != null) {
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(uris.get(position)).error(R.drawable.no_image).into(imageView);
        } else {
            TextView textView = (TextView) holder.itemView;
            textView.setGravity(Gravity.CENTER);
            textView.setText(categories.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return uris != null ? uris.size() : categories.size();
    }
}
