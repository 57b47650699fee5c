/*
 * What a page-background panel offers its owner: items, root view and selection color.
 */
package panel;

import android.view.View;

import java.util.ArrayList;

public interface PagesBgPanelContract {
    void setItems(int currentPage, ArrayList thumbnails, int selectedPage);

    View getView();

    void setSelectedColor(int color);
}
