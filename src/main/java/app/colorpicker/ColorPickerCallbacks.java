/*
 * Callbacks a colour picker view uses to report button presses and picked colours.
 */
package app.colorpicker;

public interface ColorPickerCallbacks {
    void onConfirm();
    void onCancel();
    void onColorSelected(int color, boolean confirmed);
}
