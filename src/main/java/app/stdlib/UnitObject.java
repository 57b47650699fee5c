/*
 * Provides a singleton with a private constructor; its toString always returns the fixed text
 * "kotlin.Unit".
 */
package app.stdlib;

public final class UnitObject {
    public static final UnitObject INSTANCE = new UnitObject();

    private UnitObject() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
