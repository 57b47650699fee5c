/*
 * Adapts one side of the group panel to a RecyclerView. The isSelected flag fixed at construction
 * decides whether counts and items come from the selected or the unselected half of the shared
 * GroupDataSource. RecyclerView calls getItemCount for the size and onCreateViewHolder for rows
 * built from the group item layout. It then calls onBindViewHolder, which goes through bindItem to
 * fill a row with the element at that position.
 */
package app.grouppanel;

import app.file.LayoutIds;

import com.fennotro.openglpresenter.OpenGL.View.PresenterView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class GroupAdapter  extends RecyclerView.Adapter {

    private WeakReference contextRef;
    /**
     * The data source and listener are held weakly, so the adapter does not keep them alive; once
     * the source has been collected, getItemCount reports an empty list.
     */
    private WeakReference dataSourceRef;
    private WeakReference listenerRef;

    boolean isSelected;

    public GroupAdapter(Context context, GroupDataSource groupDataSource, GroupAdapterListener groupPanelViewListener, boolean isSelected) {

        if(context == null)
            throw new RuntimeException("Context should not be null");

        if(groupDataSource == null)
            throw new RuntimeException("telriNexViewListener should not be null");

        if(groupPanelViewListener == null)
            throw new RuntimeException("groupPanelViewListener should not be null");

        contextRef = new WeakReference<>(context);
        dataSourceRef = new WeakReference<>(groupDataSource);
        listenerRef = new WeakReference<>(groupPanelViewListener);
        this.isSelected = isSelected;
    }

    /**
     * Fetches the element from the half chosen by isSelected. The data source must still be
     * reachable and hold more than position items on that side.
     */
    public void bindItem(GroupViewHolder viewHolder, int position) {
        PresenterView.ElementData data;

        if(isSelected)
            data = ((GroupDataSource)dataSourceRef.get()).getSelectedItem(position);
        else
            data = ((GroupDataSource)dataSourceRef.get()).getUnselectedItem(position);

        viewHolder.bind(data);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View pageView = inflater.inflate(LayoutIds.groupItemLayout, parent, false);
        // Each holder captures the list side and the listener when it is created, so its clicks
        // report the right side however often it is rebound.
        return new GroupViewHolder(pageView, isSelected, (GroupAdapterListener)listenerRef.get());
    }

    @Override
    public int getItemCount() {

        if(dataSourceRef == null || dataSourceRef.get() == null)
            return 0;

        int result = 0;

        if(isSelected)
            result =  ((GroupDataSource)dataSourceRef.get()).getNumberOfSelectedItemsForGrouping();
        else
            result =  ((GroupDataSource)dataSourceRef.get()).getNumberOfUnSelectedItemsForGrouping();

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GroupViewHolder) holder, position);
    }
}
