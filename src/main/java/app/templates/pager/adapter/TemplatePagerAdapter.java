/*
 * Serves a single page to a ViewPager. The one slot of the fragments array holds a
 * TemplateListFragment, created on first request and dropped when the pager destroys it.
 * instantiateItem and destroyItem only queue an add or a remove on one shared FragmentTransaction,
 * and finishUpdate commits and runs it, so pages appear only once the pager calls finishUpdate
 * after them. On each refresh the fragment reads the matching templates from DatabaseHandler into
 * a new two-column DesignAdapter.
 */
package app.templates.pager.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.torrolin.videoinvitationmaker.create.DatabaseHandler;
import com.torrolin.videoinvitationmaker.create.InvitationItem;
import com.torrolin.videoinvitationmaker.main.HomeActivity;
import com.torrolin.videoinvitationmaker.main.RefreshableFragment;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;

import app.common.ui.adapter.DesignAdapter;

import java.util.ArrayList;

/**
 * TemplatesActivity's pages (framework fragments): one page, the templates of the screen's edit
 * mode ("USER" the saved designs, "FREESTYLE" the free designs, "DESIGNER" the designer templates
 * of DesignerInvitationActivity), newest first, as the home screen lists them; of one category
 * when one is given.
 */
public class TemplatePagerAdapter extends PagerAdapter {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final String editMode;
    private final String category;
    /**
     * Length one fixes getCount at one; a slot is null until getFragment fills it and again after
     * destroyItem.
     */
    private final TemplateListFragment[] fragments = new TemplateListFragment[1];
    /**
     * Pending transaction shared by instantiateItem and destroyItem, null when nothing is queued;
     * finishUpdate commits it.
     */
    private FragmentTransaction transaction;

    public TemplatePagerAdapter(Context context, FragmentManager fragmentManager, String editMode) {
        this(context, fragmentManager, editMode, "");
    }

    /** An empty category gives the templates of every category. */
    public TemplatePagerAdapter(Context context, FragmentManager fragmentManager, String editMode, String category) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.editMode = editMode;
        this.category = category;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return editMode;
    }

    public Fragment getFragment(int position) {
        // Created lazily and cached, so repeated calls for position 0 return the same instance
        // until destroyItem clears it.
        if (fragments[position] == null) {
            fragments[position] = TemplateListFragment.newInstance(editMode, category);
        }
        return fragments[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = getFragment(position);
        // A fragment already added is returned without queueing a second add.
        if (!fragment.isAdded()) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.remove((Fragment) object);
        // Clearing the slot makes the next instantiateItem build a new fragment instead of reusing
        // the removed one.
        fragments[position] = null;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            // Committing while allowing state loss lets the update go through even after the
            // activity has saved its state.
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Running the transaction now creates the added fragment's view before the pager
            // matches it to a page in isViewFromObject.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    /** A grid of the edit mode's templates (of the category, if any) from the older design database. */
    public static class TemplateListFragment extends Fragment implements RefreshableFragment {

        private RecyclerView recycler;

        static TemplateListFragment newInstance(String editMode, String category) {
            TemplateListFragment fragment = new TemplateListFragment();
            Bundle args = new Bundle();
            args.putString("edit", editMode);
            args.putString("category", category);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            recycler = new RecyclerView(getActivity());
            recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // The first load runs here, once recycler is set, so refresh's null check passes.
            refresh();
            return recycler;
        }

        @Override
        public void refresh() {
            // refresh may be called before onCreateView; with no list view yet there is nothing to
            // fill.
            if (recycler == null) {
                return;
            }
            // Read anew on each refresh, sorted by the "DESC" order argument.
            ArrayList<InvitationItem> templates = DatabaseHandler.getInstance(getActivity())
                    .getTemplateList(getArguments().getString("edit"), getArguments().getString("category"), "DESC");
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            DesignAdapter adapter = new DesignAdapter(getActivity(), templates, metrics.widthPixels, metrics.heightPixels, false);
            // A tapped design is prepared as home prepares one, for this screen, and opens the renderer
            adapter.setItemListener(new DesignAdapter.ItemListener() {
                @Override
                public void onItemSelected(int pos, InvitationItem item) {
                    // Passes the full screen width and the screen height less BitmapHelper.dpToPx
                    // of 105. The last argument is true unless isAdsDisabled is stored as true, so
                    // an absent preference also gives true.
                    new HomeActivity.PrepareTemplateTask(getActivity(), metrics.widthPixels,
                            metrics.heightPixels - BitmapHelper.dpToPx(getActivity(), 105.0F),
                            !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isAdsDisabled", false)).execute(item);
                }

                @Override
                public void onItemLongPressed(int pos, InvitationItem item) {
                }
            });
            recycler.setAdapter(adapter);
        }

        @Override
        public void onResume() {
            super.onResume();
            // itemClicked is static, so this resets it for every DesignAdapter each time the page
            // resumes.
            DesignAdapter.itemClicked = false;
        }
    }
}
