package app.file;

/**
 * Dimension ids of the layer tree (TreeNodeView): a node's top and bottom spacing and the indent
 * of its children.
 */
public abstract class DimenIds {
    public static int topSpacing = com.torrolin.videoinvitationmaker.R.dimen.treeTopSpacing;
    public static int indentWidth = com.torrolin.videoinvitationmaker.R.dimen.treeIndentWidth;
    public static int bottomSpacing = com.torrolin.videoinvitationmaker.R.dimen.treeBottomSpacing;
}
