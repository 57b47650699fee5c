/*
 * Turns a list of MediaItem objects into a RecyclerView and keeps their selection and order in
 * sync with user input. The Builder collects options. The private constructor checks them,
 * configures an ImageTextPresenter.Builder, and creates the ImageTextRecyclerView with a linear or
 * grid layout manager. setItems then installs a PresenterAdapter that calls back into
 * createViewHolder, bindViewHolder and the attach and detach hooks here. Depending on the mode, it
 * also adds drag-to-reorder or multi-selection tracking and a scroll listener. Selection lives in
 * each item's hidden flag, and item sizes come from computeItemSize using the parent size stored
 * by updateSize.
 */
package app.imagetext;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.MediaItem;
import app.media.MediaUtils;
import app.selection.ItemTouchCallback;
import app.selection.SelectionManager;
import app.selection.SelectionTracker;
import ui.imagetext.ImageTextContract;
import ui.imagetext.ImageTextPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImageTextRecyclerPresenterImpl implements ImageTextRecyclerPresenter, ImageTextContract.ItemCheckListener, ImageTextContract.ItemClickListener, ImageTextContract.ItemLongClickListener, ImageTextContract.ItemActionListener {
    /**
     * Replaced with a new adapter on every setItems call, so it is null until the first call.
     */
    private PresenterAdapter adapter;
    /**
     * Raw list of MediaItem, shared by reference with the caller of setItems and changed in place
     * by removal, swapping and selection.
     */
    private ArrayList dataList;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Held weakly; each use goes through get(), and setItems and smooth scrolling do nothing once
     * the context is gone.
     */
    private WeakReference contextRef;
    /**
     * Created in the constructor as an ImageTextRecyclerView, and elsewhere cast to View or
     * RecyclerView.
     */
    private RecyclerViewHost recyclerView;
    private WeakReference listenerRef;
    // The following listener slots are never assigned; reaching one of their calls fails with a NullPointerException
    private WeakReference clickRef;
    private WeakReference selectedChangeRef;
    private WeakReference removeItemRef;
    private WeakReference removeAllRef;
    private WeakReference itemChangedRef;
    private WeakReference unusedRef;
    private WeakReference swapListenerRef;
    private WeakReference selectedItemChangedRef;
    private WeakReference bindErrorRef;
    /**
     * Template that createViewHolder builds one content layout from per view holder; set either
     * from a caller-supplied presenter or from the builder's attributes.
     */
    private ImageTextPresenter.Builder presenter;
    private boolean draggable = false;
    private SelectionMode selectionMode;
    private boolean selectionEnabled;
    private boolean recyclerCentering;
    /**
     * Together with orientation, aspectRatio and itemSize, this decides how computeItemSize
     * derives each item's pixel size.
     */
    private LayoutType layoutType;
    /**
     * For grid layouts this holds the span count instead of a ratio, so computeItemSize divides
     * the parent width by it.
     */
    private Float aspectRatio;
    private FloatSize itemSize;
    private Orientation orientation;
    /**
     * When false, each bound item fills its parent instead of using computeItemSize.
     */
    private boolean hasFixedSize = false;
    /**
     * Attached only for centered horizontal linear layouts, so a fling settles with one item in
     * the middle.
     */
    private LinearSnapHelper snapHelper;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Adapter position of the item last found under the horizontal centre while centering is on.
     */
    private int previousCenterPosition;
    private int firstVisiblePosition = 0;
    private int lastVisiblePosition = 0;
    /**
     * Last parent size passed to updateSize; both start at 0, so item sizes derived from them are
     * 0 until updateSize runs.
     */
    private int parentWidth;
    private int parentHeight;
    private boolean selectionVisible = true;
    SelectionManager selectionManager;
    SelectionTracker selectionTracker;
    private boolean scrolledLeft = false; //Used to identify right or left scroll direction
    private boolean userScrolling = false; //Used to identify whether it's an idle state due to dragging or scrolled due to snap

    /**
     * Builds the scroller used by both layout managers' smoothScrollToPosition. Speed is 10 ms per
     * inch: at 420 dpi each pixel takes 10 / 420 ≈ 0.024 ms. Snapping to start lines the target
     * item up with the list's leading edge. Callers check contextRef first, because the scroller
     * needs a live context.
     */
    private LinearSmoothScroller createSmoothScroller() {
        return new LinearSmoothScroller((Context) contextRef.get()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 10 / (float) displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
    }

    /**
     * Sets the selection flag of the item whose getIndex equals position, not the item at list
     * index position. In SINGLE mode every other item is cleared and redrawn, so at most one stays
     * selected. If several items share that index, the last one wins. The listener gets the
     * position only when callback is true and it is still reachable.
     */
    private void selectItem(int position, boolean value, boolean callback)
    {
        int index = -1;
        for(int i=0; i< dataList.size(); i++)
        {
            // Deselect check whenever new check occur when we are on single selection
            if (((MediaItem) dataList.get(i)).getIndex() == position)
            {
                Log.i("Size", dataList.size() + " , " + i + " , " + position);
                index = i;
            }
            else
            {
                if(selectionMode == SelectionMode.SINGLE)
                {
                    ((MediaItem) dataList.get(i)).setHidden(false);
                    adapter.notifyItemChanged(i);
                }
            }
        }

        // index stays -1 when no item carries that index; the flag and redraw are skipped, but the
        // callback below still fires.
        if (index != -1 )
        {
            ((MediaItem) dataList.get(index)).setHidden(value);
            notifyItemSelected(position);

            adapter.notifyItemChanged(index);
        }

        if(callback && listenerRef.get() != null){
            ((ImageTextRecyclerPresenter.ItemCallback) listenerRef.get()).notifyPosition(position);
        }
    }

    /**
     * Entry point for configuration; the listener is required, and the constructor rejects a null
     * context or listener.
     */
    public static Builder builder(Context context, @NonNull ImageTextRecyclerPresenter.ItemCallback listener) {
        return new Builder(context, listener);
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        // Checkbox changes always report back to the listener, unlike selectItem calls that pass
        // callback as false.
        selectItem(position, checked, true);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int i) {
        // Each holder gets its own content layout built from the shared template, with this object
        // as its check, click, long-click and action listener.
        ImageTextContract layout = presenter.build(this);
        RelativeLayout container = new RelativeLayout(viewGroup.getContext());
        View child = layout.getView();

        // Relies on the built view already carrying RelativeLayout.LayoutParams; the cast fails
        // for any other type, and a null params object fails on addRule.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        child.setLayoutParams(params);

        // Wrapping in a RelativeLayout lets setLayoutSize resize the cell while the content stays
        // centred inside it.
        container.addView(child);
        return new ViewHolder(container, layout);
    }

    @Override
    public void onItemLongClicked(int position) {
        if (itemChangedRef != null && itemChangedRef.get() != null) {
            throw new NullPointerException();
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Guards against stale positions, for example after the list shrinks before the adapter is
        // redrawn; out-of-range binds leave the holder untouched.
        if (dataList != null && !dataList.isEmpty() && position < dataList.size()) {
            ViewHolder holder = (ViewHolder) viewHolder;

            // Recomputed on every bind, so a new parent size from updateSize takes effect once the
            // adapter is notified.
            if (hasFixedSize)
            {
                FloatSize size = computeItemSize();
                holder.setLayoutSize((int)size.getWidth(), (int)size.getHeight());
            }
            else
            {
                holder.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            holder.getContentView().bind((MediaItem) dataList.get(position));

            // Chooses between resuming and pausing the content view each time it is bound.
            if(selectionVisible) {
                holder.getContentView().onResume();
            }
            else {
                holder.getContentView().onPause();
            }

            Log.i("call on", " onBindViewHolder " + holder.getContentView().getId());
        } else {
            if (bindErrorRef != null && bindErrorRef.get() != null) {
                boolean emptyList = dataList == null;
                String message = emptyList
                        ? "onBindViewHolder: ImageTextRecyclerPresenterImpl - imageTextDataModelArrayList is null And position is " + position
                        : "onBindViewHolder: ImageTextRecyclerPresenterImpl - imageTextDataModelArrayList is not null And size is " + dataList.size() + " And position is " + position;

                throw new NullPointerException(message);
            }
        }
    }

    @Override
    public void removeItem(int position) {
        // position is a list index here, unlike the item-index positions used for selection; an
        // out-of-range value makes ArrayList throw IndexOutOfBoundsException.
        MediaItem item = (MediaItem) dataList.get(position);

        Log.i("position remove", "" + position);
        dataList.remove(position);
        // A full refresh rather than notifyItemRemoved, so every visible holder rebinds and item
        // positions shift without animation.
        adapter.notifyDataSetChanged();
        if (removeItemRef != null && removeItemRef.get() != null) {
            throw new NullPointerException();
        }
    }

    @Override
    public void detachViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Cast holds because createViewHolder only ever returns this ViewHolder type; onDetach
        // lets the content view release what it holds while off screen.
        ViewHolder holder = (ViewHolder) viewHolder;
        Log.i("call on", " onViewDetachedFromWindow " + holder.getContentView().getId());
        holder.getContentView().onDetach();
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if called before setItems has supplied a list.
        return dataList.size();
    }

    @Override
    public View getHeaderView() {
        // Other methods cast this back to RecyclerView, which holds because the constructor always
        // creates an ImageTextRecyclerView.
        return (View) recyclerView;
    }

    @Override
    public void setItems(ArrayList dataList) {
        // With the context gone, the call does nothing at all: the list is not stored and no
        // adapter is set.
        if (contextRef.get() != null) {
            this.dataList = dataList;
            adapter = new PresenterAdapter((Context) contextRef.get(), this);
            recyclerView.setAdapter(adapter);

            // Drag-to-reorder and multi-selection are exclusive: a draggable list gets the
            // ItemTouchHelper and no selection tracker.
            if(draggable) {
                ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter);
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView((RecyclerView) getHeaderView());
            }
            else if(selectionMode != SelectionMode.SINGLE) {
                setupSelection();
            }

            // Removes the listener from an earlier setItems call so only one listener updates the
            // shared scroll state.
            if (scrollListener != null) {
                ((RecyclerView) getHeaderView()).removeOnScrollListener(scrollListener);
            }
            scrollListener = new RecyclerView.OnScrollListener(){
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Log.i("VisiblePosition",""+newState);
                    // userScrolling is set only while dragging, so an idle state reached after a
                    // programmatic or snap scroll does not run this branch.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE && userScrolling) {
                        userScrolling = false;
                        if (recyclerCentering) {
                            if (selectedItemChangedRef != null && selectedItemChangedRef.get() != null) {
                                throw new NullPointerException();
                            }
                        } else if (selectedItemChangedRef != null && selectedItemChangedRef.get() != null) {
                            throw new NullPointerException();
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Log.i("INIDLESTATE", " DRAGGING " + recyclerView.getScrollState() + " " + userScrolling);

                    // Idle-state callbacks are ignored; tracking only happens while the list moves
                    // by finger or by settling.
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING)
                    {
                        if(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING)
                        {
                            userScrolling = true;
                        }

                        if (recyclerCentering)
                        {
                            // Probes the point at half the width and at the list's top coordinate
                            // to find the item under the horizontal centre.
                            int centerX = recyclerView.getWidth() / 2;
                            int centerY = recyclerView.getTop(); //Use the Y top position of the recyclerview
                            View centerView = recyclerView.findChildViewUnder(centerX, centerY);
                            int pos = recyclerView.getChildAdapterPosition(centerView);
                            Log.i("INIDLESTATE_Snap", " centerPos " + pos + " prevPos " + previousCenterPosition);

                            if (previousCenterPosition != pos) {
                                previousCenterPosition = pos;
                            }
                        }
                        else
                        {
                            // Cast holds because both layout managers created in the constructor
                            // are LinearLayoutManager instances; GridLayoutManager extends it.
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            if (layoutManager != null)
                            {
                                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                            }

                            // dx of 0, as in a purely vertical scroll, leaves the previous
                            // direction unchanged.
                            if(dx > 0){
                                Log.i("Scrolled Right", "Right");
                                scrolledLeft = false;
                            }else if (dx < 0) {
                                Log.i("Scrolled Left", "left");
                                scrolledLeft = true;
                            }

                            Log.i("VisiblePosition1", firstVisiblePosition + " displayedEndPosition " + lastVisiblePosition + " dx " + dx + " dy " + dy);
                        }
                    }
                }
            };
            ((RecyclerView) getHeaderView()).addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void attachViewHolder(RecyclerView.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Log.i("call on", " onViewAttachedToWindow " + holder.getContentView().getId());
        holder.getContentView().onAttach();
    }

    @Override
    public void updateSize(int width, int height) {
        // Unchanged sizes return early, so repeated layout passes with the same size cause no
        // padding changes or full redraw.
        if(parentWidth != width || parentHeight != height )
        {
            this.parentWidth = width;
            this.parentHeight = height;

            if(recyclerCentering && layoutType == LayoutType.LINEAR && orientation == Orientation.HORIZONTAL) {
                FloatSize actorSize = computeItemSize();

                ((RecyclerView) getHeaderView()).setClipToPadding(false);
                // Side padding equal to half the free width lets the first and last items reach
                // the centre. Example: parent 1080 px, item 400 px gives 540 − 200 = 340 px on
                // each side. clipToPadding off keeps items drawn inside that padding.
                int padding = (int)((parentWidth / 2) - (actorSize.width / 2f));
                Log.i("parentWidth", parentWidth + " item size " + actorSize.width + " " + padding);
                ((RecyclerView) getHeaderView()).setPadding(padding, 0, padding, 0);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pairs the RelativeLayout cell the RecyclerView recycles with the content layout bound into
     * it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageTextContract contentView;
        private RelativeLayout container;

        ViewHolder(@NonNull RelativeLayout container, ImageTextContract layout) {
            super(container);
            this.contentView = layout;
            this.container = container;
        }

        ImageTextContract getContentView() {
            return contentView;
        }

        void setLayoutSize(int width, int height) {
            // Sets fresh params each time, so width and height may be pixels or the MATCH_PARENT
            // and WRAP_CONTENT constants.
            container.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
    }

    @Override
    public void onItemAction(int position) {
        if (clickRef != null && clickRef.get() != null) {
            throw new NullPointerException();
        }
        // position is an item index from the content view, so removal looks the item up by
        // getIndex rather than using it as a list index.
        removeMatchingItem(position, null);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        Log.i("from Position", fromPosition + " toposition " + toPosition);
        // Swaps two entries in place; dragging across several cells arrives as a series of single
        // moves. Out-of-range positions make Collections.swap throw IndexOutOfBoundsException.
        Collections.swap(dataList, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        if (swapListenerRef != null && swapListenerRef.get() != null) {
            throw new NullPointerException();
        }
    }

    /**
     * Finds the list index to remove: by Uri when dataId is given, otherwise by getIndex equal to
     * position. The last match wins if several qualify, and nothing is removed when none match.
     */
    private void removeMatchingItem(int position, Uri dataId)
    {
        int index = -1;
        for(int i=0;i< dataList.size(); i++)
        {
            boolean condition = dataId != null ? ((MediaItem) dataList.get(i)).getUri().equals(dataId) : ((MediaItem) dataList.get(i)).getIndex() == position;
            if(condition)
            {
                index = i;
            }
        }

        if (index != -1) {
            removeItem(index);
        }
    }

    /**
     * The order matters: the context and listener references must exist before presenter setup and
     * view creation use them. The recycler view must exist before a snap helper can attach to it.
     */
    private ImageTextRecyclerPresenterImpl(@NonNull Builder builder)
    {
        if (builder.context == null) {
            throw new RuntimeException("Context should not be null");
        }

        if (builder.listener == null) {
            throw new RuntimeException("ImageTextRecyclerPresenterListener should not be null");
        }

        this.contextRef = new WeakReference(builder.context);
        this.listenerRef = new WeakReference(builder.listener);

        // A caller-supplied presenter replaces every builder-level look-and-feel setting except
        // the extra bitmap and extra image ones.
        if (builder.customPresenter != null)
        {
            applyCustomPresenter(builder, builder.customPresenter);
        }
        else
        {
            applyBuilderConfig(builder);
        }

        this.draggable = builder.draggable;
        this.selectionMode = builder.selectionMode;
        this.selectionEnabled = builder.selectionEnabled;
        this.recyclerCentering =  builder.recyclerCentering;

        // Checkboxes are rejected in SINGLE mode, including the default mode, whenever the builder
        // has checkboxEnabled set.
        if(selectionMode == SelectionMode.SINGLE && builder.checkboxEnabled) {
            throw new RuntimeException("Do you really want to show Checkbox and only Single Select?");
        }

        if(draggable && builder.layoutType.equals(LayoutType.GRID)) {
            throw new RuntimeException("Draggable not work with Grid. We can fix this issue in next release.");
        }

        if (this.draggable && swapListenerRef != null && swapListenerRef.get() == null) {
            throw new RuntimeException("ImageTextRecyclerItemsSwapListener should not be null in case of isDraggable true");
        }

        if (this.recyclerCentering && selectedItemChangedRef != null && selectedItemChangedRef.get() == null) {
            throw new RuntimeException("ImageTextRecyclerSelectedItemChangedListener should not be null in case of isRecyclerCenteringEnable true");
        }

        recyclerView = new ImageTextRecyclerView((Context) contextRef.get(), this);

        // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT values and pass through
        // unchanged. Any other value is treated as dp and converted, so 200 at density 2.0 becomes
        // 400 px.
        if(builder.recyclerWidth == -1 || builder.recyclerWidth == -2)
        {
            recyclerView.setRecyclerDimensionWidth(builder.recyclerWidth);
        }
        else
        {
            recyclerView.setRecyclerDimensionWidth(MediaUtils.dpToPx((Context) contextRef.get(), builder.recyclerWidth));
        }

        if(builder.recyclerHeight == -1 || builder.recyclerHeight == -2)
        {
            recyclerView.setRecyclerDimensionHeight(builder.recyclerHeight);
        }
        else
        {
            recyclerView.setRecyclerDimensionHeight(MediaUtils.dpToPx((Context) contextRef.get(), builder.recyclerHeight));
        }

        // The margin is always treated as dp; the default 0 stays 0.
        recyclerView.setRecyclerMargin(MediaUtils.dpToPx((Context) contextRef.get(), builder.recyclerMargin));

        RecyclerView.LayoutManager manager = null;
        if (builder.layoutType.equals(LayoutType.LINEAR))
        {
            layoutType = LayoutType.LINEAR;

            // An aspect ratio takes precedence over an item size; with neither, items fill their
            // parent.
            if (builder.aspectRatio != null) {
                aspectRatio = builder.aspectRatio;
                hasFixedSize = true;
            } else if(builder.itemSize != null){
               itemSize = builder.itemSize;
               hasFixedSize = true;
            }
            else {
                hasFixedSize = false;
            }

            orientation = builder.orientation;
            boolean showVertical = true;
            // Reduces to "not VERTICAL", so only Orientation.VERTICAL gives a vertical list.
            if(builder.orientation.equals(Orientation.HORIZONTAL) || !builder.orientation.equals(Orientation.VERTICAL))
            {
                showVertical = false;
            }

            // Overridden so programmatic smooth scrolls use the slower snap-to-start scroller
            // instead of the default one.
            manager = new LinearLayoutManager((Context) contextRef.get(), showVertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    if (contextRef.get() != null) {
                        RecyclerView.SmoothScroller smoothScroller = createSmoothScroller();
                        smoothScroller.setTargetPosition(position);
                        startSmoothScroll(smoothScroller);
                    }
                }
            };

            // Snapping is added only for centered horizontal linear lists, matching the padding
            // that updateSize applies in the same case.
            if(recyclerCentering && builder.layoutType.equals(LayoutType.LINEAR) && orientation == Orientation.HORIZONTAL)
            {
                snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView((RecyclerView) getHeaderView());
            }
        }
        else if(builder.layoutType.equals(LayoutType.GRID))
        {
            layoutType = LayoutType.GRID;
            // Grid cells always get a computed size, and the span count is stored as the divisor
            // used for their width.
            hasFixedSize = true;
            aspectRatio  = Float.valueOf(builder.spanCount);

            if(builder.itemSize != null) {
                itemSize = builder.itemSize;
            }

            manager = new GridLayoutManager((Context) contextRef.get(), builder.spanCount){
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                                   int position) {
                    Log.i("MultiSelect", "In Smooth Scrolling");
                    if (contextRef.get() != null) {
                        RecyclerView.SmoothScroller smoothScroller = createSmoothScroller();
                        smoothScroller.setTargetPosition(position);
                        startSmoothScroll(smoothScroller);
                    }
                }

            };
        }

        // Only reached when layoutType matches neither branch; a recycler without a layout manager
        // would show nothing.
        if(manager == null){
            throw new RuntimeException("LayoutManager can not be null");
        }

        recyclerView.setLayoutManager(manager);
    }

    /**
     * Collects options before the presenter exists. Boxed fields left null mean the option is not
     * set, and applyBuilderConfig skips those setters. The defaults give a horizontal linear,
     * single-selection list that matches its parent in both dimensions with no margin.
     */
    public static class Builder {
        private final Context context;
        private final ItemCallback listener;
        private ImageTextPresenter.DisplayMode displayMode;
        private Animation animation;
        private Integer textSize;
        private Integer height;
        private Integer width;
        private Integer textPadding;
        private Integer iconHeight;
        private Integer iconWidth;
        private Integer buttonWidth;
        private Integer buttonHeight;
        private Integer buttonMargin;
        private Integer uncheckedIconHeight;
        private Integer uncheckedIconWidth;
        private Integer checkedIconHeight;
        private Integer checkedIconWidth;
        private String checkedIconName;
        private String uncheckedIconName;
        private Integer checkedTextColor;
        private Integer uncheckedTextColor;
        private Integer checkedBgColor;
        private Integer uncheckedBgColor;
        private Integer checkedStrokeColor;
        private Integer uncheckedStrokeColor;
        private Integer checkedStrokeWidth;
        private Integer buttonGravity;
        private Boolean checkable;
        private Integer buttonGravityOffset;
        private String iconName;
        private String textFont;
        private Bitmap buttonBitmap;
        private LayoutType layoutType = LayoutType.LINEAR;
        private Float aspectRatio;
        private FloatSize itemSize;
        private Orientation orientation = Orientation.HORIZONTAL;
        /**
         * Used only when setGridLayout switches layoutType to GRID.
         */
        private int spanCount = 3;
        private boolean draggable = false;
        private SelectionMode selectionMode = SelectionMode.SINGLE;
        private boolean recyclerCentering = false;
        private boolean selectionEnabled = true;
        private int recyclerWidth = -1;
        private int recyclerHeight = -1;
        private int recyclerMargin = 0;
        private boolean animateOnBind = false;
        private Boolean checkboxEnabled = Boolean.FALSE;
        private String contentDescription;
        private Boolean hasExtraImage;
        private Integer extraRadius;
        private Boolean visible;
        private Integer iconRes;
        private Integer errorRes;
        private Integer placeholderRes;
        private ImageTextPresenter.Builder customPresenter = null;
        private Bitmap extraImageBitmap;
        private Integer extraImageWidth;
        private Integer extraImageHeight;
        private Integer extraImageMargin;
        private Integer extraImageGravity;
        private Float extraImageAlpha;
        private Bitmap extraBitmap;
        private Integer extraWidth;
        private Integer extraHeight;
        private Float extraAlpha;
        private Integer checkedColorFilter;
        private Integer uncheckedColorFilter;
        private Integer extraColorFilter;
        private ImageView.ScaleType scaleType;

        private Builder(Context context, @NonNull ItemCallback listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Each call constructs a new presenter with its own recycler view from the current builder
         * state.
         */
        public ImageTextRecyclerPresenterImpl build() {
            return new ImageTextRecyclerPresenterImpl(this);
        }

        public Builder setAnimation(Animation animation, ImageTextPresenter.DisplayMode displayMode) {
            this.animation = animation;
            this.displayMode = displayMode;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextFont(String textFont) {
            this.textFont = textFont;
            return this;
        }

        /**
         * A null itemSize keeps any size set earlier; without one, computeItemSize leaves grid
         * cells at -1 by -1.
         */
        public Builder setGridLayout(int spanCount, FloatSize itemSize) {
            this.layoutType = LayoutType.GRID;
            this.spanCount = spanCount;
            if (itemSize != null) {
                this.itemSize = itemSize;
            }
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setTextStyle(String iconName, int width, int height) {
            this.iconName = iconName;
            this.iconWidth = width;
            this.iconHeight = height;
            return this;
        }

        public Builder setRecyclerCentering(boolean recyclerCentering) {
            this.recyclerCentering = recyclerCentering;
            return this;
        }

        public Builder setRecyclerMargin(int recyclerMargin) {
            this.recyclerMargin = recyclerMargin;
            return this;
        }

        public Builder setPadding2(int selectedTextColor, int defaultTextColor) {
            this.checkedTextColor = selectedTextColor;
            this.uncheckedTextColor = defaultTextColor;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setPlaceholderRes(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setErrorRes(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public Builder setTextPadding(int textPadding) {
            this.textPadding = textPadding;
            return this;
        }

    }

    public enum Orientation
    {
        HORIZONTAL,
        VERTICAL
    }

    public enum LayoutType
    {
        LINEAR,
        GRID
    }

    public enum SelectionMode{
        SINGLE,
        MULTIPLE
    }

    @Override
    public void onItemClicked(int dataId, boolean isSelected) {

        int index = -1;
        for(int i=0; i<dataList.size(); i++)
        {
            if(((MediaItem) dataList.get(i)).getIndex() == dataId)
            {
                index = i;
            }
            else
            {
                if(selectionMode == SelectionMode.SINGLE)
                {
                    ((MediaItem) dataList.get(i)).setHidden(false);
                    adapter.notifyItemChanged(i);
                }
            }
        }

        if (index != -1 )
        {
            ((MediaItem) dataList.get(index)).setHidden(isSelected);
            notifyItemSelected(((MediaItem) dataList.get(index)).getIndex());
        }

        if (selectedChangeRef != null && selectedChangeRef.get() != null) {
            throw new NullPointerException();
        }

        // Starts range selection from the clicked list index. The tracker exists only when
        // setItems ran setupSelection, which requires a non-draggable, non-SINGLE list, so this
        // condition must keep those checks.
        if (index != -1 && selectionMode != SelectionMode.SINGLE && !draggable && selectionEnabled)
        {
            selectionTracker.startDragSelection(index);
        }
    }

    private void notifyItemSelected(int position)
    {
        if (removeAllRef != null && removeAllRef.get() != null) {
            throw new NullPointerException();
        }
    }

    /**
     * Wires SelectionManager to the item list so that touch drags across items select or clear
     * ranges. The hidden flag acts as the selected state in both directions.
     */
    private void setupSelection() {

        selectionManager = new SelectionManager(new SelectionManager.SelectionCallback() {
            @Override
            public void updateSelection(int from, int to, boolean value, boolean isLongPress) {
                Log.i("updateSelection", " " + from + " , " + to + " , " + value + " , " + isLongPress);

                // Long-press updates are ignored. Ranges are inclusive, so from 2 to 5 touches
                // four items. Muted items keep their current state.
                if (!isLongPress) {
                    for(int i = from ; i <= to ; i++)
                    {
                        if(!(((MediaItem) dataList.get(i)).isMuted()))
                        {
                            ((MediaItem) dataList.get(i)).setHidden(value);
                            notifyItemSelected(i);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }

            @Override
            public boolean isSelected(int index) {
                boolean checked = ((MediaItem) dataList.get(index)).isHidden();
                return checked;
            }

            @Override
            public Set getSelection() {
                // Reports list indices, not item getIndex values, for every item whose flag is
                // set.
                HashSet<Integer> selection = new HashSet<>();

                for (int i=0; i<dataList.size(); i++)
                {
                    if (((MediaItem) dataList.get(i)).isHidden()) {
                        selection.add(i);
                    }
                }

                return selection;
            }
        })
        .setSelectionListener(new SelectionManager.SelectionListener() {
            @Override
            public void onSelectionFinished(int index) {

            }

            @Override
            public void onSelectionStarted(int index, boolean value) {

            }
        })
        .setMode(SelectionManager.SelectionStyle.Simple);

        // 0 tells the tracker the list scrolls horizontally, and 1 vertically; grids always count
        // as vertical.
        int direction = (layoutType == LayoutType.LINEAR && orientation == Orientation.HORIZONTAL) ? 0 : 1;

        selectionTracker = new SelectionTracker()
                .setScrollOrientation(direction)
                .setSelectionManager(selectionManager);

        // Registered as an item touch listener so the tracker sees touches before the children
        // handle them.
        recyclerView.addItemTouchListener(selectionTracker);
    }

    /**
     * Derives one cell's pixel size from the parent size stored by updateSize. -1 marks a
     * dimension that cannot be derived, as with a linear list that has neither ratio nor size, or
     * a grid without itemSize. Values are truncated to int.
     */
    public FloatSize computeItemSize() {

        int width = -1, height = -1;

        if(layoutType == LayoutType.LINEAR)
        {
            if (this.aspectRatio != null ) {
                if(orientation == Orientation.HORIZONTAL)
                {
                    // The ratio divides the scrolling dimension: parent width 1000 with ratio 2.5
                    // gives 400 px wide items at full parent height.
                    width = (int) (parentWidth / aspectRatio);
                    height = parentHeight;
                }
                else
                {
                    width = parentWidth;
                    height = (int) (parentHeight / aspectRatio);
                }
            }
            else
            {
                if (this.itemSize == null)
                {
                    width = height = -1;
                }
                else
                {
                    if(orientation == Orientation.HORIZONTAL)
                    {
                        // Keeps the item's proportions at full parent height: height 200 with a
                        // 16:9 item size gives 200 × 16 / 9 = 355 px wide.
                        width = (int) ((parentHeight * this.itemSize.getWidth()) / this.itemSize.getHeight());
                        height = parentHeight;
                    }
                    else
                    {
                        width = parentWidth ;
                        height = (int) (width * this.itemSize.getHeight() / this.itemSize.getWidth());
                    }
                }
            }
        }
        else if(layoutType == LayoutType.GRID)
        {
            if(this.itemSize != null){
                // aspectRatio holds the span count here. A 900 px parent with 3 spans gives 300 px
                // cells, and a 4:3 item size then gives 300 × 3 / 4 = 225 px high.
                width = (int) (parentWidth / aspectRatio);
                height = (int) (width * this.itemSize.getHeight() / this.itemSize.getWidth());
            }
        }

        FloatSize itemSize = new FloatSize(height, width);

        return itemSize;
    }

    /**
     * Maps builder fields onto presenter setters. Each setter is called only when all the fields
     * it needs are non-null, so a partly set group is skipped entirely and keeps the presenter's
     * defaults.
     */
    private void applyBuilderConfig(Builder builder) {
        presenter = ImageTextPresenter
                .builder((Context) contextRef.get());

        // Simple attribute mappings
        if (builder.iconRes != null)            presenter.setMargin(builder.iconRes);
        if (builder.placeholderRes != null)        presenter.setPadding(builder.placeholderRes);
        if (builder.contentDescription != null) presenter.setImageName(builder.contentDescription);
        if (builder.checkable != null)              presenter.setCheckable(builder.checkable);
        if (builder.height != null)           presenter.setHeight(builder.height);
        if (builder.width != null)           presenter.setWidth(builder.width);
        if (builder.textPadding != null)     presenter.setTextGravity(builder.textPadding);
        if (builder.checkedTextColor != null)           presenter.setTextColors(builder.checkedTextColor, builder.uncheckedTextColor);
        if (builder.checkedBgColor != null)           presenter.setBackgroundColors(builder.checkedBgColor, builder.uncheckedBgColor);
        if (builder.checkedStrokeColor != null && builder.checkedStrokeWidth != null && builder.uncheckedStrokeColor != null)           presenter.setStrokeColors(builder.checkedStrokeColor, builder.uncheckedStrokeColor, builder.checkedStrokeWidth);
        if (builder.scaleType != null)           presenter.setScaleType(builder.scaleType);
        if (builder.animateOnBind != false)           presenter.setAnimateOnBind();
        if (builder.checkboxEnabled != null && builder.checkedIconName != null && builder.uncheckedIconName != null)           presenter.setCheckedIcons(builder.checkboxEnabled, builder.checkedIconName, builder.uncheckedIconName, builder.checkedIconWidth, builder.checkedIconHeight, builder.uncheckedIconWidth, builder.uncheckedIconHeight);
        if (builder.visible != null)           presenter.setVisible(builder.visible);
        if (builder.errorRes != null)           presenter.setImageMargin(builder.errorRes);
        if (builder.textSize != null)           presenter.setTextSize(builder.textSize);
        if (builder.buttonWidth != null && builder.buttonHeight != null && builder.buttonMargin != null && builder.buttonBitmap != null && builder.buttonGravity != null && builder.buttonGravityOffset != null)           presenter.setButtonBitmap(builder.buttonWidth, builder.buttonHeight, builder.buttonMargin, builder.buttonBitmap, builder.buttonGravity, builder.buttonGravityOffset);
        if (builder.animation != null && builder.displayMode != null)           presenter.setAnimation(builder.animation, builder.displayMode);
        if (builder.textFont != null)            presenter.setFontPath(builder.textFont);
        if (builder.iconName != null && !builder.iconName.equals("") && builder.iconWidth != null && builder.iconHeight != null)           presenter.setButtonIcon(builder.iconName, builder.iconWidth, builder.iconHeight);

        if (builder.extraBitmap != null && builder.extraWidth != null && builder.extraHeight != null && builder.extraRadius != null && builder.extraAlpha != null)           presenter.setExtraBitmap(builder.extraBitmap, builder.extraWidth, builder.extraHeight, builder.extraRadius, builder.extraAlpha);
        if (builder.extraImageBitmap != null && builder.extraImageWidth != null && builder.extraImageHeight != null && builder.extraImageMargin != null && builder.extraImageAlpha != null)           presenter.setExtraImage(builder.hasExtraImage, builder.extraImageBitmap, builder.extraImageWidth, builder.extraImageHeight, builder.extraImageMargin, builder.extraImageGravity, builder.extraImageAlpha);
        if (builder.checkedColorFilter != null && builder.uncheckedColorFilter != null && builder.extraColorFilter != null)           presenter.setColorFilters(builder.checkedColorFilter, builder.uncheckedColorFilter, builder.extraColorFilter);
    }

    /**
     * Uses the caller's presenter as given and only copies the extra bitmap and extra image
     * settings onto it; all other builder styling is ignored in this path.
     */
    private void applyCustomPresenter(Builder get, ImageTextPresenter.Builder presenterInput) {
        // Copy from custom presenter
        if (get.extraBitmap != null && get.extraWidth != null
                && get.extraHeight != null && get.extraRadius != null
                && get.extraAlpha != null) {
            presenterInput.setExtraBitmap(
                    get.extraBitmap,
                    get.extraWidth,
                    get.extraHeight,
                    get.extraRadius,
                    get.extraAlpha
            );
        }

        if (get.extraImageBitmap != null && get.extraImageWidth != null
                && get.extraImageHeight != null && get.extraImageMargin != null
                && get.extraImageAlpha != null) {
            presenterInput.setExtraImage(
                    get.hasExtraImage,
                    get.extraImageBitmap,
                    get.extraImageWidth,
                    get.extraImageHeight,
                    get.extraImageMargin,
                    get.extraImageGravity,
                    get.extraImageAlpha
            );
        }

        // Set the fully-built one
        presenter = presenterInput;
    }

}
