/*
 * Pairs a raw ArrayList with an active flag; the list is stored by reference, and both fields have
 * package access.
 */
package app.model;

import java.util.ArrayList;

public class ListFlag {
    ArrayList items;
    boolean active;

    public ListFlag(ArrayList items, boolean active) {
        this.items    = items;
        this.active   = active;
    }

    public ArrayList getItems() {
        return items;
    }

    public boolean isActive() {
        return active;
    }
}
