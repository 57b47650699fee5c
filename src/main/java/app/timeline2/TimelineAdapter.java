/*
 * RecyclerView adapter that keeps no rows of its own and forwards counting, holder creation and
 * binding to a TimelineView held by weak reference. Both constructor arguments must be non-null,
 * or a RuntimeException is thrown. Once the TimelineView has been collected, binding does nothing
 * and holder creation returns null.
 */
package app.timeline2;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class TimelineAdapter extends RecyclerView.Adapter {
    private int itemCount = 0;
    private WeakReference contextRef = null;
    private WeakReference presenterRef = null;

    public TimelineAdapter(Context context, TimelineView tpresenter) {
        if (context == null) {
            throw new RuntimeException("Context should not be null");
        }

        if (tpresenter == null) {
            throw new RuntimeException("ImageTextRecyclerPresenterInterface should not be null");
        }

        this.contextRef = new WeakReference<>(context);
        this.presenterRef = new WeakReference<>(tpresenter);
    }

    @Override
    public int getItemCount() {
        // While itemCount is 0 the count comes from the TimelineView if it is still reachable;
        // otherwise the stored field is returned.
        if (this.itemCount == 0) {
            if (this.presenterRef.get() != null) {
                return ((TimelineView) (this.presenterRef.get())).getItemCount();
            }
        }

        return this.itemCount;
    }

    /**
     * Counters that only number the bind and create log lines.
     */
    int bindCount=0;
    int createCount=0;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Log.e("LRAC","bvh :"+ (bindCount++));
        if (presenterRef.get() != null) {
            ((TimelineView) presenterRef.get()).bindViewHolder(viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.e("LRAC","cvh :"+(createCount++));
        if (presenterRef.get() != null) {
            return ((TimelineView) presenterRef.get()).createViewHolder(parent, viewType);
        }

        return null;
    }
}
