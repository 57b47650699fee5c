/* Stand-in for the LineColorPicker library's listener (uz.shift:colorpicker, not served): told the
 * colour a tap on the picker selected. */
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
