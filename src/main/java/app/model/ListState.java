/*
 * Bundles an index, a selected flag, an item count, an enabled flag and a raw item list, all set
 * in one constructor. count is stored on its own rather than taken from items, so the two can
 * differ.
 */
package app.model;

import java.util.ArrayList;

public class ListState {
    private int index;
    private int count;
    ArrayList items;
    private boolean enabled;
    private boolean selected;

    /**
     * Arguments come in the order index, selected, count, enabled, items, unlike the field order.
     */
    public ListState(int index, boolean selected, int count, boolean enabled, ArrayList items) {
        this.index      = index;
        this.count      = count;
        this.items      = items;
        this.enabled    = enabled;
        this.selected   = selected;
    }


    public ArrayList getItems() {
        return items;
    }


    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }
}
