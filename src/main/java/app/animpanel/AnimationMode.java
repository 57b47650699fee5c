/*
 * Three animation modes; the panel keeps one current and marks the button of that mode as
 * selected.
 */
package app.animpanel;

public enum AnimationMode {
    IN,
    OUT,
    LOOP
}
