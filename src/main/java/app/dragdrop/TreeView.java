/*
 * Operations a tree presenter exposes: its root view, loading a model, and id-based node changes
 * with boolean results.
 */
package app.dragdrop;

import android.view.View;

/**
 * Operations offered by the tree presenter.
 */
public interface TreeView {
    boolean addNode(int i);

    View getView();

    boolean removeNode(int i);

    boolean setEditable(boolean visible);

    boolean setNodeExpanded(int i, boolean expanded);

    void setData(NodeModel view);
}
