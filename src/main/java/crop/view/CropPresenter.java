/*
 * Contract for handing out the crop view and loading an image with its crop settings.
 */
package crop.view;

import android.graphics.Bitmap;
import android.view.View;

import app.crop.CropRect;

public interface CropPresenter {

    View getView();

    void loadImage(int imageIndex, Bitmap src, int ratioType, boolean showButtons,
            int orientation, CropRect cropStyle, int ratioFirstValue, int ratioSecondValue);
}
