package panel;

import android.view.View;

import java.util.ArrayList;

/**
 * The colour palette the text colour presenter hosts.
 */
public interface PagesBgPanelView {
    /**
     * Shows colors with selectedColor selected; the presenter passes 0 as the last value.
     */
    void setColors(int selectedColor, ArrayList<Integer> colors, int unused);

    void setSelectedColor(int color);

    View getView();
}
