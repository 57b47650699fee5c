/*
 * Receives picker results keyed by picker id, with the colour before and after each pick.
 */
package app.colorpicker;

public interface ColorPickerListener {

   void onCancel(int colorPickerId, int previousColor, int pickedColor);
   void onConfirm(int colorPickerId, int previousColor, int pickedColor);
   void onColorChanged(int colorPickerId, int previousColor, int pickedColor, boolean isFinal);
}
