package pagesbg;

import android.view.View;

import java.util.ArrayList;

/**
 * The colour palette the text shadow presenter and the page background presenter host.
 */
public interface PagesBgPanelView {
    /**
     * Shows colorList with selectedColor selected; the presenter passes 0 as the last value.
     */
    void updateColors(int selectedColor, ArrayList colorList, int unused);

    /**
     * The page background presenter's form: shows colorList scrolled to position; selectedPage is
     * the page the colours are for (the presenter keeps it).
     */
    void setItems(int position, ArrayList colorList, int selectedPage);

    void setSelectedColor(int color);

    View getView();
}
