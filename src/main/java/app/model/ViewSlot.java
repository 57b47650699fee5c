/*
 * An id, a ModelType, an AnimationMode and an int width and height, all set once in the
 * constructor and exposed only through getters.
 */
package app.model;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import app.animpanel.AnimationMode;

public class ViewSlot {
    private AnimationMode style;
    private int  height;
    private int  width;
    private int  id;
    private ModelType model;

    /**
     * Takes width before height, the reverse of their order in the fields.
     */
    public ViewSlot(int id, ModelType model, AnimationMode style, int width, int height) {
        this.id      = id;
        this.model   = model;
        this.style   = style;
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

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
