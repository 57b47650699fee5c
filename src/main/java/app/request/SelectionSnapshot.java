/*
 * Immutable holder for one object and three functions, all fixed at construction. The
 * SelectionResult getters return them as stored, with no copying or null checks.
 */
package app.request;

import app.functions.ThreeArgFunction;

public final class SelectionSnapshot implements SelectionResult {

    private final Object primary;
    private final ThreeArgFunction tertiary;
    private final ThreeArgFunction secondary;
    private final ThreeArgFunction value;


    /**
     * No argument is checked, so a null argument comes back as null from its getter.
     */
    public SelectionSnapshot(Object primary, ThreeArgFunction tertiary, ThreeArgFunction secondary, ThreeArgFunction value) {
        this.primary = primary;
        this.tertiary = tertiary;
        this.secondary = secondary;
        this.value = value;
    }

    @Override
    public ThreeArgFunction getPrimary() {
        return tertiary;
    }

    @Override
    public ThreeArgFunction getTertiary() {
        return value;
    }

    @Override
    public ThreeArgFunction getSecondary() {
        return secondary;
    }

    @Override
    public Object getValue() {
        return primary;
    }
}
