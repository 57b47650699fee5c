package app.colorpicker2;

/**
 * User actions the picker screen reports to the presenter.
 */
public interface ColorPickerViewListener {
    void onApply();
    void onPaletteColorSelected(int position);
    void onColorSelected(int color);
    void onCancel();
}
