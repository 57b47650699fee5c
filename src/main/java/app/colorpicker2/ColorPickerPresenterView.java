/*
 * Owner-facing presenter side: load a bitmap, get the view.
 */
package app.colorpicker2;

import android.graphics.Bitmap;
import android.view.View;

public interface ColorPickerPresenterView {

    void showBitmap(Bitmap b, int color, int pos);

    View getView();


}
