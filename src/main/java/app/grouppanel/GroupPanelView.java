/*
 * Operations the group panel offers its owner: change notifications for both lists and access to
 * its root Android view.
 */
package app.grouppanel;

import android.view.View;

public interface GroupPanelView {

    void refresh();

    void insertSelectedItem(int pos);

    void updateUnselectedItem(int pos);

    void insertUnselectedItem(int pos);

    void removeUnselectedItem(int pos);

    void removeSelectedItem(int pos);

    View getView();
}
