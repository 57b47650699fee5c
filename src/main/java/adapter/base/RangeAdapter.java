/*
 * RecyclerView adapter base whose subclasses must also react to inserted item ranges.
 */
package adapter.base;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RangeAdapter extends RecyclerView.Adapter {
    public abstract void onRangeInserted(int positionStart, int itemCount);
}
