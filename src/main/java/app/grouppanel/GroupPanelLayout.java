/*
 * Builds the group panel by inflating a layout that holds two vertical RecyclerViews and attaching
 * one GroupAdapter to each. The first adapter reads the selected items of the GroupDataSource and
 * the second reads the unselected items of the same source. Both adapters share the click listener
 * given to the constructor. The GroupListView methods turn data changes into RecyclerView
 * notifications. The data source must already reflect each change when one of them is called,
 * because the adapters re-read counts and items from it.
 */
package app.grouppanel;

import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class GroupPanelLayout extends RelativeLayout implements GroupListView {

    private GroupAdapter selectedAdapter;
    private GroupAdapter unselectedAdapter;

    private RecyclerView selectedList;
    private RecyclerView unselectedList;

    private final WeakReference listenerRef;

    public GroupPanelLayout(Context context, GroupDataSource groupDataSource, GroupAdapterListener groupPanelViewListener) {
        super(context);

        if(groupDataSource == null)
            throw new RuntimeException("openGLESViewGroupModeDataInterface can't be null");

        if(groupPanelViewListener == null)
            throw new RuntimeException("groupPanelViewListener can't be null");

        this.listenerRef = new WeakReference(groupPanelViewListener);

        // Must run before any GroupListView method, since those methods use the adapters and lists
        // created here.
        initViews(context, groupDataSource);

        setBackgroundColor(0xFF0000FF);
    }

    private void initViews(Context context, GroupDataSource groupDataSource) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this panel and the
        // findViewById calls below can reach both lists.
        inflater.inflate(LayoutIds.groupPanelLayout, this, true);

        selectedList = (RecyclerView) findViewById(ViewIds2.selectedItemsList);
        unselectedList = (RecyclerView) findViewById(ViewIds2.unselectedItemsList);

        selectedList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        unselectedList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        selectedAdapter = new GroupAdapter(context, groupDataSource, (GroupAdapterListener)listenerRef.get(), true);
        unselectedAdapter = new GroupAdapter(context, groupDataSource, (GroupAdapterListener)listenerRef.get(), false);

         selectedList.setAdapter(selectedAdapter);
         unselectedList.setAdapter(unselectedAdapter);

    }

    @Override
    public void refreshLists() {
        selectedAdapter.notifyDataSetChanged();
        unselectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void insertSelectedItem(int pos) {
        // Scrolls after notifying so a newly inserted row is brought into view; removals and
        // updates leave the scroll position unchanged.
        selectedAdapter.notifyItemInserted(pos);
        selectedList.scrollToPosition(pos);
    }

    @Override
    public void updateUnselectedItem(int pos) {
        unselectedAdapter.notifyItemChanged(pos);
    }

    @Override
    public void insertUnselectedItem(int pos) {
        unselectedAdapter.notifyItemInserted(pos);
        unselectedList.scrollToPosition(pos);
    }

    @Override
    public void removeUnselectedItem(int pos) {
        unselectedAdapter.notifyItemRemoved(pos);
    }

    @Override
    public void removeSelectedItem(int pos) {
        selectedAdapter.notifyItemRemoved(pos);
    }

}
