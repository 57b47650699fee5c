/*
 * Anything that can show a given colour, such as the picker layout.
 */
package app.colorpicker;

public interface ColorTarget {
    void setColor(int color);
}
