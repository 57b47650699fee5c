/*
 * Supplies the home pager's fragments by asking a weakly held HomeScreen for the fragment at each
 * position and for the page count.
 */
package app.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.lang.ref.WeakReference;

public class HomePagerAdapter extends FragmentStateAdapter {


    /**
     * Weak so the adapter does not keep the presenter alive.
     */
    private WeakReference viewRef;

    public HomePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, HomeScreen appHomeView) {
        super(fragmentManager, lifecycle);
        viewRef = new WeakReference(appHomeView);
    }

    @Override
    public Fragment createFragment(int position) {

        // Once the HomeScreen is gone, createFragment returns null and getItemCount reports 0, so
        // the pager has no pages to show.
        if (viewRef.get() != null) {
            return ((app.home.HomeScreen) viewRef.get()).getFragment(position);
        }

        return null;

    }

    @Override
    public int getItemCount() {
        if (viewRef.get() != null)
            return ((HomeScreen) viewRef.get()).getPageCount();
        return 0;
    }
}
