/*
 * Adapts an ImageTextRecyclerPresenter to RecyclerView.Adapter and to the drag and swipe callbacks
 * of ItemTouchHelperAdapter, delegating each call to the presenter. The presenter is held weakly
 * and checked before each use. Once it has been collected, the adapter reports zero items, binds
 * and moves nothing, and creates no view holders.
 */
package app.imagetext;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class PresenterAdapter extends RecyclerView.Adapter implements app.touch.ItemTouchHelperAdapter {

    private WeakReference contextRef = null;
    private WeakReference presenterRef = null;


    public PresenterAdapter(Context context, ImageTextRecyclerPresenter presenter) {
        super();
        if (context == null)
            throw new RuntimeException("Context should not be null");
        if (presenter == null)
            throw new RuntimeException("ImageTextRecyclerPresenterInterface should not be null");
        contextRef = new WeakReference(context);
        presenterRef = new WeakReference(presenter);
    }


    /**
     * Reports true whether or not a presenter was present to apply the move.
     */
    @Override
    public boolean onItemMoved(int draggedPos, int targetPos) {
        if (presenterRef.get() != null)
            ((ImageTextRecyclerPresenter) presenterRef.get()).moveItem(draggedPos, targetPos);
        return true;
    }

    @Override
    public void onItemRemoved(int pos) {
        if (presenterRef.get() != null)
            ((ImageTextRecyclerPresenter) presenterRef.get()).removeItem(pos);
    }


    @Override
    public int getItemCount() {
        // Defaults to zero when the presenter is gone, so RecyclerView sees an empty list and asks
        // for no bindings.
        int itemCount = 0;
        if (presenterRef.get() != null)
            itemCount = ((ImageTextRecyclerPresenter) presenterRef.get()).getItemCount();

        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (presenterRef.get() != null)
            ((ImageTextRecyclerPresenter) presenterRef.get()).bindViewHolder(holder, position);
    }

    /**
     * Yields null when the presenter has been collected, so the presenter must stay alive while
     * the list can still request holders.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (presenterRef.get() != null)
            viewHolder = ((ImageTextRecyclerPresenter) presenterRef.get()).createViewHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (presenterRef.get() != null)
            ((ImageTextRecyclerPresenter) presenterRef.get()).attachViewHolder(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (presenterRef.get() != null)
            ((ImageTextRecyclerPresenter) presenterRef.get()).detachViewHolder(holder);
    }
}
