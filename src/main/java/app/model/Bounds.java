/*
 * Holds an id and ModelType fixed at construction plus four float edges, left, top, right and
 * bottom, that are filled in later through setters.
 */
package app.model;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

public class Bounds {
    /**
     * All four edges start at 0 until set; nothing here keeps left below right or top below
     * bottom.
     */
    private float  left;
    private float  top;
    private float  right;
    private float  bottom;

    private int    id;
    private ModelType model;

    public Bounds(int id, ModelType model) {
        this.id     = id;
        this.model  = model;
    }

    public int getId() {
        return id;
    }

    public ModelType getModel() {
        return model;
    }

    public float getBottom() {
        return bottom;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getLeft() {
        return left;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setLeft(float left) {
        this.left = left;
    }
}
