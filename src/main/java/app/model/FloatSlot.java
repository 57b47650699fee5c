/*
 * An id, a ModelType, an AnimationMode and a float width and height, all given once to the
 * constructor and then only read.
 */
package app.model;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import app.animpanel.AnimationMode;

public class FloatSlot {
    private AnimationMode style;
    private float  height;
    private float  width;
    private int  id;
    private ModelType model;

    /**
     * Takes width before height; with no setters, the fields never change after this.
     */
    public FloatSlot(int id, ModelType model, AnimationMode style, float width, float height) {
        this.id      = id;
        this.style   = style;
        this.model   = model;
        this.width   = width;
        this.height  = height;
    }

    public AnimationMode getStyle() {
        return style;
    }

    public int getId() {
        return id;
    }

    public ModelType getModel() {
        return model;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }
}
