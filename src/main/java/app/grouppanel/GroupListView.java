/*
 * Change notifications for the panel's two lists, to be called after the underlying data has
 * changed.
 */
package app.grouppanel;

public interface GroupListView {

    void refreshLists();

    void insertSelectedItem(int pos);

    void updateUnselectedItem(int pos);

    void insertUnselectedItem(int pos);

    void removeUnselectedItem(int pos);

    void removeSelectedItem(int pos);
}
