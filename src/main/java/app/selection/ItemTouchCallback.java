/*
 * Tells ItemTouchHelper which gestures each item allows, and hands moves and swipes to the
 * ItemTouchHelperAdapter by adapter position. Grid layouts get drag in all four directions with no
 * swipe. Other layouts get vertical drag and horizontal swipe.
 */
package app.selection;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.touch.ItemTouchHelperAdapter;

/**
 * Long-press drags reorder the items; swipes across the list remove them. Both go to the adapter.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public ItemTouchCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // In a grid an item can move sideways as well as vertically, so all four drag directions
        // are enabled. The swipe flags are 0, so an item cannot be swiped away.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // START and END follow the layout direction, so the swipe works the same way in
        // right-to-left layouts.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // The adapter's return value tells ItemTouchHelper whether the move happened. Returning
        // false leaves the dragged item where it was.
        return adapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter is responsible for removing the item; this callback only passes on its
        // position.
        adapter.onItemRemoved(viewHolder.getAdapterPosition());
    }
}
