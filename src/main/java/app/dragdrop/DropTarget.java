package app.dragdrop;

import android.graphics.Rect;

/**
 * Area of a node in a TreeNodeView that a dragged node can be dropped on.
 */
public class DropTarget {

    // Node this target belongs to
    private TreeNodeView nodeView;

    // Area of the node's row
    private Rect dropRect;

    // Area checked against the drag position
    private Rect hitRect;

    // is it the target of the node itself rather than one of its children
    private boolean isRoot;

    /**
     * root is true only for the target of the node's own row.
     */
    public DropTarget(TreeNodeView ntview, Rect dropRect, Rect hitRect, boolean root) {

        this.nodeView = ntview;
        this.dropRect = dropRect;
        this.hitRect = hitRect;
        this.isRoot = root;
    }

    public TreeNodeView getNodeView() {
        return nodeView;
    }

    /**
     * Returns the Rect itself; DropHandler grows and shrinks its bottom in place while hovering.
     */
    public Rect getHitRect() {
        return hitRect;
    }
}
