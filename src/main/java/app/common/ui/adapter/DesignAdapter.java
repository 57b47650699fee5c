/*
 * Binds a list of InvitationItem designs to ImageView tiles created in code. Each tile is sized in
 * onBindViewHolder and its thumbnail is loaded with Glide. Taps and long presses go to an
 * ItemListener set after construction; without one, touches do nothing. The static itemClicked
 * flag is shared by every instance, so one tap blocks taps in all such lists until outside code
 * resets the flag.
 */
package app.common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.create.InvitationItem;

import java.util.ArrayList;

/**
 * The home screen's row of designs: each tile shows a design's thumbnail at the design's ratio,
 * a quarter of the screen wide. A tap tells the item listener which design was chosen, once:
 * itemClicked stays set until the screen clears it on resume.
 */
public class DesignAdapter extends RecyclerView.Adapter<DesignAdapter.DesignHolder> {

    public interface ItemListener {
        void onItemSelected(int pos, InvitationItem item);

        void onItemLongPressed(int pos, InvitationItem item);
    }

    public static boolean itemClicked = false;

    private final Context context;
    private final ArrayList<InvitationItem> designs;
    private final int screenWidth;
    private final int screenHeight;
    private final boolean thumbnail;
    private ItemListener itemListener;

    public DesignAdapter(Context context, ArrayList<InvitationItem> designs, int screenWidth, int screenHeight, boolean thumbnail) {
        this.context = context;
        this.designs = designs;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.thumbnail = thumbnail;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public DesignHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No size is set here, because onBindViewHolder sets fresh layout params on each bind from
        // that item's ratio.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new DesignHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull DesignHolder holder, int position) {
        final InvitationItem item = designs.get(position);
        // For example, on a 1080×1920 screen the width is 270 and the screen-ratio height is 480.
        // A ratio of "4:5" gives 270*5/4 = 337 by integer division. A ratio without exactly two
        // parts keeps the height of 480.
        int width = screenWidth / 4;
        int height = width * screenHeight / Math.max(screenWidth, 1);
        String[] ratio = item.getRatio().split(":");
        if (ratio.length == 2) {
            height = width * Integer.parseInt(ratio[1]) / Integer.parseInt(ratio[0]);
        }
        holder.imageView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        // An empty uri shows a placeholder chosen by the thumbnail flag, without calling Glide.
        if (item.getThumbUri().isEmpty()) {
            holder.imageView.setImageResource(thumbnail ? R.drawable.no_image : R.drawable.img_error_small);
        } else {
            Glide.with(context).load(item.getThumbUri()).error(R.drawable.img_error_small).into(holder.imageView);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null && !itemClicked) {
                    itemClicked = true;
                    // The position is read at tap time rather than captured at bind, so shifted
                    // items report their current index. It is -1 (NO_POSITION) if the item has
                    // been removed.
                    itemListener.onItemSelected(holder.getBindingAdapterPosition(), item);
                }
            }
        });
        // Returning true consumes the long press, so no click follows it. Long presses ignore
        // itemClicked.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemLongPressed(holder.getBindingAdapterPosition(), item);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return designs.size();
    }

    static class DesignHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        DesignHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
