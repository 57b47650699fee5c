/*
 * Two floats set in the constructor; the fields have package access, so other classes in app.model
 * can still change them.
 */
package app.model;

public class FloatPair {
    float first;
    float second;

    public FloatPair(float first, float second) {
        this.first    = first;
        this.second   = second;
    }

    public float getSecond() {
        return second;
    }

    public float getFirst() {
        return first;
    }
}
