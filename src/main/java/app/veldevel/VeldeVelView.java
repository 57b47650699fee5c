/*
 * Defines the text background panel's presenter operations: setting the palette, the selected
 * color and the opacity, and returning the root View.
 */
package app.veldevel;

import android.view.View;

import java.util.ArrayList;

public interface VeldeVelView {
    void setPalette(ArrayList colors, int selectedColorPosition, int opacity);

    void setSelectedColor(int color);

    View getView();

    void setTextBgOpacity(int opacity);
}
