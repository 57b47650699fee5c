package app.dragdrop;

/*
Receives the node events of the tree.
 */
public interface TreeListener {
    /**
     * Held weakly by TreePresenter; events stop once nothing else references it.
     */
    void onClose();

    void onDragFinished();

    void onLockToggled(int i, boolean z);

    void onNodeAdded(int i);

    void onNodeMoved(int i, int i2, int i3, int i4, int i5);

    void onNodeRemoved(int i);

    void onNodeReordered(int i, int i2, int i3);
}
