/*
 * A RecyclerView adapter that shows a list of MenuItem2 entries, each row a title plus either a
 * subtitle text or a drawable icon looked up by name. onRangeInserted, an override of the
 * RangeAdapter hook, stores a cell width and height and refreshes the list; onBindViewHolder then
 * applies that size to each bound row before filling its views. Clicks go from each row's holder
 * back to the shared OnItemClickListener with the item's id and its current selected flag; this
 * adapter never changes that flag itself.
 */
package app.list;

import adapter.base.RangeAdapter;
import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ItemAdapter extends RangeAdapter {
    /**
     * Cell size given to each row's container; -1 until onRangeInserted supplies a size, and since
     * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, rows bound before that fill the parent in
     * both directions.
     */
    private int width = -1;
    private int height = -1;
    private Context context;
    /**
     * Raw list that must hold only MenuItem2 objects, since binding and the click handler cast
     * each element they read.
     */
    private ArrayList items;
    private OnItemClickListener listener;
    private int  normalColor    = 0;
    private int  selectedColor  = 0;

    /**
     * Stores the caller's list reference as is, so later edits to that list show up once the
     * adapter is notified.
     */
    public ItemAdapter(@NonNull Context context, ArrayList items, OnItemClickListener listener) {
        this.context    = context;
        this.items      = items;
        this.listener   = listener;
    }

    @Override
    public void onRangeInserted(int width, int height) {
        this.width = width;
        this.height = height;
        // A zero in either dimension skips the refresh: (1080, 0) stores both values but redraws
        // nothing, so the new size only appears when rows are rebound for another reason.
        if (width != 0 && height != 0)
            notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so the layout's root params are built for it.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // items must not be null here, or this throws.
        return items.size();
    }


    /**
     * Each bind re-applies the stored cell size, because a recycled holder keeps whatever params
     * it had from an earlier size, then copies the item's icon, title, subtitle and selected flag
     * into the holder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).setItemSize(width, height);
        MenuItem2 li = (MenuItem2) items.get(position);
        ((ItemViewHolder)holder).bind(li.getIcon(), li.getTitle(), li.getSubtitle(), li.isSelected());
    }


    /**
     * Looks up the row's child views once per inflated layout; as an inner class it reaches the
     * adapter's context, items and listener directly.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView  title;
        private TextView  subtitle;
        private View      container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon      = itemView.findViewById(ViewIds2.icon);
            title     = itemView.findViewById(ViewIds2.title);
            subtitle  = itemView.findViewById(ViewIds2.subtitle);
            container = itemView.findViewById(ViewIds2.container);

            // getLayoutPosition is read at click time rather than captured at bind time, so the id
            // reported belongs to the item the row shows now, even after the holder has been
            // recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        MenuItem2 currentItem = (MenuItem2)items.get(getLayoutPosition());
                        // This is the flag before any change; nothing in this adapter toggles it,
                        // so any change in selection has to come from outside.
                        boolean   isSelected  = currentItem.isSelected();
                        listener.onItemClick(currentItem.getId(), isSelected);
                    }
                }
            });
        }


        /**
         * The second argument becomes the title and the third the subtitle. Both optional views
         * are hidden first so a recycled holder never keeps the other mode visible; a non-null
         * subtitle then shows text only, a null one shows the icon only.
         */
        private void bind(String icon2, String placeholder, String text, boolean isSelected) {
            title.setText(placeholder);
            icon.setVisibility(View.GONE);
            subtitle.setVisibility(View.GONE);
            if (text != null) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(text);
            } else {
                // Treats the icon string as a drawable resource name in the app's own package;
                // getIdentifier returns 0 when no drawable has that name.
                int resourceId = context.getResources().getIdentifier(icon2, "drawable", context.getPackageName());
                icon.setVisibility(View.VISIBLE);
                // DiskCacheStrategy.NONE keeps Glide from writing this resource to its disk cache;
                // fitCenter scales the drawable to fit inside the ImageView.
                Glide.with(context).load(resourceId).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).into(icon);
            }
            applyColors(isSelected);
        }


        private void applyColors(boolean isSelected) {
        }


        /**
         * Método para ajustar el width y el height de la vista raíz del viewholder
         */
        public void setItemSize(int width, int height) {
            View root = itemView.findViewById(ViewIds2.container);
            ViewGroup.LayoutParams lps = root.getLayoutParams();;
            // Editing the existing params keeps their concrete type, such as the parent's own
            // layout params with its extra fields; only a view with none gets plain
            // ViewGroup.LayoutParams.
            if (lps != null) {
                lps.width = width;
                lps.height = height;
            } else {
                lps = new ViewGroup.LayoutParams(width, height);
            }
            // Needed even after editing the existing object in place, because setLayoutParams is
            // what requests a new layout pass.
            root.setLayoutParams(lps);
        }
    }
}
