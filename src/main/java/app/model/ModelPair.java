/*
 * Holds two StyleSpec values, first and second, set once in the constructor and returned as
 * stored.
 */
package app.model;

import app.model2.StyleSpec;

public class ModelPair {
    private StyleSpec first;
    private StyleSpec second;

    public ModelPair(StyleSpec first, StyleSpec second) {
        this.first    = first;
        this.second   = second;
    }

    public StyleSpec getSecond() {
        return second;
    }

    public StyleSpec getFirst() {
        return first;
    }
}
