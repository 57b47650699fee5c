/*
 * Display calls the presenter makes on the picker screen.
 */
package app.colorpicker2;

import android.graphics.Bitmap;

public interface ColorPickerView {
    void setBitmap(Bitmap b);
    void setPickedColor(int color);
    void setCurrentColor(int color);
    void refreshPalette();
}
