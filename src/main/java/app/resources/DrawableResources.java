/*
 * One public static int value named as an icon drawable.
 */
package app.resources;

public abstract class DrawableResources {
    public static int iconDrawable = 2131231445;
}
