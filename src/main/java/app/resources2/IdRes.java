/*
 * Holds two literal integer ids, named for a default font and a display font.
 */
package app.resources2;

public abstract class IdRes {
    public static int defaultFont = 2131296257;
    public static int displayFont = 2131296258;
}
