/*
 * Callback that reports a clicked value differing from the current selection.
 */
package app.itemlist;

public interface StringListListener
{
    void onItemSelected(String name);
}
