/*
 * Wraps a tree view and relays its node events to a TreeListener. A builder collects the context
 * and listener, and building checks both for null. It then creates a DragTreeLayout and passes it
 * an inner NodeCallbacks that forwards each event to the listener. The context and listener are
 * held through weak references, so events are dropped once the listener is collected. Calls from
 * outside go straight to the tree view and return its result.
 */
package app.dragdrop;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Passes calls on to the tree view and forwards its node events to the listener.
 */
public class TreePresenter implements TreeView {
    private WeakReference contextRef;
    /**
     * This reference is weak, so the presenter does not keep the listener alive.
     */
    private WeakReference listenerRef;
    private NodeCallbacks callbacks;
    // The tree view doing the work.
    private TreeActions treeView;

    /**
     * Fails fast with a RuntimeException if either builder field is null, before any view is
     * built.
     */
    private TreePresenter(TreePresenterBuilder builder) {
        if (builder.context == null) {
            throw new RuntimeException("Context should not be null");
        }
        if (builder.listener == null) {
            throw new RuntimeException("DraggableTreePresenterListener should not be null");
        }
        contextRef = new WeakReference(builder.context);
        listenerRef = new WeakReference(builder.listener);
        // Each callback reads the weak reference anew and skips the call when the listener is
        // gone, so a released listener causes no exception.
        callbacks = new NodeCallbacks() {
            @Override
            public void onNodeRemoved(int id) {
                TreeListener listener = (TreeListener) listenerRef.get();
                if (listener != null)
                    listener.onNodeRemoved(id);
            }

            @Override
            public void onNodeMoved(int id, int originalParentId, int newParentId, int oldPosition, int newPosition) {
                TreeListener listener = (TreeListener) listenerRef.get();
                if (listener != null)
                    listener.onNodeMoved(id, originalParentId, newParentId, oldPosition, newPosition);
            }

            @Override
            public void onLockToggled(int id, boolean lock) {
                TreeListener listener = (TreeListener) listenerRef.get();
                if (listener != null)
                    listener.onLockToggled(id, lock);
            }

            @Override
            public void onNodeAdded(int index) {
                TreeListener listener = (TreeListener) listenerRef.get();
                if (listener != null)
                    listener.onNodeAdded(index);
            }

            @Override
            public void onDragFinished() {
                TreeListener listener = (TreeListener) listenerRef.get();
                if (listener != null)
                    listener.onDragFinished();
            }

            @Override
            public void onNodeReordered(int id, int oldPosition, int newPosition) {
                TreeListener listener = (TreeListener) listenerRef.get();
                if (listener != null)
                    listener.onNodeReordered(id, oldPosition, newPosition);
            }

            @Override
            public void onClose() {
                TreeListener listener = (TreeListener) listenerRef.get();
                if (listener != null)
                    listener.onClose();
            }
        };
        // The context is read back from the weak reference straight away. The builder passed in
        // still holds it strongly at this point, so the value is not null here.
        treeView = new DragTreeLayout((Context) (contextRef.get()), callbacks);
    }

    // Get a TreePresenterBuilder for the given context and listener.
    public static TreePresenterBuilder builder(Context context, TreeListener listener) {
        return new TreePresenterBuilder(context, listener);
    }

    @Override
    public View getView() {
        // This cast throws ClassCastException if the tree view is not a View.
        return (View) treeView;
    }

    @Override
    public boolean setNodeExpanded(int id, boolean expanded) {
        return treeView.setLayerLocked(id, expanded);
    }

    @Override
    public boolean removeNode(int id) {
        return treeView.removeLayer(id);
    }

    @Override
    public boolean setEditable(boolean visible) {
        return treeView.setLockIcon(visible);
    }

    @Override
    public boolean addNode(int id) {
        return treeView.selectLayer(id);
    }

    // initialize the tree with NodeModel data
    @Override
    public void setData(NodeModel data) {
        treeView.showTree(data);
    }

    // class used for constructing TreePresenter class object.
    public static class TreePresenterBuilder {
        private final Context context;
        private final TreeListener listener;

        /**
         * The constructor is private, so builders come only from the static builder method. Null
         * fields are not rejected here but later, in the TreePresenter constructor.
         */
        private TreePresenterBuilder(Context context, TreeListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Each call creates a new presenter with its own tree view and callbacks.
         */
        public TreePresenter build() {
            return new TreePresenter(this);
        }
    }
}
