/*
 * Receives row clicks, with a separate callback for each of the two group lists.
 */
package app.grouppanel;

public interface GroupAdapterListener {

    void onSelectedItemClicked(int pageIndex, int position, boolean b);

    void onUnselectedItemClicked(int pageIndex, int position, boolean b);
}
