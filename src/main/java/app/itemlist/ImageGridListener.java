/*
 * Callback that gets a clicked, unselected grid item and its position.
 */
package app.itemlist;

import app.model2.LayoutOptions;

public interface ImageGridListener
{
    void onItemClick(LayoutOptions item, int position);
}
