package app.dragdrop;

import app.file.DimenIds;
import app.file.DrawableIds;
import app.file.LayoutIds;
import app.file.ViewIds;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * A tree node view that can be dragged and dropped onto other nodes.
 */
public class TreeNodeView extends LinearLayout {

    /*
    View holding list of children.
     */
    private LinearLayout childContainerLayout;
    /*
    View holding all other views except childContainerLayout.
     */
    private RelativeLayout rootLayout;
    /*
    Layout inside the row whose background shows the selection.
     */
    private RelativeLayout parentLayout;
    /*
    Node type; PARENT and PAGE nodes get their own background colour and can be expanded.
     */
    private ModelType type;
    /*
    indentWidth - width of the drop placeholder.
    childLeftMargin - left margin of the child container, half of indentWidth.
    topSpacing - top padding of a node and the placeholder's spacing.
     */
    private int indentWidth = 0, bottomSpacing = 0, childLeftMargin = 0, topSpacing = 0, pendingMargin = 0;
    // Touch position inside this view, used as the drag shadow's touch point.
    private float touchX, touchY;
    private boolean pendingFlag = false;
    /**
     * background of TreeNodeView
     */
    private ImageView itemBgImage;
    /*
    Expand/collapse state (which is used to show/hide children).
     */
    private NodeState nodeState = NodeState.EXPANDED;
    // Flag whether this node has children or NOT, and whether it is locked.
    private boolean hasChildren = false , locked = false;
    private int parentId = -1;
    // background color of TreeNodeView for child node.
    private int childBgColor = 0;
    // background color of TreeNodeView for parent node.
    private int parentBgColor = Color.BLACK;
    /*
   Listener notified of add, lock, remove and move events of this node.
    */
    private WeakReference listenerRef;
    private View contentView;
    private View.OnDragListener dragListener;
    private boolean topLevel;
    /**
     * The listener is held weakly, so callbacks stop once nothing else references it.
     */
    public TreeNodeView(Context context, View contentView, NodeCallbacks listener, boolean topLevel, boolean hasChildren) {
        super(context);
        this.listenerRef = new WeakReference<>(listener);
        this.contentView = contentView;
        this.hasChildren = hasChildren;
        this.topLevel = topLevel;
        initViews(context, topLevel);
    }

    /**
     * Inflates the node's row, sets up the child container and the drag and click listeners.
     *
     * @param context
     * @param isVisible true for the top-level node, whose row is hidden
     */
    private void initViews(Context context, boolean isVisible) {
        setOrientation(VERTICAL);
        topSpacing = (int) getResources().getDimension(DimenIds.topSpacing);
        indentWidth = (int) getResources().getDimension(DimenIds.indentWidth);
        bottomSpacing = (int) getResources().getDimension(DimenIds.bottomSpacing);
        // Half the indent, rounded down: an indentWidth of 40px gives 20px.
        childLeftMargin = indentWidth / 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only nodes below the top level get top padding.
        this.setPadding(0, isVisible ? 0 : topSpacing, 0, 0);
        this.setLayoutParams(layoutParams);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Not attached here; it is added below as child 0, before the child container.
        rootLayout = (RelativeLayout) inflater.inflate(LayoutIds.treeNode, this, false);
        parentLayout = rootLayout.findViewById(ViewIds.parentLayout);
        itemBgImage = rootLayout.findViewById(ViewIds.itemBgImage);
        //  Get x,y - co-ordinates of TreeNodeView on the touch event
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = motionEvent.getX();
                    touchY = motionEvent.getY();
                }
                // Returns false so the long click and other listeners still receive the touch.
                return false;
            }
        });
        // Start dragging TreeNodeView on long press.
        rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Lock and remove buttons are hidden only while startDragAndDrop draws the shadow,
                // so the shadow omits them.
                rootLayout.findViewById(ViewIds.lockButton).setVisibility(View.INVISIBLE);
                rootLayout.findViewById(ViewIds.removeButton).setVisibility(View.INVISIBLE);
                DragShadowBuilder shadowBuilder = new NodeDragShadow(TreeNodeView.this);
                // ACTION_DROP reads the dragged node from the local state, not from this clip
                // data.
                ClipData data = new ClipData("HelloWorld", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item("WorldHello"));
                TreeNodeView.this.startDragAndDrop(data, shadowBuilder, TreeNodeView.this, 0);
                // INVISIBLE keeps the node's space in the layout until ACTION_DROP makes it
                // visible again.
                TreeNodeView.this.setVisibility(View.INVISIBLE);
                rootLayout.findViewById(ViewIds.lockButton).setVisibility(View.VISIBLE);
                rootLayout.findViewById(ViewIds.removeButton).setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Start dragging TreeNodeView on touch of the drag handle
        rootLayout.findViewById(ViewIds.dragHandle).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] rootLayoutLocation = new int[2];
                    int[] handleImageLocation = new int[2];
                    rootLayout.getLocationOnScreen(rootLayoutLocation);
                    v.getLocationOnScreen(handleImageLocation);
                    // Converts the touch inside the handle to an offset inside this node's row: row at
                    // screen y 200, handle at 210, touch at 8 gives touchY 18.
                    TreeNodeView.this.touchX = handleImageLocation[0] - rootLayoutLocation[0] + motionEvent.getX();
                    TreeNodeView.this.touchY = handleImageLocation[1] - rootLayoutLocation[1] + motionEvent.getY();
                    rootLayout.findViewById(ViewIds.lockButton).setVisibility(View.INVISIBLE);
                    rootLayout.findViewById(ViewIds.removeButton).setVisibility(View.INVISIBLE);
                    DragShadowBuilder shadowBuilder = new NodeDragShadow(TreeNodeView.this);
                    ClipData data = new ClipData("HelloWorld", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item("WorldHello"));
                    TreeNodeView.this.startDragAndDrop(data, shadowBuilder, TreeNodeView.this, 0);
                    TreeNodeView.this.setVisibility(View.INVISIBLE);
                    rootLayout.findViewById(ViewIds.lockButton).setVisibility(View.VISIBLE);
                    rootLayout.findViewById(ViewIds.removeButton).setVisibility(View.VISIBLE);
                }
                // Returns true so the handle keeps the whole gesture and the row's long click does
                // not start a second drag.
                return true;
            }
        });
        // child containing LinearLayout
        childContainerLayout = new LinearLayout(context);
        LayoutParams childLayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Children are indented; the top-level node hides its own row.
        if (!isVisible)
            childLayParams.leftMargin = childLeftMargin;
        else rootLayout.setVisibility(View.GONE);
        childContainerLayout.setLayoutParams(childLayParams);
        childContainerLayout.setOrientation(LinearLayout.VERTICAL);
        // collapse the node/TreeNodeView if it's a child
        if (!isVisible){
            // Nodes start EXPANDED, so only non-top-level nodes collapse; the top level keeps its
            // children shown.
            setNodeState(NodeState.COLLAPSED);
        }
        // Row first, child container second; the placeholder goes in at index 0 or 1 around the
        // row, and ACTION_DROP reads that index.
        addView(rootLayout);
        addView(childContainerLayout);
        //if type is parent or page
        int bgColor = (type == ModelType.PARENT || type == ModelType.PAGE) ? parentBgColor : childBgColor;
        getItemBgImage().setBackgroundColor(bgColor);
        // The expand button is shown only if the node has children.
        rootLayout.findViewById(ViewIds.expandButton).setVisibility(hasChildren ? View.VISIBLE : View.GONE);
        // Set expand/collapse image to the node based on node state.
        ((ImageView) rootLayout.findViewById(ViewIds.expandButton)).setImageResource(nodeState == NodeState.COLLAPSED ? DrawableIds.collapsedIcon : DrawableIds.expandedIcon);
        getRootLayout().findViewById(ViewIds.expandButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNodeState(nodeState == NodeState.COLLAPSED ? NodeState.EXPANDED : NodeState.COLLAPSED);
            }
        });
        getRootLayout().findViewById(ViewIds.addButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) ((NodeCallbacks) listenerRef.get()).onNodeAdded(TreeNodeView.this.getId());
            }
        });
          /*
                Toggle lock and unlocked state with an icon(lock/unlock).
                */
        getRootLayout().findViewById(ViewIds.lockButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current lock state, not the toggled one; the icon changes only
                // through setLockStatus.
                if (listenerRef.get() != null) ((NodeCallbacks) listenerRef.get()).onLockToggled(TreeNodeView.this.getId(), locked);
            }
        });
        /*
        Used to remove the node from the treeview.
         */
        getRootLayout().findViewById(ViewIds.removeButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) ((NodeCallbacks) listenerRef.get()).onNodeRemoved(TreeNodeView.this.getId());
            }
        });
        initDragListener();
        setOnDragListener(dragListener);
    }

    private void initDragListener() {

        dragListener = new OnDragListener() {
            // Recreated on each ACTION_DRAG_ENTERED so its targets match the node's current
            // children; null after a drop.
            private DropHandler ddh;

            @Override
            public boolean onDrag(View v, DragEvent event) {
                //Handles each of the expected events
                switch (event.getAction()) {
                    // touch event started
                    case DragEvent.ACTION_DRAG_STARTED:
                        Log.e("DragDrop", "ACTION_DRAG_STARTED : " + v.getId());

                        // Returning true is needed for this view to receive the later events of
                        // the same drag.
                        return true;

                    // touch event ended
                    case DragEvent.ACTION_DRAG_ENDED:
                        Log.e("DragDrop", "ACTION_DRAG_ENDED : " + v.getId() + " and " + event.getResult());
                        if (!event.getResult()) {
                            if (event.getLocalState() instanceof View) {
                                ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                            }
                            if (contentView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) contentView.getParent()).removeView(contentView);
                            }
                            if (ddh != null) {
                                ddh.clearHighlights();
                                ddh = null;
                            }
                        }
                        return true;

                    // touch event entering into the new TreeNodeView
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.e("DragDrop", "ACTION_DRAG_ENTERED : " + v.getId());

                        // Building the handler also takes the placeholder out of whichever node
                        // held it before.
                        ddh = new DropHandler(TreeNodeView.this, contentView);

                        return true;

                    // drag shadow left this TreeNodeView
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.e("DragDrop", "ACTION_DRAG_EXITED : " + v.getId());
                        if (ddh != null) {
                            // Only the colours are reset; the placeholder stays where it is.
                            ddh.clearHighlights();
                        }
                        return true;

                    // drag shadow is moving within the parent View(TreeNodeView) bounds
                    case DragEvent.ACTION_DRAG_LOCATION:
                        Log.e("DragDrop", "ACTION_DRAG_LOCATION : " + v.getId() + "  X: " + event.getX() + "  Y: " +
                                event.getY());

                        if (ddh != null) {
                            ddh.onDragMove(event);
                        }
                        return true;

                    // finish the drag and drop event
                    case DragEvent.ACTION_DROP:
                        Log.e("DragDrop", "ACTION_DROP : " + v.getId());
                        // The node passed to startDragAndDrop as local state.
                        View view = (View) event.getLocalState();//This view represents the dragged TreeNodeView.
                        boolean isAddedAsChild = false;

                        ViewParent parent;
                        // The placeholder marks the drop position.
                        if ((parent = contentView.getParent()) != null) {

                            // Node that currently holds the placeholder.
                            TreeNodeView placeholderParent = (TreeNodeView) parent;
                            TreeNodeView newParent = placeholderParent;
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();

                            // A left margin on the placeholder means the node is added as a child.
                            if (params.leftMargin > 0) {
                                isAddedAsChild = true;
                            }

                            // Otherwise the node goes into the parent of the placeholder's node.
                            if (!isAddedAsChild) {
                                // placeholderParent sits in a child container, whose parent is the
                                // node that owns it.
                                newParent = (TreeNodeView) parent.getParent().getParent();
                            }
                            TreeNodeView viewToBeMoved = (TreeNodeView) view;
                            ViewGroup owner = (ViewGroup) viewToBeMoved.getParent();
                            // Get the id for the viewToBeMoved
                            int childNodeId = viewToBeMoved.getId();
                            // Index of the TreeNodeView viewToBeMoved in owner before it is removed
                            int originalIndex = owner.indexOfChild(viewToBeMoved);
                            // Id of the node that currently holds viewToBeMoved
                            int parentNodeId = ((TreeNodeView) (owner.getParent())).getId();
                            int newParentId = newParent.getId();
                            // Index of the placeholder in its node
                            int parentContainerIndex = placeholderParent.indexOfChild(contentView);
                            ViewGroup ownerParentContainer = newParent.getChildContainerLayout();
                            boolean sameParent = false;
                            // Index of viewToBeMoved in the new parent's child container
                            int newChildIndex = 0;
                            if (owner.equals((ownerParentContainer))) {
                                sameParent = true;
                            }
                            if (!isAddedAsChild) {
                                // Node is dropped next to the placeholder's node
                                newChildIndex = ownerParentContainer.indexOfChild(placeholderParent) + parentContainerIndex;
                                // Decrease the drop position, since the dragged node is above it in the same container.
                                if (sameParent && newChildIndex > originalIndex) {
                                    // Moving index 1 to after index 3 gives 4, which becomes 3
                                    // once index 1 is removed.
                                    newChildIndex--;
                                }
                            }
                            // Dropping back at the same index in the same container changes
                            // nothing and reports nothing.
                            if (!sameParent || originalIndex != newChildIndex) {
                                ((TreeNodeView) owner.getParent()).removeChildView(view);
                                newParent.addChildView(view, newChildIndex);
                                if (sameParent) {
                                    // node position in the same parent
                                    int oldPosition = owner.getChildCount() - 1 - originalIndex;
                                    int newPosition = owner.getChildCount() - 1 - newChildIndex;
                                    // Clamped so a negative position is never reported.
                                    oldPosition = Math.max(oldPosition, 0);
                                    newPosition = Math.max(newPosition, 0);
                                    ((NodeCallbacks) listenerRef.get()).onNodeReordered(childNodeId, oldPosition, newPosition);
                                } else {
                                    // owner has already lost the node, so its count is one lower:
                                    // 4 children before, index 0 gives 3 - 0 = 3.
                                    int oldPosition = owner.getChildCount() - originalIndex;
                                    // The new parent's count already includes the moved node.
                                    int newPosition = newParent.getChildContainerLayout().getChildCount()- 1 - newChildIndex;
                                    oldPosition = Math.max(oldPosition, 0);
                                    newPosition = Math.max(newPosition, 0);
                                    ((NodeCallbacks) listenerRef.get()).onNodeMoved(childNodeId, parentNodeId, newParentId, oldPosition, newPosition);
                                }
                            }
                        }
                        // Make it visible again
                        ((ViewGroup) event.getLocalState()).setVisibility(View.VISIBLE);
                        if (ddh != null) {
                            ddh.clearHighlights();
                            // Cleared so location events without a new ACTION_DRAG_ENTERED do
                            // nothing.
                            ddh = null;
                        }
                        return true;
                    default:    //No event matched
                        Log.e("DragDrop", "Unknown action type received by OnDragListener.");
                        // Other actions are not accepted.
                        return false;
                }
            }
        };
    }

    /**
     * Sets the placeholder's margins for the insert position; returns true if they were replaced.
     */
    private boolean applyDropMargins(DragEvent event, int insertPos) {

        int newLeft = 0, newTop = 0, newBottom = 0;

        // 1 puts the placeholder below the row, with space above it and an indent only for a child
        // drop; 0 puts it above the row, with space below it.
        if (insertPos == 1) {
            newTop = topSpacing;
            int cursorLeft = (int) event.getX();
            // Indent as a child only for PARENT and PAGE nodes and a cursor past the indent
            if (((this.type == ModelType.PARENT) || (this.type == ModelType.PAGE))
                    && (cursorLeft >= childLeftMargin)) {
                newLeft = childLeftMargin;
            }
        } else {
            newBottom = topSpacing;
        }

        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            // Keep the current params when the margins are unchanged.
            LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) (params);
            if ((lllp.leftMargin == newLeft) && (lllp.topMargin == newTop)
                    && (lllp.bottomMargin == newBottom)) {
                // Equal margins return false, so onDragMove can skip re-adding the placeholder.
                return false;
            }
        }

        // The placeholder width is always indentWidth.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(indentWidth, LayoutParams.WRAP_CONTENT);
        lllp.leftMargin = newLeft;
        lllp.topMargin = newTop;
        lllp.bottomMargin = newBottom;
        contentView.setLayoutParams(lllp);
        return true;
    }

    private void refreshExpandState() {
        boolean toEnable = false;
        boolean toShow = false;

        // Only unlocked PARENT and PAGE nodes with children get the expand button
        if ((this.type == ModelType.PARENT) || (this.type == ModelType.PAGE)) {
            if (!this.locked && this.hasChildren) {
                toShow = true;
                toEnable = true;
            }
        }

        // INVISIBLE keeps the button's space, so the row does not shift.
        getRootLayout().findViewById(ViewIds.expandButton).setVisibility(toShow ? View.VISIBLE : View.INVISIBLE);
        getRootLayout().findViewById(ViewIds.expandButton).setEnabled(toEnable);
        // Collapse when the expand button is disabled
        if (!toEnable) {
            // Locked nodes and nodes without children are always collapsed.
            setNodeState(NodeState.COLLAPSED);
        }
    }

    public LinearLayout getChildContainerLayout() {
        return childContainerLayout;
    }

    public ImageView getContainerImageView() {

        return getRootLayout().findViewById(ViewIds.containerImage);
    }
    public View getItemBgImage() {
        return itemBgImage;
    }

    public NodeState getNodeState() {
        return nodeState;
    }
    public int getParentId() {
        return parentId;
    }

    public RelativeLayout getParentLayout() {
        return parentLayout;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public TextView getTextView() {
        return getRootLayout().findViewById(ViewIds.titleText);
    }

    public ModelType getType() {
        return type;
    }

    public void addChildView(View view, int index) {
        childContainerLayout.addView(view, index);
        if (!hasChildren) {
            hasChildren = true;
            // refreshExpandState may collapse the node, so expanding afterwards keeps the new
            // child visible.
            refreshExpandState();
            setNodeState(NodeState.EXPANDED);
        }
    }

    private class NodeDragShadow extends View.DragShadowBuilder {

        public NodeDragShadow(View view) {
            super(view);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            super.onDrawShadow(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {

            Point shadowSize = new Point();

            // The shadow is the whole node, including its children while it is expanded.
            shadowSize.set(getView().getWidth(), getView().getHeight());

            // Keep the shadow under the point where the node was touched.
            touch.set((int) touchX, (int) touchY + topSpacing);

            size.set(shadowSize.x, shadowSize.y);
        }
    }

    public boolean isTopLevel() {
        return topLevel;
    }

    public void removeChildView(View view) {
        childContainerLayout.removeView(view);
        // Update the expand button when the last child is removed
        if (hasChildren && (childContainerLayout.getChildCount() == 0)) {
            hasChildren = false;
            refreshExpandState();
        }
    }

    public void setLockStatus(boolean status) {
        this.locked = status;
        ImageView icon = getRootLayout().findViewById(ViewIds.lockButton);
        icon.setImageResource(status == true ? DrawableIds.lockedIcon : DrawableIds.unlockedIcon);
        // Locking also collapses the node through refreshExpandState.
        refreshExpandState();
    }
    public void setNodeState(NodeState node) {
        // Setting the same state again does nothing.
        if (nodeState != node) {
            nodeState = node;
            if (node == NodeState.COLLAPSED) {
                // GONE takes the children out of layout, so the node's height and any hit rects
                // computed later shrink with it.
                childContainerLayout.setVisibility(View.GONE);
                ((ImageView) rootLayout.findViewById(ViewIds.expandButton)).setImageResource(DrawableIds.collapsedIcon);
            } else {
                childContainerLayout.setVisibility(View.VISIBLE);
                ((ImageView) rootLayout.findViewById(ViewIds.expandButton)).setImageResource(DrawableIds.expandedIcon);
            }
        }
    }
    public void setParentId(int id) {
        this.parentId = id;
    }

    @Override
    public void setSelected(boolean selected) {
        getParentLayout().setBackgroundResource(selected ? DrawableIds.selectedBackground : DrawableIds.unselectedBackground);
    }
    public void setType(ModelType nodeType) {
        this.type = nodeType;
        int bgColor = (nodeType == ModelType.PARENT || nodeType == ModelType.PAGE) ? parentBgColor : childBgColor;
        getItemBgImage().setBackgroundColor(bgColor);
    }

    /**
     * Tracks the drop targets inside a node while a drag moves over it.
     * Highlights the target under the cursor and moves the placeholder view into it.
     */
    private class DropHandler {

        // Placeholder view moved around to show the drop position
        private View draggedView;
        /**
         * Index 0 is the node's own row; 1..n are its direct children in container order.
         */
        private DropTarget[] targets = null;
        private DropTarget hoverTarget = null;
        private int hoverBackgroundColor = Color.LTGRAY;
        private TreeNodeView mainView;

        public DropHandler(TreeNodeView mainViewToUse, View viewBeingDragged) {
            this.mainView = mainViewToUse;
            draggedView = viewBeingDragged;
            computeDropTargets();
        }

        private DropTarget findTargetAtPos(DropTarget[] targets, int yPos) {

            // Only y decides, because x is fixed at 0. The first match wins, so the node's own row
            // takes precedence over a child where their grown rects overlap.
            for (int i = 0; i < targets.length; i++) {
                DropTarget dt = targets[i];
                if (dt.getHitRect().contains(0, yPos)) {
                    return dt;
                }
            }
            return null;
        }

        // Builds one target for the node itself and one for each of its children.
        private void computeDropTargets() {

            // If the placeholder has a parent, remove it from there and reset
            // that parent's background colour
            ViewGroup trueParent = (ViewGroup) (draggedView.getParent());
            if (trueParent != null) {
                trueParent.removeView(draggedView);
                TreeNodeView ptv = (TreeNodeView) trueParent;
                ModelType nodeType = ptv.getType();
                int bgColour = (nodeType == ModelType.PARENT || nodeType == ModelType.PAGE)
                        ? TreeNodeView.this.parentBgColor : TreeNodeView.this.childBgColor;
                ptv.getItemBgImage().setBackgroundColor(bgColour);
            }

            LinearLayout childLayout = mainView.getChildContainerLayout();
            int childCount = childLayout.getChildCount();
            // One extra slot for the node's own row.
            targets = new DropTarget[childCount + 1];
            DropTarget dt;

            // Cancels mainView.getY() in createDropTarget, so the rects use the node's own
            // coordinates, as its drag events do.
            int startY = (int) -mainView.getY();
            dt = createDropTarget(startY, mainView, mainView.getWidth(), true);
            targets[0] = dt;

            startY = (int) childLayout.getY();

            for (int i = 1; i <= childCount; i++) {
                // Every child of the container must be a TreeNodeView; the placeholder is only
                // ever added to nodes, not to containers.
                TreeNodeView ntview = (TreeNodeView) (childLayout.getChildAt(i - 1));
                dt = createDropTarget(startY, ntview, mainView.getWidth(), false);
                targets[i] = dt;
            }
        }

        private void clearHighlights() {
            DropTarget dt;
            for (int i = 0; i < targets.length; i++) {
                dt = targets[i];
                ModelType nodeType = dt.getNodeView().getType();
                int bgColor = (nodeType == ModelType.PARENT || nodeType == ModelType.PAGE) ?
                        TreeNodeView.this.parentBgColor : TreeNodeView.this.childBgColor;
                dt.getNodeView().getItemBgImage().setBackgroundColor(bgColor);
            }
        }

        private DropTarget createDropTarget(int startY, TreeNodeView treeView, int width, boolean root) {

            View view = treeView.getRootLayout();
            // For the node's own row: -Y + Y + 16 of padding gives topY 16, and a 48px row gives
            // bottomY 64.
            int topY = (int) (startY + treeView.getY() + view.getY());
            int bottomY = topY + view.getHeight();
            Rect rectView = new Rect(0, topY, width, bottomY);
            int offY = (int) (startY + treeView.getY());
            // The node's own target stops at its row; a child's target covers the child's whole
            // height, subtree included.
            int bottomOther = (root) ? bottomY : offY + treeView.getHeight();
            Rect hitRect = new Rect(0, offY, width, bottomOther);
            return new DropTarget(treeView, rectView, hitRect, root);
        }

        public void onDragMove(DragEvent event) {

            float yPos = event.getY();

            // find which target contains the y position
            DropTarget hitTarget = findTargetAtPos(targets, (int) yPos);
            // ignore no target and the dragged node itself
            if ((hitTarget == null) || hitTarget.getNodeView().equals(event.getLocalState())) {
                return;
            }

            boolean sameTarget = hitTarget.equals(hoverTarget);
            if (!sameTarget) {
                if (hoverTarget != null) {
                    // reset the background of the previous target
                    ModelType nodeType = hoverTarget.getNodeView().getType();
                    int bgColor = (nodeType == ModelType.PARENT || nodeType == ModelType.PAGE)
                            ? TreeNodeView.this.parentBgColor : TreeNodeView.this.childBgColor;
                    hoverTarget.getNodeView().getItemBgImage().setBackgroundColor(bgColor);

                    // shrink down the Rect which has lost the drag
                    hoverTarget.getHitRect().bottom -= draggedView.getHeight();
                    // remove the dragged view from this old target view
                    int oldIdx = hoverTarget.getNodeView().indexOfChild(draggedView);
                    if (oldIdx >= 0) {
                        hoverTarget.getNodeView().removeViewAt(oldIdx);
                    }
                }

                // highlight the new target
                hoverTarget = hitTarget;
                hoverTarget.getNodeView().getItemBgImage().setBackgroundColor(hoverBackgroundColor);
                // grow the Rect of the new target by the placeholder's height
                hoverTarget.getHitRect().bottom += draggedView.getHeight();
            }

            if (hoverTarget != null) {
                TreeNodeView activeView = hoverTarget.getNodeView();
                ViewParent oldParent = draggedView.getParent();

                // The placeholder is only repositioned when it is detached or already inside the
                // hovered node.
                if ((oldParent == null) || activeView.equals(oldParent)) {

                    // Hit rect top 100, row y 16 and row height 48 give a centre of 140.
                    float centreY = (int) (hoverTarget.getHitRect().top + activeView.getRootLayout().getY() + activeView.getRootLayout().getHeight() / 2);

                    // 0 = insert above the row, 1 = insert below it
                    int activeViewIndex = 1;
                    if (yPos < centreY) {
                        activeViewIndex = 0;
                    }

                    int indexTarget = activeView.indexOfChild(draggedView);
                    boolean indexSame = indexTarget == activeViewIndex;

                    // Runs on every move, so the indent follows the cursor's x.
                    boolean didChangeMargins = applyDropMargins(event, activeViewIndex);

                    // Hovering over the node's own row: expand it if the drop goes in as a child
                    if (hoverTarget.equals(targets[0])) {
                        int childCount = hoverTarget.getNodeView().getChildContainerLayout().getChildCount();
                        // Expand or collapse only when there are children to show.
                        if (childCount > 0) {
                            LinearLayout.LayoutParams dragLayoutParams = (LinearLayout.LayoutParams) draggedView.getLayoutParams();
                            if (dragLayoutParams.leftMargin > 0) {
                                activeView.setNodeState(NodeState.EXPANDED);
                            } else {
                                activeView.setNodeState(NodeState.COLLAPSED);
                            }
                        }
                    }
                    /*
                    process is to move the views around
                     */
                    if (!indexSame || didChangeMargins) {
                        // Removed and re-added so the new index or params take effect; skipped
                        // otherwise to avoid a relayout on every move.
                        activeView.removeView(draggedView);
                        activeView.addView(draggedView, activeViewIndex);
                    }
                }
            }
        }
    }
}
