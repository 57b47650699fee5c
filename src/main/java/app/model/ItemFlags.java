/*
 * Holds enabled and visible flags fixed at construction and an array of ModelChange entries that
 * stays null until setItems is called; getItems hands back that same array.
 */
package app.model;

import com.fennotro.openglpresenter.OpenGL.Models.ModelChange;

public class ItemFlags {
    private ModelChange[] items;
    private boolean enabled;
    private boolean visible;

    public ItemFlags(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }

    public ModelChange[] getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setItems(ModelChange[] items) {
        this.items = items;
    }
}
