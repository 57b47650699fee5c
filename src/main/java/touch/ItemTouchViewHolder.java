package touch;

/**
 * A view holder told when an ItemTouchHelper drag picks it up (onItemSelected) and lets it go
 * (onItemClear).
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
