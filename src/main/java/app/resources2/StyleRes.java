/*
 * Holds one literal integer id for the dialog_animation style field.
 */
package app.resources2;

public abstract class StyleRes {
    public static int dialog_animation = 2132017453;
}
