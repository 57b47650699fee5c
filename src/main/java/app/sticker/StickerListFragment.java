/*
 * Shows stickers read through StickerDatabaseHandler in a vertical staggered grid and reports each
 * tap to a ControllerCallback. newInstance stores the arguments Bundle and a weak reference to an
 * ItemsSource. onCreate copies that Bundle into arguments, and onCreateView then styles its views
 * from Bundle colour ids and a font asset before calling loadItems, but only when the reference
 * exists. loadItems queries stickers by category or by tag according to the list type and shows
 * either the grid or an empty message. onDestroyView drops the listener and sets items to null,
 * and loadItems recreates the list when it finds it null.
 */
package app.sticker;

import app.flow2.ControllerCallback;
import app.flow2.ItemsSource;
import app.resources.LayoutResources;
import app.resources.StringResources;
import app.resources.ViewIdResources;
import app.util.BundleKeys;
import app.sticker.model.Sticker;
import app.sticker.ui.StickerAdapter;

import sticker.db.StickerDatabaseHandler;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StickerListFragment extends Fragment {

    public Bundle arguments;
    /**
     * These hold the latest per-event scroll deltas from the onScrolled listener rather than
     * absolute positions, and onConfigurationChanged passes them to scrollTo.
     */
    private int scrollX = 0;
    private int scrollY = 0;
    /**
     * Column count for the grid; nothing in this class assigns it again, so onConfigurationChanged
     * reapplies the same 3.
     */
    private int spanCount = 3;
    private ControllerCallback listener;
    private StickerAdapter adapter;
    private Activity activity;
    private StaggeredGridLayoutManager layoutManager;
    private List<Sticker> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    /**
     * Set only by the private constructor, so a fragment made through the public no-arg
     * constructor never loads items.
     */
    private WeakReference<ItemsSource> hostRef;
    private TextView emptyText;

    public StickerListFragment() {
    }

    private StickerListFragment(ItemsSource controller) {
        hostRef = new WeakReference<>(controller);
    }

    /**
     * This factory is the only path that sets hostRef, which onCreateView needs before it will
     * load anything.
     */
    public static StickerListFragment newInstance(Bundle args, ItemsSource controller) {
        StickerListFragment c = new StickerListFragment(controller);
        c.setArguments(args);
        return c;
    }

    public void setListener(ControllerCallback listener) {
        this.listener = listener;
    }

    /**
     * Runs on every scroll state change; getActivity() is dereferenced without a check, so the
     * fragment must be attached here.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Find the currently focused view, so we can grab the correct window token from it.
        View view = getActivity().getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(getActivity());
        }
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reapplies the span count and forces the staggered layout to recompute which column each item
     * sits in, then resets the adapter data; recyclerView must already exist because the final
     * scrollTo is not guarded.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
            layoutManager.invalidateSpanAssignments();
        }
        if (adapter != null) {
            adapter.setStickers(items);
            adapter.notifyDataSetChanged();
        }
        recyclerView.scrollTo((int) (scrollX * 1.0f), (int) (scrollY * 1.0f));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            arguments = this.getArguments();
        }
    }

    /**
     * Requires arguments to be set: the colour keys hold colour resource ids that are resolved
     * through ContextCompat, and Category_Font_Face names an asset path read by
     * Typeface.createFromAsset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Defines the xml file for the fragment
        View theView = inflater.inflate(LayoutResources.fragmentStickerList, viewGroup, false);
        // Setup any handles to view objects here
        activity = getActivity();
        recyclerView =  theView.findViewById(ViewIdResources.stickerRecyclerView);
        RelativeLayout parent_listitem = theView.findViewById(ViewIdResources.listItemParent);

        recyclerView.setHasFixedSize(true);

        RelativeLayout parent_tab = theView.findViewById(ViewIdResources.tabParent);
         TextView tabtext =  theView.findViewById(ViewIdResources.tabText);
        loadingBar = theView.findViewById(ViewIdResources.loadingBar);
        emptyText =  theView.findViewById(ViewIdResources.emptyText);
        // Any scroll state change, such as the start of a drag or settling to idle, hides the soft
        // keyboard.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideKeyboard();
            }
        });

        loadingBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        if (getActivity() != null) {
            parent_listitem.setBackgroundColor(ContextCompat.getColor(getActivity(), arguments.getInt("TabViewItemBackgroundColor")));
            parent_tab.setBackgroundColor(ContextCompat.getColor(getActivity(), arguments.getInt("TabViewBackgroundColor")));
            tabtext.setTextColor(ContextCompat.getColor(getActivity(), arguments.getInt("TextColor")));
            Typeface font_type = Typeface.createFromAsset(getActivity().getAssets(), arguments.getString("Category_Font_Face"));
            tabtext.setTypeface(font_type);
            recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), arguments.getInt("TabViewItemBackgroundColor")));
        }
        arguments.getString(BundleKeys.LIST_TYPE).equals("Sticker");

        // When hostRef is null nothing is loaded, so the loading bar stays visible and no adapter
        // is attached.
        if (hostRef != null) {
            loadItems();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollX = dx;
                scrollY = dy;
            }
        });


        return theView;
    }

    /**
     * Builds a fresh layout manager and adapter on each call, queries the database, and shows
     * either the grid or the empty message; both branches hide the loading bar, and the database
     * is closed at the end.
     */
    private void loadItems() {
        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter's styling comes from the Bundle: ADAPTER_FLAG, a background colour, a text
        // colour and a font face name.
        adapter = new StickerAdapter(activity, arguments.getBoolean(BundleKeys.ADAPTER_FLAG), arguments.getInt("ViewPagerBackgroundColor"), arguments.getInt("TextColor"), arguments.getString("TextFontFace"));
        adapter.setStickerClickListener(new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(Sticker sticker, int position) {
                // The listener is null before setListener is called and after onDestroyView, and
                // taps are then dropped.
                if (listener != null) {
                    listener.onResult(sticker);
                }
            }
        });
        // The list is cleared to null when the view is destroyed
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        // The handler receives whatever the weak reference still holds, which is null if the
        // ItemsSource has been garbage collected.
        StickerDatabaseHandler db = new StickerDatabaseHandler(getActivity(), hostRef.get());
        SQLiteDatabase database = db.getWritableDatabase();
        // Only the exact strings Sticker and Tag select a query, and in the Tag case CATEGORY
        // carries the tag text; any other list type leaves items as the empty list cleared above,
        // so the empty message is shown.
        if (arguments.getString(BundleKeys.LIST_TYPE).equals("Sticker")) {
            items = db.getStickersByCategory(arguments.getString(BundleKeys.CATEGORY), database);
        } else if (arguments.getString(BundleKeys.LIST_TYPE).equals("Tag")) {
            items = db.getStickersByTag(arguments.getString(BundleKeys.CATEGORY), database);
        }
        // The adapter is attached only when there are results, so an empty result leaves the
        // RecyclerView with no adapter.
        if (items.size() > 0) {
            adapter.setStickers(items);
            recyclerView.setAdapter(adapter);
            emptyText.setVisibility(View.GONE);
            // Restores the position from SCROLL_POSITION, which Bundle.getInt returns as 0 when
            // the key is absent.
            recyclerView.scrollToPosition(arguments.getInt(BundleKeys.SCROLL_POSITION));


        } else {
            if (getActivity() != null)
                emptyText.setText(getActivity().getResources().getString(StringResources.emptyMessage));
            emptyText.setVisibility(View.VISIBLE);
        }
        loadingBar.setVisibility(View.GONE);
        database.close();
    }

    /**
     * Clearing both fields here is why loadItems checks items for null before using it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
        items = null;
    }

}
