/*
 * Callback receiving an item id and that item's selected flag at click time.
 */
package app.list;

public interface OnItemClickListener {
    void onItemClick(int id, boolean isSelected);
}
