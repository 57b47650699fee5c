package app.resources2;

/**
 * Static, non-final ints; reads are not inlined, so a reassignment is seen everywhere.
 */
public abstract class IdRes {
    public static int idA = 2131296257;
    public static int idB = 2131296258;
}
