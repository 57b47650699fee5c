/*
 * Supplies the element data and the item counts for the selected and unselected group lists,
 * indexed by adapter position.
 */
package app.grouppanel;

import com.fennotro.openglpresenter.OpenGL.View.PresenterView;

public interface GroupDataSource {

    PresenterView.ElementData getSelectedItem(int position);

    PresenterView.ElementData getUnselectedItem(int position);
    int getNumberOfSelectedItemsForGrouping();
    int getNumberOfUnSelectedItemsForGrouping();
}
