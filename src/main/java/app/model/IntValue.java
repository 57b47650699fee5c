/*
 * Wraps a single int fixed at construction and returned by getValue.
 */
package app.model;

public class IntValue {
    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
