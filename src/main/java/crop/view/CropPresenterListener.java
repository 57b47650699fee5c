/*
 * Callbacks from the presenter: crop area as origin and size, the confirmed ratio, and orientation
 * changes.
 */
package crop.view;

import android.graphics.PointF;
import android.util.SizeF;

import app.model2.LayoutOptions;

public interface CropPresenterListener {

    void applyCropRect(int imageIndex, PointF offset, SizeF size, int orientation);

    void confirmRatio(int imageIndex, LayoutOptions selectedRatio);

    void setOrientation(int orientation);
}
