/*
 * Outward click callbacks from the group panel, carrying the page index but not the row position.
 */
package app.grouppanel;

public interface GroupPanelListener {

    void onUnselectedItemClicked(int pageIndex, boolean b);

    void onSelectedItemClicked(int pageIndex, boolean b);
}
