/*
 * Lists three horizontal alignment choices, used by the panel's buttons and by its setters.
 */
package app.alignment;

public enum TextAlignment {
    LEFT,
    CENTER,
    RIGHT
}
