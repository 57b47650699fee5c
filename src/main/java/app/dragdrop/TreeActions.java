/*
 * Tree operations DragTreeLayout implements: rebuild from a NodeModel root, select, lock or remove
 * a row by id, and set the lock icon.
 */
package app.dragdrop;

import androidx.annotation.IdRes;

interface TreeActions {
    boolean selectLayer(@IdRes int nodeId);

    void showTree(NodeModel rootNode);

    boolean setLayerLocked(@IdRes int layerId, boolean isLocked);

    boolean removeLayer(@IdRes int layerId);

    boolean setLockIcon(boolean isLockIcon);
}
