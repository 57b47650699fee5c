/*
 * Receives the picker's result; position echoes showBitmap's pos.
 */
package app.colorpicker2;

public interface ColorPickerPresenterListener {
    void onApplied(int color, int position);
    void onCancelled(int position);
}
