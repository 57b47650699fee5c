/*
 * Lists sticker categories; each row holds a title, a more button and a horizontal list of that
 * category's stickers. bindTab builds a new StickerRowAdapter on every bind and forwards a sticker
 * tap to the ControllerCallback as onResult(sticker). The more button reports the category name to
 * OnTabClickListener. When a row is detached, its inner list's scroll state is stored on the
 * StickerCategoryWithStickers, and that state is restored on attach.
 */
package app.sticker.ui;

import app.flow2.ControllerCallback;
import app.sticker.model.Sticker;
import app.sticker.model.StickerCategoryWithStickers;
import app.resources.LayoutResources;
import app.resources.ViewIdResources;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TabAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to StickerCategoryWithStickers wherever they are read.
     */
    private ArrayList tabs;
    private Context context;
    private OnTabClickListener tabListener;
    private boolean readOnly;
    /**
     * Receives the Sticker from any inner row; sticker taps are dropped while it is null.
     */
    private ControllerCallback stickerListener;
    /**
     * Passed unchanged to each StickerRowAdapter, and read here for the "TabViewBackgroundColor",
     * "TextColor" and "TabViewItemBackgroundColor" color resource IDs.
     */
    private Bundle styles;

    public interface OnTabClickListener {
        void onTabClick(String categoryName);
    }



    class TabViewHolder extends RecyclerView.ViewHolder {
        RecyclerView itemsList; // Horizontal RecyclerView
        TextView titleView;
        TextView moreButton;
        RelativeLayout container;
        RelativeLayout itemContainer;

        TabViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIdResources.tabContainer);
            itemContainer = itemView.findViewById(ViewIdResources.tabItemContainer);
            titleView = itemView.findViewById(ViewIdResources.tabTitle);
            moreButton = itemView.findViewById(ViewIdResources.tabMore);
            itemsList = itemView.findViewById(ViewIdResources.tabStickerList);
            container.setBackgroundColor(ContextCompat.getColor(context,styles.getInt("TabViewBackgroundColor")));
            titleView.setTextColor(ContextCompat.getColor(context,styles.getInt("TextColor")));
            itemContainer.setBackgroundColor(ContextCompat.getColor(context,styles.getInt("TabViewItemBackgroundColor")));
            itemsList.setBackgroundColor(ContextCompat.getColor(context,styles.getInt("TabViewItemBackgroundColor")));

            // Setup horizontal layout
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            // Each row gets its own horizontal LinearLayoutManager, whose saved state is what
            // saveState and restoreState move to and from the category.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            itemsList.setLayoutManager(layoutManager);

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the more button are ignored until setOnTabClickListener has been
                    // called.
                    if (tabListener != null) {
                        // Use getLayoutPosition() to get current position
                        tabListener.onTabClick(((StickerCategoryWithStickers)tabs.get(getLayoutPosition())).getCategory().getName());
                    }
                }
            });
        }
    }

    public TabAdapter(Context context, ArrayList tabs, boolean readOnly,Bundle styles) {
        this.context = context;
        this.tabs = tabs;
        this.readOnly = readOnly;
        this.styles = styles;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabListener = listener;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public void bindTab(final TabViewHolder holder, final int position) {
        // Set title
        holder.titleView.setText(((StickerCategoryWithStickers)tabs.get(position)).category.getName());

        // Create adapter and set it to the horizontal RecyclerView
        StickerRowAdapter adapter = new StickerRowAdapter(context, readOnly,styles);
        // The sticker list is set before setAdapter and the click listener after it; the listener
        // is only read when a sticker is tapped, so this order still delivers every tap.
        adapter.setStickers(((StickerCategoryWithStickers)tabs.get(position)).stickers);
        holder.itemsList.setAdapter(adapter);

        // Set click listener for stickers
        adapter.setStickerClickListener(new StickerRowAdapter.OnStickerRowClickListener() {
            @Override
            public void onStickerClick(Sticker sticker, int src) {
                // The inner row's position argument is not used; only the Sticker reaches the
                // callback.
                if (stickerListener != null) {
                    stickerListener.onResult(sticker);
                }
            }
        });
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                LayoutResources.tabItem, parent, false);
        return new TabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTab((TabViewHolder)holder, position);
    }

    public void restoreState(TabViewHolder holder) {
         super.onViewAttachedToWindow(holder);
        // Runs once the row is bound, so the inner list already has its adapter;
        // getLayoutPosition() selects the category whose state saveState stored earlier.
        holder.itemsList.getLayoutManager().onRestoreInstanceState(((StickerCategoryWithStickers)tabs.get(holder.getLayoutPosition())).getScrollState());
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        restoreState((TabViewHolder)holder);
    }

    public void saveState(TabViewHolder holder) {
         // Saves the scroll state on the category at the holder's layout position before the row
         // can be rebound to another category; without it, restoreState would have nothing to
         // restore.
         super.onViewDetachedFromWindow(holder);
                    ((StickerCategoryWithStickers)tabs.get(holder.getLayoutPosition())).setScrollState(holder.itemsList.getLayoutManager().onSaveInstanceState());
    }
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
         saveState((TabViewHolder)holder);
    }

    /**
     * Until this is called, sticker taps in the inner rows go nowhere.
     */
    public void setStickerSelectListener(ControllerCallback stickerListener) {
        this.stickerListener = stickerListener;
    }
}
