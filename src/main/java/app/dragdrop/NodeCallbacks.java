/*
 * Node events that a tree node view reports upward; each method has the same signature as its
 * TreeListener counterpart.
 */
package app.dragdrop;

interface NodeCallbacks {
    void onClose();

    void onDragFinished();

    void onLockToggled(int i, boolean z);

    void onNodeAdded(int i);

    void onNodeMoved(int i, int i2, int i3, int i4, int i5);

    void onNodeRemoved(int i);

    void onNodeReordered(int i, int i2, int i3);
}
