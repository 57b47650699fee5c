/*
 * A mutable record of an item id, its ModelType, an array of ModelSnapshot views and a selected
 * flag. With no constructor arguments, each field stays at its default of 0, null or false until
 * its setter runs; getViews returns the stored array itself, so changes to its elements are seen
 * by every holder of it.
 */
package app.model;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.View.ModelSnapshot;

public class ItemDetail {
    private int id;
    private ModelType model;
    private ModelSnapshot[] views;
    private boolean selected;

    public int getId() {
        return id;
    }

    public ModelType getModel() {
        return model;
    }

    public ModelSnapshot[] getViews() {
        return views;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModel(ModelType model)  {
        this.model = model;
    }

    public void setViews(ModelSnapshot[] views)  {
        this.views = views;
    }
}
