package pagesbg;

import android.view.View;

import java.util.ArrayList;

/**
 * The colour palette the text shadow presenter hosts.
 */
public interface PagesBgPanelView {
    /**
     * Shows colorList with selectedColor selected; the presenter passes 0 as the last value.
     */
    void updateColors(int selectedColor, ArrayList colorList, int unused);

    void setSelectedColor(int color);

    View getView();
}
