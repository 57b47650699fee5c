/*
 * Holds one shared instance, Default, of a class with no state.
 */
package snapper;

public final class SnapperDefaults {

    public static final SnapperDefaults Default = new SnapperDefaults();

    private SnapperDefaults() {
    }
}
