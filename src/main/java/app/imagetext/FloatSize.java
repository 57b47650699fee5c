/*
 * Holds a float height and width read through getters; the constructor takes height before width,
 * and toString prints them as height:width.
 */
package app.imagetext;

public class FloatSize {

    float width;
    float height;

    public FloatSize(float height, float width) {
        this.height = height;
        this.width = width;

    }


    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }


    public String   toString() {
        return this.height + ":" + this.width;
    }

}
