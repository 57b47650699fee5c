/*
 * Operations the presenter uses to drive the crop screen: reading the crop rectangle as edges,
 * setting orientation and ratio, installing the ratio adapter, toggling controls and loading a
 * bitmap.
 */
package crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.file.CrashLogger;
import app.itemlist.ImageGridAdapter;
import app.model2.LayoutOptions;
import app.crop.CropRect;

interface CropView {

    RectF getCropRect();

    void setOrientation(int orientation);

    void setRatio(LayoutOptions ratio, int position);

    void setAdapter(ImageGridAdapter adapter);

    void setButtonsVisible(boolean visible);

    void cropBitmap(
            Bitmap src,
            Context context,
            CrashLogger crashLogger,
            CropRect cropRating,
            int orientation,
            int widthRatio,
            int heightRatio);
}
