/*
 * Lets callers load a starting colour with an id and get the picker's view.
 */
package app.colorpicker;

import android.view.View;

public interface ColorPickerView{
    void setColors(int oldColor, int id);
    View getView();
}
