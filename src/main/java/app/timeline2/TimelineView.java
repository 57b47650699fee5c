/*
 * Contract between the timeline presenter, its RecyclerView adapter and the screen that owns them.
 * The adapter calls getItemCount, createViewHolder and bindViewHolder; the owner calls setup
 * first, then the notify, refresh, scroll and drag methods to update the list. TimelineListener is
 * the reverse channel: row touches, moves and scroll progress are reported to it, and it answers
 * queries for selection, layout x, parent width and range mode.
 */
package app.timeline2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.timeline.ParentType;

public interface TimelineView {

    interface TimelineListener {

        ParentType getRangeMode();

        ItemData getItemData();

        void onCollapseClicked(int position);

        void onLeftThumbChanged(int position, String leftTime, int totalFrames, DragState state, float leftThumbPosition, float rowWidth);

        void onViewSelected(int position, boolean longClick);

        void onExpandClicked(int position);

        void onScrollProgressChanged(int position, int progress);

        int getSelectedIndex();

        int getContainerLayoutX();


        int getScrollParentWidth();

        void onItemMoved(int fromPosition, int toPosition);
    }

    void setup();

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    void notifyDataChanged();

    void notifyItemInserted(int id);

    void notifyItemChanged(int position);

    int getItemCount();

    View getView();

    void refreshVisibleItems();

    void onScrolled(int fromPosition, int toPosition);

    void notifyItemRemoved(int position);

    void setIsItemDraggable(boolean isDraggable);

    void setScrollEnabled(boolean isScrollEnabled);

    void setScrollToPosition(int position);
}
