/*
 * Sits between the group panel's owner and its layout. It creates a GroupPanelLayout over the
 * given data source and registers itself as that layout's click listener. Change calls from the
 * owner pass straight through to the layout. Row clicks coming back are forwarded to the
 * GroupPanelListener with the row position dropped, keeping only the page index and flag.
 */
package app.grouppanel;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class GroupPanelPresenter implements GroupPanelView , GroupAdapterListener {

    private WeakReference contextRef;
    private WeakReference listenerRef;

    private GroupListView view;

    public GroupPanelPresenter(Context context, GroupDataSource openGLESViewGroupModeDataInterface, GroupPanelListener groupPanelViewListener) {

        if(context == null)
            throw new RuntimeException("Context can't be null");

        if(openGLESViewGroupModeDataInterface == null)
            throw new RuntimeException("openGLESViewGroupModeDataInterface can't be null");

        if(groupPanelViewListener == null)
            throw new RuntimeException("groupPanelViewListener can't be null");

        this.contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference(groupPanelViewListener);

        // Passing this as the adapter listener routes row clicks back into onSelectedItemClicked
        // and onUnselectedItemClicked below.
        view = new GroupPanelLayout(context, openGLESViewGroupModeDataInterface, this);
    }

    @Override
    public void refresh() {
        view.refreshLists();
    }

    @Override
    public void insertSelectedItem(int pos) {
        view.insertSelectedItem(pos);
    }

    @Override
    public void updateUnselectedItem(int pos) {
        view.updateUnselectedItem(pos);
    }

    @Override
    public void insertUnselectedItem(int pos) {
        view.insertUnselectedItem(pos);
    }

    @Override
    public void removeUnselectedItem(int pos) {
        view.removeUnselectedItem(pos);
    }

    @Override
    public void removeSelectedItem(int pos) {
        view.removeSelectedItem(pos);
    }

    @Override
    public void onSelectedItemClicked(int pageIndex, int position, boolean b) {

        // The listener is held weakly; once it has been collected, clicks are silently dropped.
        if(listenerRef != null && listenerRef.get() != null)
            ((GroupPanelListener) listenerRef.get()).onSelectedItemClicked(pageIndex, b);
    }

    @Override
    public View getView() {
        // The cast holds because the view is always the GroupPanelLayout created in the
        // constructor, which is a RelativeLayout.
        return (View) view;
    }

    @Override
    public void onUnselectedItemClicked(int pageIndex, int position, boolean b) {

        if(listenerRef != null && listenerRef.get() != null)
            ((GroupPanelListener) listenerRef.get()).onUnselectedItemClicked(pageIndex, b);
    }
}
