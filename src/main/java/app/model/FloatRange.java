/*
 * A min and max float fixed at construction; nothing checks that min is not greater than max.
 */
package app.model;

public class FloatRange {
    private float min;
    private float max;

    public FloatRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }
}
