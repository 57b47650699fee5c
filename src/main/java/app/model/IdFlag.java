/*
 * Pairs an item id with an enabled flag, both fixed at construction.
 */
package app.model;

public class IdFlag {
    private int id;
    private boolean enabled;

    public IdFlag(int id, boolean enabled) {
        this.id      = id;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
