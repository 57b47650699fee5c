/*
 * The three colour modes; ImageLayer stores one by its name string.
 */
package app.model2;

public enum ColorMode {
    COLORED, WHITE, MODEL
}
