/*
 * Drives a vertical RecyclerView timeline. A builder supplies the context, a TimelineListener and
 * an ItemProvider, all held only through weak references, so callers must keep their own strong
 * references. setup() must run first: it creates the shared callbacks, a TimelineAdapter that
 * calls back here for counts, holder creation and binding, and a layout manager whose vertical
 * scrolling follows scrollEnabled. Each row view reports touches through the callbacks, which
 * forward them to the listener while it is alive, and flag changes reach rows by rebinding them
 * all.
 */
package app.timeline2;

import app.file.LayoutIds;
import app.file.ViewIds;
import app.timeline.ParentType;
import app.timeline.TimelineCallbacks;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.openglpresenter.controlpanels.panels.editortimeline.ComponentTimelineView;

import java.lang.ref.WeakReference;

public class TimelinePresenter implements TimelineView {
    /**
     * Built in the constructor with this presenter passed in; getView casts it to View, so its
     * concrete type must be a View.
     */
    private ImageRequestHolder recyclerView;

    /**
     * Weak references: after the caller drops the context, listener or data, get() returns null
     * and the guarded calls below skip their work or return defaults.
     */
    private WeakReference contextRef;
    private WeakReference listenerRef;
    private WeakReference dataRef;
    /**
     * Null until the first setup() call; the notify methods that check it do nothing before then.
     */
    private TimelineAdapter adapter;
    private boolean scrollEnabled = true;
    /**
     * Pushed to each row on bind, so a change reaches rows already on screen only after a rebind.
     */
    private boolean itemDraggable = true;

    /**
     * Shared by all rows; created in setup() just before the adapter, so holders the adapter
     * creates receive a non-null object.
     */
    private TimelineCallbacks callbacks;

    /**
     * Rejects a missing context or listener with a RuntimeException; a null ItemProvider is
     * accepted, and getItemCount then reports 0.
     */
    private TimelinePresenter(Builder builder) {
        if (builder.context == null) {
            throw new RuntimeException("Context cannot be null");
        } else if (builder.listener == null) {
            throw new RuntimeException("layerRecyclerPresenterListener cannot be null");
        }
        this.contextRef = new WeakReference<>(builder.context);
        this.listenerRef = new WeakReference<>(builder.listener);
        this.dataRef = new WeakReference<>(builder.data);
        this.recyclerView = new DatabaseHelper((Context) this.contextRef.get(), this);
    }

    /**
     * Builds the one TimelineCallbacks object shared by every row. Each event method forwards to a
     * differently named listener method, for example onPageSelected to onCollapseClicked and
     * moveItem to onScrollProgressChanged, and is dropped when the listener has been collected;
     * each query returns the listener's answer or a fixed default.
     */
    private void createComponentListener() {
        this.callbacks = new TimelineCallbacks() {
            @Override
            public void onPageSelected(int viewId) {

                Log.e("ComponentTouch", "onCollapseClicked " + viewId);

                if (listenerRef.get() != null) {
                    ((TimelineListener) listenerRef.get()).onCollapseClicked(viewId);
                }
            }

            @Override
            public void onItemUpdated(int viewId, String frame, int progress, DragState dragState, float width, float parentWidth) {
                Log.e("ComponentTouch", "onViewChangedByLeftThumb " + viewId + " " + dragState.toString());
                if (listenerRef.get() != null) {
                    ((TimelineListener) listenerRef.get()).onLeftThumbChanged(viewId, frame, progress, dragState, width, parentWidth);
                }
            }

            @Override
            public void setLocked(int viewId, boolean isSelected) {
                Log.e("ComponentTouch", "onViewSelected " + viewId);
                if (listenerRef.get() != null) {
                    ((TimelineListener) listenerRef.get()).onViewSelected(viewId, isSelected);
                }
            }

            @Override
            public void onItemRemoved(int viewId) {
                Log.e("ComponentTouch", "onExpandClicked " + viewId);
                if (listenerRef.get() != null) {
                    ((TimelineListener) listenerRef.get()).onExpandClicked(viewId);
                }
            }

            @Override
            public void moveItem(int viewId, int progress) {
                Log.e("ComponentTouch", "onScrollProgressChanged : " + viewId);
                if (listenerRef.get() != null) {
                    ((TimelineListener) listenerRef.get()).onScrollProgressChanged(viewId, progress);
                }
            }

            // Returns null once the listener is gone, so callers must handle a missing ItemData.
            @Override
            public ItemData getController() {
                if (listenerRef.get() != null) {
                    return ((TimelineListener) listenerRef.get()).getItemData();
                }

                return null;
            }

            @Override
            public int getCurrentPosition() {
                if (listenerRef.get() != null) {
                    return ((TimelineListener) listenerRef.get()).getSelectedIndex();
                }

                return 0;
            }

            @Override
            public int getContainerLayoutX() {
                if (listenerRef.get() != null) {
                    return ((TimelineListener) listenerRef.get()).getContainerLayoutX();
                }

                return 0;
            }

            @Override
            public int getScrollParentWidth() {
                if (listenerRef.get() != null) {
                    return ((TimelineListener) listenerRef.get()).getScrollParentWidth();
                }

                return 0;
            }

            @Override
            public ParentType getParentType() {
                if (listenerRef.get() != null) {
                    return ((TimelineListener) listenerRef.get()).getRangeMode();
                }

                return ParentType.PAGE;
            }
        };
    }

    /**
     * The Builder only stores its three inputs; build() runs the validation in the private
     * constructor.
     */
    public static Builder builder(Context context, TimelineListener listener, ItemProvider data) {
        return new Builder(context, listener, data);
    }

    @Override
    public void setup() {
        if (this.adapter == null) {
            this.createComponentListener();
            this.adapter = new TimelineAdapter((Context) this.contextRef.get(), this);
            // Anonymous subclass so that setScrollEnabled(false) blocks vertical scrolling without
            // replacing the layout manager; the flag is ANDed with the default answer.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager((Context) this.contextRef.get(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return scrollEnabled && super.canScrollVertically();
                }
            };

            this.recyclerView.setLayoutManager(linearLayoutManager);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.component_timeline_item, parent, false);
        return new TimelinePresenter.ItemViewHolder(v, this.callbacks);
    }

    @Override
    public void setScrollEnabled(boolean isEnable) {
        scrollEnabled = isEnable;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimelinePresenter.ItemViewHolder viewHolder = (TimelinePresenter.ItemViewHolder) holder;
        ItemData myData = ((ItemProvider) this.dataRef.get()).getItem(position);

        viewHolder.timelineView.setData(myData.getIndex(), myData.getLabel(), myData.isExpanded(), myData.getStartTime(), myData.getEndTime(), myData.getMaxValue());

        viewHolder.timelineView.setThumbnail(myData.getThumbnail());
        viewHolder.timelineView.setIsItemDraggable(itemDraggable);
    }

    @Override
    public void notifyDataChanged() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemInserted(int id) {
        if (this.adapter != null) {
            this.adapter.notifyItemInserted(id);
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        if (this.adapter != null) {
            this.adapter.notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        if (dataRef.get() != null) {
            return ((ItemProvider) this.dataRef.get()).getItemCount();
        }

        return 0;
    }

    @Override
    public View getView() {
        return (View) this.recyclerView;
    }

    @Override
    public void refreshVisibleItems() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

        for (int i = firstPosition; i <= lastPosition; ++i) {
            RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof TimelinePresenter.ItemViewHolder) {
                ((TimelinePresenter.ItemViewHolder) holder).timelineView.invalidateThumbnail();
            }
        }
    }

    @Override
    public void onScrolled(int fromPosition, int toPosition) {
        if (listenerRef.get() != null) {
            ((TimelineListener) listenerRef.get()).onItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void notifyItemRemoved(int position) {
        if (this.adapter != null) {
            this.adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void setIsItemDraggable(boolean b) {

        itemDraggable = b;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setScrollToPosition(int id) {
        this.recyclerView.setScrollToPosition(id);
    }

    /**
     * Holds the three inputs for the presenter; nothing is checked here.
     */
    public static class Builder {
        private final Context context;
        private final TimelinePresenter.TimelineListener listener;
        private final ItemProvider data;

        private Builder(Context context, TimelinePresenter.TimelineListener listener, ItemProvider dataRef) {
            this.context = context;
            this.listener = listener;
            this.data = dataRef;
        }

        public TimelinePresenter build() {
            return new TimelinePresenter(this);
        }
    }

    /**
     * Inner, non-static class so it can reach the presenter's contextRef; each holder attaches the
     * shared callbacks to its row view once, when it is created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ComponentTimelineView timelineView;

        public ItemViewHolder(View view, TimelineCallbacks timelineCallbacks) {
            super(view);
            this.timelineView = (ComponentTimelineView) view;
            this.timelineView.setComponentRangeViewListener(timelineCallbacks);
            ((Context) TimelinePresenter.this.contextRef.get()).getResources().getDimension(ViewIds.timeline_item_height);
        }
    }
}
