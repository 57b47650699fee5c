/*
 * Fills a RecyclerView from a MediaDataSource, which supplies both the row count and the item at
 * each position. Each row shows the item's label and has Glide load its uri into the thumbnail;
 * share and menu taps reach the listener with the row's position at the moment of the tap.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.videoinvitationmaker.R;

import app.editor.MediaItem;

/**
 * Grid of saved images or videos: a thumbnail (Glide takes a video's frame), its label, and share
 * and menu buttons whose taps go to the listener with the item's position.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    private final MediaDataSource dataSource;
    private final ItemActionListener listener;

    public MediaAdapter(MediaDataSource dataSource, ItemActionListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        MediaItem item = dataSource.getItem(position);
        holder.label.setText(item.getLabel());
        // Glide.with the row's context ties the load to that context's lifecycle, and a new load
        // into the same ImageView replaces the request left from a recycled row.
        Glide.with(holder.itemView.getContext()).load(item.getUri()).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView label;

        MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.media_thumbnail);
            label = itemView.findViewById(R.id.media_label);
            // Listeners are set once per holder, not per bind, so the position is looked up when
            // clicked; NO_POSITION, for a row being removed or not yet laid out, is ignored.
            itemView.findViewById(R.id.media_share).setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onShareClicked(position);
                }
            });
            // The menu button follows the same rule: a tap while the row has no position is
            // dropped.
            itemView.findViewById(R.id.media_menu).setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemMenuClicked(position);
                }
            });
        }
    }
}
