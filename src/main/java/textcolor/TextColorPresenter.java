/*
 * Defines a presenter that supplies its view and accepts a text color, an opacity, or a combined
 * update of color list, selection and opacity.
 */
package textcolor;

import android.view.View;

import java.util.ArrayList;

public interface TextColorPresenter {
    View getView();

    void setTextColor(int color);

    void setTextOpacity(int opacity);

    void update(ArrayList<Integer> colors, int selectedColor, int opacity);
}
