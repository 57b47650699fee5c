package app.touch;

/**
 * An adapter that applies the drags and swipes reported by an ItemTouchHelper callback.
 */
public interface ItemTouchHelperAdapter {

    /** Returns true when the item was moved. */
    boolean onItemMoved(int fromPosition, int toPosition);

    void onItemRemoved(int position);
}
