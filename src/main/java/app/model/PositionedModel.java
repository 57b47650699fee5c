/*
 * Ties an id and an int position to a ModelType; all three come from the constructor, in the order
 * id, position, model, and never change after it.
 */
package app.model;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

public class PositionedModel {
    private ModelType model;
    private int position;
    private int id;

    public PositionedModel(int id, int position, ModelType model) {
        this.id   = id;
        this.position = position;
        this.model    = model;
    }

    public int getPosition() {
        return position;
    }

    public ModelType getModel() {
        return model;
    }

    public int getId() {
        return id;
    }
}
