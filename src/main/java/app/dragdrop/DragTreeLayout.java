/*
 * Shows a tree of NodeModel objects as nested TreeNodeView rows inside a horizontal and a vertical
 * scroller, and implements TreeActions on them. showTree rebuilds the whole view tree recursively,
 * using each node's id as its row's view id. selectLayer, setLayerLocked and removeLayer all find
 * rows by that id. The context and the NodeCallbacks listener are held only through weak
 * references, and the listener receives finish and close events from two buttons, a left swipe and
 * a single tap. One placeholder view is handed to every row and reached by AutoScrollDragListener,
 * which removes it from its parent when a drag ends.
 */
package app.dragdrop;

import app.file.ColorIds;
import app.file.DrawableIds;
import app.file.LayoutIds;
import app.file.ViewIds2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class DragTreeLayout extends RelativeLayout implements TreeActions {

    /**
     * Raw weak references: each use casts get() back to Context or NodeCallbacks, and the click
     * and swipe handlers check the listener for null before calling it.
     */
    private WeakReference contextRef = null;
    private WeakReference listenerRef = null;
    /**
     * Inflated once without a parent so it can be inserted into a row during a drag; shared by all
     * rows.
     */
    View placeholderView;

    public DragTreeLayout(Context context, NodeCallbacks nodeCallbacks) {
        super(context);
        listenerRef = new WeakReference<>(nodeCallbacks);
        // initViews inflates the layout that the other methods look up by id, so it must run
        // before showTree or any other tree action.
        initViews(context);
    }

    /**
     * Builds rows depth-first, so the view hierarchy mirrors the model. Each child row is created
     * recursively and appended to its parent's child container in list order. Both scrollers are
     * reset to the origin on every call, including each recursive one.
     */
    private View createLayerView(NodeModel nodeModel, boolean isRootNode) {
        HorizontalScrollView wrapperScroller=findViewById(ViewIds2.horizontalScroller);
        ScrollView scrollView = findViewById(ViewIds2.verticalScroller);
        wrapperScroller.scrollTo(0,0);
        scrollView.scrollTo(0,0);
        ArrayList<NodeModel> childNodeModelList = nodeModel.getChildren();
        boolean hasChild = childNodeModelList.size() > 0;
        TreeNodeView layerView = new TreeNodeView((Context) contextRef.get(), placeholderView, (NodeCallbacks) listenerRef.get(), isRootNode, hasChild);
        // The node id becomes the view id, which getLayerView, selectLayer and removeLayer depend
        // on, so ids must be unique within the tree.
        layerView.setId(nodeModel.getId());
        layerView.setType(nodeModel.getType());
        layerView.setParentId(nodeModel.getParentId());
        layerView.setLockStatus(nodeModel.isExpanded());
        // Only the root node's row layout is set GONE; its descendants are still built and added
        // below.
        if (isRootNode) {
            layerView.getRootLayout().setVisibility(GONE);
        }
        layerView.getTextView().setText("" + nodeModel.getId());
        layerView.getContainerImageView().setImageBitmap(nodeModel.getIcon());
        for (int i = 0; i < childNodeModelList.size(); i++) {
            NodeModel childNodeModel = childNodeModelList.get(i);
            TreeNodeView childLayerView = (TreeNodeView) createLayerView(childNodeModel, false);
            layerView.getChildContainerLayout().addView(childLayerView);
        }
        return layerView;
    }

    /**
     * Defers the scroll check until the next global layout, so positions reflect rows that
     * selectLayer has just expanded. The listener removes itself first, so it fires only once.
     */
    private void ensureVisible(TreeNodeView view) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Screen position of the selected view
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int scrollX = location[0];
                int scrollY = location[1];
                // Screen position of the vertical ScrollView
                int[] scrollViewLocation = new int[2];

                View scrollView = findViewById(ViewIds2.verticalScroller);
                scrollView.getLocationOnScreen(scrollViewLocation);
                int contentViewLeft = scrollViewLocation[0];
                int contentViewTop = scrollViewLocation[1];

                // Offset of the selected view within the ScrollView
                int offsetX = scrollX - contentViewLeft;
                int offsetY = scrollY - contentViewTop;
                // Scroll when the view lies outside the visible area
                if (offsetX > scrollView.getWidth() - view.getWidth() / 2) {

                    HorizontalScrollView horizontalScrollView = findViewById(ViewIds2.horizontalScroller);
                    horizontalScrollView.scrollTo(offsetX - scrollView.getWidth() + view.getRootLayout().getWidth(), horizontalScrollView.getScrollY());
                }

                // This lines up the bottom of the row with the bottom edge. For example, with a
                // height of 800, offsetY of 900 and a row height of 60, it scrolls 160 further down.
                if (offsetY > scrollView.getHeight()) {
                    int scrollViewScrollY = scrollView.getScrollY() + offsetY - scrollView.getHeight() + view.getRootLayout().getHeight();
                    scrollView.scrollTo(scrollView.getScrollX(), scrollViewScrollY);
                }
            }
        });
    }

    @Override
    public boolean selectLayer(@IdRes int layerId) {
        TreeNodeView view = getLayerView(layerId);
        TreeNodeView previous = findViewWithTag("selectedLayer");
        boolean changed = false;
        if (previous != null) {
            previous.setTag(null);
            previous.setSelected(false);
        }
        if (view != null) {
            changed = true;
            view.setTag("selectedLayer");
            int parentId = view.getParentId();
            boolean isRootNode = view.isTopLevel();

            // Expand collapsed ancestors so the selected layer is shown
            while (parentId != -1 && !isRootNode) {
                TreeNodeView layerView = getLayerView(parentId);
                if (layerView != null) {
                    if (layerView.getNodeState() != NodeState.EXPANDED) {
                        layerView.setNodeState(NodeState.EXPANDED);
                        parentId = layerView.getParentId();
                        isRootNode = layerView.isTopLevel();
                    } else {
                        parentId = -1;
                    }
                } else {
                    parentId = -1;
                }
            }

            view.setSelected(true);
            // Called after the ancestors are expanded, so the deferred layout check sees the rows
            // in place.
            ensureVisible(view);
        }
        return changed;
    }

    @Override
    public void showTree(NodeModel rootNode) {
        LinearLayout containerLayout = findViewById(ViewIds2.treeContainer);
        containerLayout.removeAllViews();
        TreeNodeView layerView = (TreeNodeView) createLayerView(rootNode, true);
        containerLayout.addView(layerView);
    }

    /**
     * Returns null when no view has that id. Any view found is cast to TreeNodeView, so other
     * views' ids must not collide with node ids.
     */
    public TreeNodeView getLayerView(@IdRes int layerId) {
        View view = findViewById(layerId);
        if (view == null)
            return null;
        return (TreeNodeView) view;
    }

    /**
     * The root view is inflated with this as parent only for its layout params, then added
     * explicitly. The treeParent view gets the auto-scroll drag listener, and the whole layout
     * gets the swipe and tap touch listener.
     */
    public void initViews(Context context) {
        contextRef = new WeakReference<>(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(
                LayoutIds.dragTree, this, false);
        placeholderView = inflater.inflate(LayoutIds.dropPlaceholder, null, false);
        setBackgroundColor(ContextCompat.getColor(context, ColorIds.treeBackground));
        this.addView(rootView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        View closeButton = rootView.findViewById(ViewIds2.finishButton);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) {
                    ((NodeCallbacks) listenerRef.get()).onDragFinished();
                }
            }
        });
        View wrapCloseButton = rootView.findViewById(ViewIds2.closeButton);
        wrapCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) {
                    ((NodeCallbacks) listenerRef.get()).onClose();
                }
            }
        });
        View treeParentView = findViewById(ViewIds2.treeParent);
        treeParentView.setOnDragListener(new AutoScrollDragListener(this, context));

        setOnTouchListener(new SwipeTouchListener(context));
    }

    @Override
    public boolean setLayerLocked(@IdRes int layerId, boolean isLocked) {
        TreeNodeView view = getLayerView(layerId);
        boolean changed = false;
        if (view != null) {
            view.setLockStatus(isLocked);
            changed = true;
        }
        return changed;
    }

    @Override
    public boolean removeLayer(@IdRes int layerId) {
        boolean success = false;
        View view = getLayerView(layerId);
        if (view != null) {
            // The row's direct parent is the child container it was added to in createLayerView.
            // Its grandparent is expected to be the owning TreeNodeView.
            TreeNodeView parent = (TreeNodeView) view.getParent().getParent();
            parent.removeChildView(view);
            success = true;
        }
        return success;
    }

    @Override
    public boolean setLockIcon(boolean isLockIcon) {
        // Always returns true; passing true selects the on drawable as background.
        ImageView imageView = findViewById(ViewIds2.lockIcon);
        imageView.setBackgroundResource(isLockIcon ? DrawableIds.lockIconOn : DrawableIds.lockIconOff);
        return true;
    }

    /**
     * Feeds every touch on the layout to a GestureDetector and consumes it by returning true.
     */
    class SwipeTouchListener implements OnTouchListener {

        private final GestureDetector gestureDetector;

        public SwipeTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new SwipeGestureListener());
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return true;
        }

        /**
         * A right swipe is only logged.
         */
        public void onSwipeRight() {
            Log.e("DragDrop Example", "onSwipeRight");
        }

        public void onSwipeLeft() {
            Log.e("DragDrop Example", "onSwipeLeft");
            if (listenerRef.get() != null) {
                ((NodeCallbacks) listenerRef.get()).onClose();
            }
        }

        /**
         * Distances are in pixels and velocities in pixels per second, as GestureDetector reports
         * them.
         */
        private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                }
                // Returning false leaves the fling unconsumed, though the touch listener returns
                // true regardless.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.e("DragDrop Example", "onSingleTapConfirmed");
                if (listenerRef.get() != null) {
                    ((NodeCallbacks) listenerRef.get()).onClose();
                }
                return super.onSingleTapConfirmed(e);
            }
        }
    }
}
