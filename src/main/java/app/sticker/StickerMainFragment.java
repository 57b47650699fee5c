/*
 * Shows sticker categories as a scrolling list read from a local database, with a header search
 * box that suggests tags. Picking a tab or submitting a search places a child list fragment in the
 * secondary container, and this fragment registers itself as that list's listener. Stickers chosen
 * in either place come back through onResult, which either hands them straight to the outer
 * listener or first makes sure the image exists on disk, downloading it and saving its path when
 * needed. Two small enums record whether search is open and whether a list is shown; back presses
 * and the header toggle undo these, search first. Styling and paths are read from the argument
 * bundle, so instances are meant to come from newInstance with a host.
 */
package app.sticker;

import app.resources.ViewIdResources;

import app.flow2.ItemsSource;
import app.flow2.ControllerCallback;

import app.resources.ColorResources;
import app.resources.LayoutResources;
import app.resources.StringResources;
import app.network2.NetworkHelper;
import app.sticker.model.Sticker;
import app.sticker.model.StickerCategory;
import app.sticker.model.StickerCategoryWithStickers;
import app.sticker.ui.SearchableTextAdapter;
import app.sticker.ui.TabAdapter;
import app.util.AppUtils;
import app.util.BundleKeys;
import sticker.db.StickerDatabaseHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.serverstickermodule.views.HeaderTextview;
import com.fennotro.serverstickermodule.views.SimpleFontTextview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts both as the screen's controller and as the ControllerCallback of the lists it opens, so
 * sticker picks and tab events from child views are routed back through onResult here.
 */
public class StickerMainFragment extends Fragment implements ControllerCallback {

    /**
     * Built in LoadStickerDataTask.onPostExecute once the database read finishes; null until then.
     */
    TabAdapter stickerAdapter;
    /**
     * Weak reference to the ItemsSource passed to newInstance; it is cast back and handed to every
     * StickerDatabaseHandler and to the child list fragment. It stays null when the public
     * no-argument constructor is used.
     */
    private WeakReference hostRef;
    /**
     * Outer receiver of results and events; every call on it is guarded by a null check, so with
     * no listener sticker picks are dropped and no download starts.
     */
    private ControllerCallback listener;
    /**
     * Same Bundle object as getArguments(), not a copy, so values written by openStickerFragment
     * stay in the fragment's own arguments.
     */
    public Bundle arguments;
    /**
     * Becomes FRAGMENT_LOADED only when a category tab opens a list; back and the toggle reset it
     * after any active search is closed.
     */
    FragmentState fragmentState = FragmentState.FRAGMENT_NOT_LOADED;
    private RecyclerView recyclerView;
    RelativeLayout headerContainer;
    /**
     * SEARCH_ACTIVE from the moment the search icon is tapped or a tag search opens a list, until
     * back, the toggle or a tab tap closes it.
     */
    private SearchState searchState = SearchState.SEARCH_NOT_ACTIVE;
    private RelativeLayout searchToggle;
    private LinearLayout footerLayout;
    private ImageButton searchIcon;
    private ImageButton submitButton;
    private AutoCompleteTextView searchInput;

    private HeaderTextview headerText;

    private FrameLayout fragmentContainer;

    private RelativeLayout secondaryContainer;
    private RelativeLayout primaryContainer;
    private RelativeLayout searchContainer;

    /**
     * Leaves hostRef null, so onViewCreated skips the data load for instances built this way.
     */
    public StickerMainFragment() {
    }

    /**
     * Opens a new database handler on each call and returns all tags, which feed the search
     * suggestions.
     */
    private ArrayList getCategories() {
        StickerDatabaseHandler handler = new StickerDatabaseHandler(getActivity(), (ItemsSource) hostRef.get());
        return handler.getAllTags();
    }

    /**
     * Falls back to a fresh, unattached View when nothing has focus, so there is always a view to
     * ask for a window token.
     */
    private void hideKeyboard() {
        InputMethodManager input = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        if (input != null) {
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * searchType "Sticker" means a category tab was tapped: search is closed and the list marked
     * as loaded; any other type, such as "Tag", marks search as active and leaves fragmentState
     * alone. Requires a non-null searchType and a non-null arguments bundle.
     */
    private void openStickerFragment(String searchType, String searchValue) {

        if (searchType.equals("Sticker")) {
            searchState = SearchState.SEARCH_NOT_ACTIVE;
            fragmentState = FragmentState.FRAGMENT_LOADED;
        } else {
            searchState = SearchState.SEARCH_ACTIVE;
        }

        // Writes the search keys into the fragment's own arguments, so the list fragment receives
        // the styling keys plus the value, type and a start position of 0.
        Bundle bundle = arguments;
        bundle.putString(BundleKeys.KEY_SEARCH_VALUE, searchValue);
        bundle.putInt(BundleKeys.KEY_POSITION, 0);
        bundle.putString(BundleKeys.KEY_SEARCH_TYPE, searchType);

        StickerListFragment fragment = StickerListFragment
                .newInstance(bundle, (ItemsSource) hostRef.get());

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The list fragment replaces any earlier one in the container. handleBackPress and the
        // search toggle later clear its views with removeAllViews.
        fragmentTransaction.replace(ViewIdResources.fragment_container, fragment, "StickerFragmentSecondary");
        // The listener is attached before commit, so the list can report picks as soon as it is
        // added.
        fragment.setListener(this);
        fragmentTransaction.commit();

        // Reveals the container holding the list; handleBackPress and the toggle hide it again.
        secondaryContainer.setVisibility(View.VISIBLE);

        hideKeyboard();
        searchInput.clearFocus();
    }

    /**
     * Only factory that keeps the host, through the private constructor; the bundle must carry the
     * colour, font and directory keys read elsewhere in this class.
     */
    public static StickerMainFragment newInstance(Bundle bundle, ItemsSource hosts) {
        StickerMainFragment stickerFragment = new StickerMainFragment(hosts);
        stickerFragment.setArguments(bundle);
        return stickerFragment;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. A trailing
     * separator is added so a sibling with a longer name does not match: with base "/data/st",
     * "/data/stx/a.png" fails while "/data/st/a.png" passes. Any IOException yields false.
     */
    private static boolean isInsideDirectory(File directory, String path) {
        try {
            String base = directory.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Closes the stream in finally even when write throws; any exception is printed and turns into
     * false, which the caller treats as a failed download.
     */
    private boolean writeBytes(byte[] bytes, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * toggleSoftInput flips the keyboard's current state, so it shows the keyboard only if it was
     * hidden at the time.
     */
    private void showKeyboard() {
        InputMethodManager input = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        if (input != null) {
            input.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Runs each time search is opened, so the tag list is read from the database again every time.
     * The last three arguments are the resource IDs stored under the bundle's colour keys.
     */
    private void setupSearchAdapter() {
       ArrayList categoriesList = getCategories();
        SearchableTextAdapter textAdapter = new SearchableTextAdapter(
                getActivity(), LayoutResources.list_item_tab_text, categoriesList, arguments.getInt("TextColor"), arguments.getInt("TabViewItemBackgroundColor"), arguments.getInt("HeaderColor")
        );

        // A threshold of 1 makes suggestions appear after the first typed character.
        searchInput.setThreshold(1);
        searchInput.setDropDownBackgroundResource(ColorResources.colorAccent);
        searchInput.setAdapter(textAdapter);
    }

    public void setListener(ControllerCallback listener) {
        this.listener = listener;
    }

    /**
     * A source flag of "Y" sends the sticker on as is. Otherwise it needs a local file: an empty
     * path or a path whose file is gone starts a download, and the download task reports the
     * sticker to the listener only after saving it. getLocalPath must not return null here.
     */
    private void dispatchSticker(Sticker sticker) {

        if (!"Y".equals(sticker.getSourceFlag())) {

            String localPath = sticker.getLocalPath();

            if (localPath.equals("")) {
                new DownloadStickerTask(getActivity()).execute(sticker);
            } else {
                File imageFile = new File(sticker.getLocalPath());
                if (imageFile.exists()) {

                    // The file is present, so the sticker goes straight out, closing the keyboard
                    // first if the search box still has it.
                    if (listener != null) {
                        if (searchInput.hasFocus()) {
                            hideKeyboard();
                        }

                        listener.onResult(sticker);
                    }
                } else {
                    new DownloadStickerTask(getActivity()).execute(sticker);
                }
            }
        } else {

            if (listener != null) {
                if (searchInput.hasFocus()) {
                    hideKeyboard();
                }

                listener.onResult(sticker);
            }
        }
    }

    /**
     * Builds a titleless error dialog styled from the same bundle keys as the main view; touches
     * outside it do not close it, so the button is the in-dialog way to dismiss.
     */
    private void showDownloadErrorDialog(final WeakReference activityRef) {
        final Dialog dialog = new Dialog((Context) activityRef.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(LayoutResources.dialog_error);
        LinearLayout parentBg = dialog.findViewById(ViewIdResources.dialog_root);
        // The bundle ints are colour resource IDs, resolved through ContextCompat.getColor, and
        // the font keys are asset paths for Typeface.createFromAsset.
        parentBg.setBackgroundColor(ContextCompat.getColor(getActivity(),arguments.getInt("TabViewItemBackgroundColor")));
        RelativeLayout header = dialog.findViewById(ViewIdResources.dialog_header);
        header.setBackgroundColor(ContextCompat.getColor(getActivity(), arguments.getInt("HeaderColor")));
        TextView headerTxt = (HeaderTextview) dialog.findViewById(ViewIdResources.dialog_header_text);
        headerTxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),arguments.getString("headerTextFontFace")));
        headerTxt.setTextColor(ContextCompat.getColor(getActivity(),arguments.getInt("TextColor")));
        TextView tv = (SimpleFontTextview) dialog.findViewById(ViewIdResources.dialog_message_text);
        tv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),arguments.getString("TextFontFace")));
        tv.setTextColor(ContextCompat.getColor(getActivity(),arguments.getInt("TextColor")));
        Button gotItBtn = dialog.findViewById(ViewIdResources.dialog_ok_button);
        gotItBtn.setBackgroundColor(ContextCompat.getColor(getActivity(),arguments.getInt("HeaderColor")));
        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Returns false when it consumed the press by closing an open search or list, and true when
     * nothing was open so the caller may handle back itself. Search is undone first: after a tab
     * opens a list and a search is then run, the first back clears only searchState and the second
     * empties fragmentContainer.
     */
    public boolean handleBackPress() {

        if (searchState == SearchState.SEARCH_ACTIVE || fragmentState == FragmentState.FRAGMENT_LOADED) {
            if (searchState == SearchState.SEARCH_ACTIVE) {
                searchState = SearchState.SEARCH_NOT_ACTIVE;
                searchContainer.setBackground(null);
            } else {
                fragmentState = FragmentState.FRAGMENT_NOT_LOADED;
                // Removing the container's views hides the list without a fragment transaction.
                fragmentContainer.removeAllViews();
            }

            searchInput.setText("");
            // Focus is requested and checked before the input is hidden, because hiding it clears
            // its focus.
            searchInput.requestFocus(View.FOCUS_UP);
            if (searchInput.isFocused()) {
                hideKeyboard();
                searchInput.clearFocus();
            }

            searchInput.setVisibility(View.GONE);
            headerText.setVisibility(View.VISIBLE);
            secondaryContainer.setVisibility(View.GONE);
            primaryContainer.setVisibility(View.VISIBLE);

            // Both branches end with the header and primary list showing and the secondary
            // container gone.
            return false;
        } else {

            // Nothing open to close: only the keyboard and focus are dropped before back is passed
            // on.
            if (searchInput.isFocused()) {
                hideKeyboard();
                searchInput.clearFocus();
            }

            return true;
        }
    }

    /**
     * Entry point for picks from the tab list and from child list fragments. A status flag of "Y"
     * goes through dispatchSticker, as do all stickers when KEY_READ_ONLY is true; otherwise the
     * sticker goes to the listener unchanged. getStatusFlag must not return null.
     */
    @Override
    public void onResult(Sticker sticker) {

        if (searchInput.isFocused()) {
            hideKeyboard();
            searchInput.clearFocus();
        }

        // Without a listener nothing happens, not even a download.
        if (listener != null) {

            if (sticker.getStatusFlag().equals("Y")) {
                dispatchSticker(sticker);
            } else {
                if (arguments.getBoolean(BundleKeys.KEY_READ_ONLY, false)) {
                    dispatchSticker(sticker);
                } else {
                    listener.onResult(sticker);
                }
            }
        }
    }

    @Override
    public void onCleared() {
        //not required
    }

    @Override
    public void onEvent(String searchValue, boolean check) {
    }

    /**
     * Only logs what was saved; nothing is restored from savedInstanceState. arguments stays null
     * when no bundle was set, and every later styling read needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("FragCheck", "onSaveInstanceState is null : " + (savedInstanceState == null));
        if (savedInstanceState != null) {
            // Reads back the fixed "catName" value written by onSaveInstanceState.
            Log.i("FragCheck", "onSaveInstanceState " + savedInstanceState.getString("catName"));
            Log.i("FragCheck", "onSaveInstanceState instance " + savedInstanceState.getParcelable("StickerDataProvider"));
        }
        if (getArguments() != null) {
            arguments = getArguments();
        }
    }

    /**
     * Looks up every view the listeners use and applies the bundle's colours and fonts; the
     * lookups must come before onViewCreated, which attaches listeners to these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates through a clone of the inflater bound to the host activity's context.
        View view = inflater.cloneInContext(getActivity()).inflate(
                LayoutResources.fragment_sticker_main, container, false);

        searchToggle = (RelativeLayout) view.findViewById(ViewIdResources.search_toggle);
        footerLayout = (LinearLayout) view.findViewById(ViewIdResources.footer_layout);
        searchIcon = (ImageButton) view.findViewById(ViewIdResources.search_icon);
        submitButton = (ImageButton) view.findViewById(ViewIdResources.submit_button);
        fragmentContainer = (FrameLayout) view.findViewById(ViewIdResources.fragment_container);
        headerText = (HeaderTextview) view.findViewById(ViewIdResources.header_text);
        headerContainer = view.findViewById(ViewIdResources.header_container);
        searchInput = view.findViewById(ViewIdResources.search_input);

        recyclerView = (RecyclerView) view.findViewById(ViewIdResources.recycler_view);
        // The tab list is a vertical LinearLayoutManager; its adapter is set later by
        // LoadStickerDataTask.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        secondaryContainer = view.findViewById(ViewIdResources.secondary_container);
        primaryContainer = view.findViewById(ViewIdResources.primary_container);
        searchContainer = view.findViewById(ViewIdResources.search_container);

        searchInput.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),arguments.getString("TextFontFace")));
        searchInput.setHintTextColor(ContextCompat.getColor(getActivity(),arguments.getInt("TextColor")));
        searchInput.setTextColor(ContextCompat.getColor(getActivity(),arguments.getInt("TextColor")));

        headerContainer.setBackgroundColor(ContextCompat.getColor(getActivity(),arguments.getInt("HeaderColor")));
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(),arguments.getInt("TabViewItemBackgroundColor")));
        headerText.setTextColor(ContextCompat.getColor(getActivity(),arguments.getInt("TextColor")));
        headerText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),arguments.getString("headerTextFontFace")));

        return view;
    }

    /**
     * Saves only a fixed marker string; no search or list state is kept.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("catName", "stickerCategoryAdapter");
        Log.i("FragCheck", "onSaveInstanceState " + getClass().getSimpleName());
    }

    /**
     * Starts the background load only when a host is known, then wires the header, search box, tab
     * list and footer listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (hostRef != null) {
            new LoadStickerDataTask(getActivity()).execute();
        }

        // Tapping the icon while search is open does nothing; the first tap shows the input,
        // styles its box and loads suggestions.
        searchIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (searchState == SearchState.SEARCH_NOT_ACTIVE) {
                    searchInput.setVisibility(View.VISIBLE);
                    headerText.setVisibility(View.GONE);
                    searchInput.requestFocus();
                    GradientDrawable googleNowShape = new GradientDrawable();
                    googleNowShape.setColor(ContextCompat.getColor(getActivity(), arguments.getInt("TabViewItemBackgroundColor")));
                    // Rounded box: 20 dp corner radius, converted to pixels, with a 1-pixel stroke
                    // in the TabViewBackgroundColor resource.
                    googleNowShape.setCornerRadius(AppUtils.dpToPx(getActivity(), 20));
                    googleNowShape.setStroke(1, ContextCompat.getColor(getActivity(), arguments.getInt("TabViewBackgroundColor")));
                    searchContainer.setBackgroundDrawable(googleNowShape);
                    showKeyboard();
                    // State is set before setupSearchAdapter, which may take a while on the
                    // database read.
                    searchState = SearchState.SEARCH_ACTIVE;
                    setupSearchAdapter();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Doubles each single quote, so it's is sent as it''s to both the list fragment
                // and onEvent; the Enter-key and suggestion paths pass the text unchanged.
                String searchTerm = searchInput.getText().toString().replace("'", "''");
                openStickerFragment("Tag", searchTerm);
                if (listener != null) {
                    listener.onEvent(searchTerm,false);
                }
            }
        });

        // Acts only on the ENTER key-down; returning false lets the box's own key handling still
        // run.
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String searchTerm = searchInput.getText().toString();
                    openStickerFragment("Tag", searchTerm);
                    if (listener != null) {
                        listener.onEvent(searchTerm,false);
                    }
                }
                return false;
            }
        });

        searchInput.setDropDownAnchor(ViewIdResources.header_text);
        // Picking a suggestion runs the same search but passes true to onEvent, where typed
        // searches pass false.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
                String searchTerm = searchInput.getText().toString();
                openStickerFragment("Tag", searchTerm);
                if (listener != null) {
                    listener.onEvent(searchTerm,true);
                }
            }
        });

        // Any change of scroll state, including the start of a drag, closes the keyboard while the
        // search box has focus.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (searchInput.hasFocus()) {
                    hideKeyboard();
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the search icon; any text swaps it for the submit button, so
                // only one of the two is visible at a time.
                if (s.toString().equals("")) {
                    searchIcon.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                } else {
                    searchIcon.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same undo order as handleBackPress, but focus is cleared before the text is reset and no
        // focus is requested. With nothing open, the tap is passed up as setActive(true).
        searchToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (searchState == SearchState.SEARCH_ACTIVE || fragmentState == FragmentState.FRAGMENT_LOADED) {
                    if (searchState == SearchState.SEARCH_ACTIVE) {
                        searchState = SearchState.SEARCH_NOT_ACTIVE;
                        searchContainer.setBackground(null);
                    } else {
                        fragmentState = FragmentState.FRAGMENT_NOT_LOADED;
                        fragmentContainer.removeAllViews();
                    }
                    if (searchInput.isFocused()) {
                        hideKeyboard();
                        searchInput.clearFocus();
                    }

                    searchInput.setText("");
                    searchInput.setVisibility(View.GONE);
                    headerText.setVisibility(View.VISIBLE);
                    secondaryContainer.setVisibility(View.GONE);
                    primaryContainer.setVisibility(View.VISIBLE);
                } else {
                    if (searchInput.isFocused()) {
                        hideKeyboard();
                        searchInput.clearFocus();
                    }

                    if (listener != null) {
                        listener.setActive(true);
                    }
                }
            }
        });


        // A footer tap is forwarded as onCleared to the outer listener.
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCleared();
                }
            }
        });
    }

    @Override
    public void setActive(boolean isActive) {
        // not required
    }

    /**
     * Whether the search box is open.
     */
    enum SearchState {SEARCH_NOT_ACTIVE, SEARCH_ACTIVE}

    /**
     * Whether a category list opened from a tab is shown.
     */
    enum FragmentState {FRAGMENT_LOADED, FRAGMENT_NOT_LOADED}

    /**
     * Used only by newInstance; the host is held weakly.
     */
    private StickerMainFragment(ItemsSource hosts) {
        this.hostRef = new WeakReference(hosts);
    }


    /**
     * Reads every category with its stickers off the main thread and then fills the tab list. The
     * database is opened in onPreExecute, used in doInBackground and closed in onPostExecute, so
     * all three steps share one connection.
     */
    private class LoadStickerDataTask extends AsyncTask<Void, Void, Integer> {
        WeakReference contextRef;
        ArrayList categories;
        ArrayList stickers;
        /**
         * One entry per category, in the order getAllCategories returns them; becomes the
         * TabAdapter's data.
         */
        ArrayList stickerDataList = new ArrayList<StickerCategoryWithStickers>();
        StickerDatabaseHandler dbHelper;
        SQLiteDatabase database;

        LoadStickerDataTask(Context context) {
            this.contextRef = new WeakReference(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When the activity is finishing, no database is opened and the later steps skip their
            // work.
            if (!((Activity) contextRef.get()).isFinishing()) {
                dbHelper = new StickerDatabaseHandler((Context) contextRef.get(), (ItemsSource) hostRef.get());
                database = dbHelper.getWritableDatabase();
            } else {
                Log.d("StickerFragmentMain1", "LoadStickerDataAsync -> onPreExecute : Activity is finished ... ");
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Finds the row index of the category saved under LAST_SELECTED_CATEGORY, defaulting
            // to 0. With categories [A, B, C] and "B" saved, count is 1 when B matches and 1 is
            // returned; if no name matches, 0 is returned; if names repeat, the last match wins.
            String categoryName = arguments.getString("LAST_SELECTED_CATEGORY", "");
            int indexOfPrevSelectedTab = 0;
            if (!((Activity) contextRef.get()).isFinishing()) {
                categories = dbHelper.getAllCategories(database);
                int count = 0;
                // count rises after each category, so it equals the current category's index when
                // compared.
                for (Iterator<StickerCategory> it = categories.iterator(); it.hasNext(); count++) {
                    StickerCategory category = it.next();
                    String category2 = category.getName();
                    stickers = (ArrayList) dbHelper.getStickersByCategory(category2, database);
                    StickerCategoryWithStickers categoryWithStickers = new StickerCategoryWithStickers();
                    categoryWithStickers.setCategory(category);
                    categoryWithStickers.setStickers(stickers);
                    stickerDataList.add(categoryWithStickers);
                    if (category.getName().equals(categoryName)) {
                        indexOfPrevSelectedTab = count;
                    }
                }
            } else {
                Log.d("StickerFragmentMain1", "LoadStickerDataAsync -> doInBackground : Activity is finished ... ");
            }
            return indexOfPrevSelectedTab;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (!((Activity) contextRef.get()).isFinishing()) {
                // The fragment itself receives sticker picks, and tab taps open a list via
                // openStickerFragment.
                stickerAdapter = new TabAdapter((Context) contextRef.get(), stickerDataList, arguments.getBoolean(BundleKeys.KEY_READ_ONLY), arguments);
                recyclerView.setAdapter(stickerAdapter);
                stickerAdapter.setStickerSelectListener(StickerMainFragment.this);
                stickerAdapter.setOnTabClickListener(new TabAdapter.OnTabClickListener() {
                    @Override
                    public void onTabClick(String value) {
                        if (searchInput.hasFocus()) {
                            hideKeyboard();
                        }
                        // An empty tab value is ignored. An open search is closed with the same
                        // steps as the toggle before the category's list is opened.
                        if (!value.equals("")) {
                            if (searchState == SearchState.SEARCH_ACTIVE) {
                                searchState = SearchState.SEARCH_NOT_ACTIVE;
                                searchContainer.setBackground(null);
                                searchInput.setText("");
                                searchInput.setVisibility(View.GONE);
                                headerText.setVisibility(View.VISIBLE);
                                secondaryContainer.setVisibility(View.GONE);
                                primaryContainer.setVisibility(View.VISIBLE);
                                hideKeyboard();
                            }
                            openStickerFragment("Sticker", value);
                        }
                    }
                });
                // Jumps to the saved category's row, then scrolls up by 50 dp so part of the row
                // above stays visible.
                recyclerView.scrollToPosition(integer);
                recyclerView.scrollBy(0, -(int) AppUtils.dpToPx((Context) contextRef.get(), 50));
            } else {
                Log.d("StickerFragmentMain1", "LoadStickerDataAsync -> onPostExecute : Activity is finished ... ");
            }
            // Closes the connection whether or not the adapter was built.
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Fetches a sticker image, saves it as a PNG under KEY_LOCAL_DIR, stores that path in the
     * database and only then hands the sticker to the listener. A progress dialog covers the
     * download, and any failure ends in the error dialog.
     */
    public class DownloadStickerTask extends AsyncTask<Sticker, String, byte[]> {
        WeakReference activityRef;
        Sticker sticker;
        ProgressDialog progressDialog;

        DownloadStickerTask(Activity context) {
            this.activityRef = new WeakReference(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is only created while the activity is not finishing; the message
            // is the title and body strings on two lines.
            if (!((Activity) activityRef.get()).isFinishing()) {
                progressDialog = new ProgressDialog((Context) activityRef.get());
                progressDialog.setMessage(((Activity) activityRef.get()).getString(StringResources.progressTitle) + "\n" + ((Activity) activityRef.get()).getString(StringResources.progressMessage));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        @Override
        protected byte[] doInBackground(Sticker... params) {
            sticker = params[0];

            try {
                String url = sticker.getUrl();
                InputStream is = NetworkHelper.openStream((Context) activityRef.get(), url, new NetworkHelper.ErrorCallback() {
                    @Override
                    public void onError(String message) {
                        Log.e("serverMessage ", message);
                    }
                });

                if (is != null) {
                    return AppUtils.readBytes(is);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);

            boolean isDone = false;

            // Success needs every step: a directory that exists or can be created, a target inside
            // it, a complete write and a database update returning true. isDone stays false on any
            // failed step, which shows the error dialog.
            if (result != null) {
                File directory = new File(arguments.getString(BundleKeys.KEY_LOCAL_DIR));

                if (directory.exists() || directory.mkdirs()) {
                    // The name is fileName plus ".png": fileName "cat" in "/data/st" gives
                    // "/data/st/cat.png", while a name such as "../cat" resolves outside and is
                    // rejected without writing.
                    String imagePath = directory.getAbsolutePath() + "/" + sticker.getFileName() + ".png";

                    if (isInsideDirectory(directory, imagePath) && writeBytes(result, imagePath)) {
                        StickerDatabaseHandler handler = new StickerDatabaseHandler((Context) activityRef.get(), (ItemsSource) hostRef.get());
                        SQLiteDatabase database = handler.getWritableDatabase();
                        // The in-memory sticker gets its new path before the database update, so
                        // it carries the path even if that update fails.
                        sticker.setLocalPath(imagePath);

                        isDone = handler.updateLocalPath(sticker.getId(), imagePath, database);
                        if (isDone) {
                            if (listener != null) {
                                if (searchInput.hasFocus()) {
                                    hideKeyboard();
                                }

                                listener.onResult(sticker);
                            }
                        }
                        // Closed after the listener call, in both outcomes of the update.
                        database.close();
                    }
                }
            }

            // The progress dialog is dismissed before any error dialog opens.
            progressDialog.dismiss();

            if (!isDone) {
                showDownloadErrorDialog(activityRef);
            }
        }
    }
}
