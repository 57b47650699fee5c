/*
 * A RecyclerView adapter over MenuItem2 entries that tints each row with one of two colors by its
 * selected flag and offers methods that edit items by id and refresh only the rows they change.
 * Rows show a title with either a subtitle text or a drawable icon, and onRangeInserted stores a
 * cell size that each bind applies to the row container. Clicks report the item's id and current
 * flag to the listener; selectItem and clearSelection change the flags, each change followed by
 * notifyItemChanged so bound rows rebind and recolor.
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

public class SelectableItemAdapter extends RangeAdapter {
    /**
     * -1 until onRangeInserted runs; as a layout size -1 equals MATCH_PARENT, so early rows fill
     * the parent.
     */
    private int width = -1;
    private int height = -1;
    private Context context;
    /**
     * Raw list that must hold only MenuItem2 objects; every method here casts its elements.
     */
    private ArrayList items;
    private OnItemClickListener listener;
    /**
     * Color ints used both as the icon's color filter and as text color: selectedColor for items
     * whose flag is true, normalColor otherwise.
     */
    private int selectedColor;
    private int normalColor;

    /**
     * Takes selectedColor before normalColor, the reverse of their order in the fields; the list
     * is kept by reference, not copied.
     */
    public SelectableItemAdapter(@NonNull Context context, ArrayList items, OnItemClickListener listener, int selectedColor, int normalColor) {
        this.context       = context;
        this.items         = items;
        this.listener      = listener;
        this.normalColor   = normalColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public void onRangeInserted(int width, int height) {
        this.width = width;
        this.height = height;
        // Zero in either dimension stores the size without refreshing, so it takes effect only on
        // the next rebind.
        if (width != 0 && height != 0)
            notifyDataSetChanged();
    }


    @NonNull
    @Override
    public SelectableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.selectable_list_item, parent, false);
        return new SelectableViewHolder(view);
    }


    /**
     * Linear search by id where only the first match changes, so duplicate ids leave later entries
     * untouched and an unknown id changes and notifies nothing. The subtitle is left as is, so an
     * item that already has one keeps showing text rather than the new icon.
     */
    public void updateItem(int id, String title, String icon) {
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem2)items.get(i)).getId() == id) {
                ((MenuItem2)items.get(i)).setTitle(title);
                ((MenuItem2)items.get(i)).setIcon(icon);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Same first-match search as updateItem. Clearing the icon and setting the subtitle switches
     * the row to text mode, since bind shows the subtitle whenever it is non-null.
     */
    public void replaceItem(int id, String placeholder, String text) {
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem2)items.get(i)).getId() == id) {
                ((MenuItem2)items.get(i)).setTitle(placeholder);
                ((MenuItem2)items.get(i)).setIcon(null);
                ((MenuItem2)items.get(i)).setSubtitle(text);
                notifyItemChanged(i);
                break;
            }
        }
    }


    /**
     * Swaps in a new list reference; a full refresh is used because no per-row changes are known.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Called on selection/deselection of item
     */
    public int selectItem(int id, boolean isChecked) {
        // Returns the position of the item with this id, or -1 if none has it. One pass clears
        // every selected item and gives the match isChecked, so with unique ids at most one item
        // stays selected. Example: item 0 selected, selectItem(id of item 2, true) clears 0,
        // selects 2 and returns 2; selectItem(id of item 0, false) leaves nothing selected.
        int  index = -1;
        for (int i = 0; i < items.size(); i++) {

            if (((MenuItem2)items.get(i)).isSelected()) {
                ((MenuItem2)items.get(i)).setSelected(false);
                notifyItemChanged(i);
            }

            // Checked after the clearing step so the target's new flag is set last, even when it
            // was the selected one; with a duplicate id, index ends at the last match.
            if (((MenuItem2)items.get(i)).getId() == id) {
                ((MenuItem2)items.get(i)).setSelected(isChecked);
                notifyItemChanged(i);
                index = i;
            }
        }
        return index;
    }

    /**
     * Deselects every selected item
     */
    public void clearSelection() {
        // A null list means nothing to clear; only rows whose flag actually changes are notified.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem2 item = (MenuItem2)items.get(i);
                if (item.isSelected()) {
                    item.setSelected(false);
                    notifyItemChanged(i);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // items must not be null here, or this throws.
        return items.size();
    }

    /**
     * Re-applies the stored cell size on each bind, since a recycled holder keeps the params from
     * its earlier use, then passes the item's icon, title, subtitle and flag to the holder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SelectableViewHolder)holder).setItemSize(width, height);
        MenuItem2 li = (MenuItem2) items.get(position);
        ((SelectableViewHolder)holder).bind(li.getIcon(), li.getTitle(), li.getSubtitle(), li.isSelected());

    }


    /**
     * Caches the row's child views once per inflated layout and reaches the adapter's context,
     * colors, items and listener as an inner class.
     */
    public class SelectableViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private View container;

        public SelectableViewHolder(View itemView) {
            super(itemView);
            icon      = itemView.findViewById(ViewIds2.icon);
            title     = itemView.findViewById(ViewIds2.title);
            subtitle  = itemView.findViewById(ViewIds2.subtitle);
            container = itemView.findViewById(ViewIds2.container);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the id is the one for the item shown
                    // now; the flag passed is the state before any change this click might lead
                    // to.
                    if (listener != null) {
                        MenuItem2 currentItem = (MenuItem2)items.get(getLayoutPosition());
                        boolean   isSelected  = currentItem.isSelected();
                        listener.onItemClick(currentItem.getId(), isSelected);
                    }
                }
            });
        }


        /**
         * Hides the icon and subtitle first so a recycled row never keeps the other mode visible;
         * a non-null subtitle shows text, a null one loads the icon instead.
         */
        private void bind(String icon2, String placeholder, String text, boolean isSelected) {
            title.setText(placeholder);
            icon.setVisibility(View.GONE);
            subtitle.setVisibility(View.GONE);
            if (text != null) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(text);
            } else {
                // Looks the icon name up as a drawable in the app's package; getIdentifier returns
                // 0 when no drawable has that name.
                int resourceId = context.getResources().getIdentifier(icon2, "drawable", context.getPackageName());
                icon.setVisibility(View.VISIBLE);
                Glide.with(context).load(resourceId).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).into(icon);
            }
            applyColors(isSelected);
        }


        /**
         * Runs at the end of each bind, so a recycled holder always takes the colors of its new
         * item; a selected item gets selectedColor on icon, title and subtitle alike, even the one
         * that is hidden.
         */
        private void applyColors(boolean isSelected) {
            icon.setColorFilter(isSelected?selectedColor:normalColor);
            title.setTextColor(isSelected?selectedColor:normalColor);
            subtitle.setTextColor(isSelected?selectedColor:normalColor);
        }


        /**
         * Método para ajustar el width y el height de la vista raíz del viewholder
         */
        public void setItemSize(int width, int height) {
            View root = itemView.findViewById(ViewIds2.container);
            ViewGroup.LayoutParams lps = root.getLayoutParams();;
            // Editing existing params keeps their concrete type and other fields; a view without
            // params gets plain ViewGroup.LayoutParams.
            if (lps != null) {
                lps.width = width;
                lps.height = height;
            } else {
                lps = new ViewGroup.LayoutParams(width, height);
            }
            // Called even after an in-place edit, because setLayoutParams is what requests the new
            // layout.
            root.setLayoutParams(lps);
        }
    }
}
