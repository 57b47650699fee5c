/*
 * Narrows a RecyclerView to what a presenter needs: layout manager, adapter, touch listener, and
 * size and margin setters. ImageTextRecyclerView inherits the first two methods from RecyclerView.
 */
package app.imagetext;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewHost {

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    void setAdapter(RecyclerView.Adapter adapter);

    void addItemTouchListener(app.touch.RecyclerTouchListener touchListener);

    void setRecyclerDimensionHeight(int height);

    void setRecyclerDimensionWidth(int width);

    void setRecyclerMargin(int margin);
}
