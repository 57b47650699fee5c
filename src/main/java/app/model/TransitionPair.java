/*
 * Holds two ComponentData values, first and second, set in the constructor; the getters return the
 * same references that were passed in.
 */
package app.model;

import app.model2.ComponentData;

public class TransitionPair {
    private ComponentData first;
    private ComponentData second;

    public TransitionPair(ComponentData first, ComponentData second) {
        this.first    = first;
        this.second   = second;
    }

    public ComponentData getSecond() {
        return second;
    }

    public ComponentData getFirst() {
        return first;
    }
}
