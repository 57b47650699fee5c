/*
 * Hosts the font list as a RelativeLayout containing a three-column RecyclerView grid backed by
 * FontListAdapter. Taps arrive from the adapter through onItemClick and are passed on by position
 * to a weakly held FontItemListener. The presenter drives the other direction through
 * scrollToPosition and refreshItem.
 */
package app.ui.fontpicker;

import app.file.DrawableIds;
import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Font List View.
 */

class FontListView extends RelativeLayout implements ItemClickListener, FontListControl {

    //-- Members

    private final WeakReference<FontItemListener> listenerRef;
    /**
     * Assigned in setupRecyclerView, which the constructor calls last, so it is set before any
     * public method can run.
     */
    private RecyclerView recyclerView;
    private final FontListAdapter adapter;

    //-- Constructor

    /**
     * Constructor.
     * @param listener        Font Font item listener interface
     * @param dataSource   Font data access interface
     * @param context  Android context
     */
    public FontListView(@NonNull final Context context, @NonNull final FontItemListener listener, @NonNull final FontDataSource dataSource) {
        super(context);

        if (context == null) {
            throw new RuntimeException("Context Can't be null");
        } else if (dataSource == null) {
            throw new RuntimeException("fontDataAccessInterface Can't be null");
        } else if (listener == null) {
            throw new RuntimeException("fontSelectorViewListener Can't be null");
        }

        // The adapter must exist before setupRecyclerView runs, because that method installs this
        // field on the RecyclerView.
        adapter = new FontListAdapter(context, dataSource, this);
        // Held weakly: the presenter already holds this view strongly, so this back link does not
        // keep the presenter alive.
        listenerRef = new WeakReference<>(listener);
        setupRecyclerView(context);
    }

    //-- Private instance methods

    private void setupRecyclerView(@NonNull final Context context) {
        // Add view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root, inflate attaches the layout and returns this view itself, so the
        // lookup below searches the newly added children.
        View linearLayout = inflater.inflate(LayoutIds.fontListLayout, this);
        recyclerView = linearLayout.findViewById(ViewIds2.fontRecyclerView);

        // Setup
        recyclerView.setAdapter(adapter);
        // This LinearLayoutManager is never installed; only its vertical orientation is used, to
        // orient the divider decoration below.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // This three-span grid is the layout manager the list actually uses.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(context.getDrawable(DrawableIds.drawableIdH));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    //-- Public instance methods

    @Override
    public void scrollToPosition(int position) {
        // Posting defers the smooth scroll until pending layout work is done, such as a row that
        // refreshItem has just changed.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
            }
        });
    }

    //-- ItemClickListener implementation

    @Override
    public void onItemClick(int position) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onFontItemClicked(position);
        }
    }

    //-- FontListControl implementation

    @Override
    public void refreshItem(int position) {
        // Makes the adapter rebind this row, which checks its selected state again against the
        // presenter's current font.
        adapter.notifyItemChanged(position);
    }
}
