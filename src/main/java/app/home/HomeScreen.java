/*
 * Contract a home screen owner meets for its host and its pager adapter: root view, pager setup,
 * fragment lookup by position, page count, back presses and activity results.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

public interface HomeScreen {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    Fragment getFragment(int position);

    View getView();

    void setupPager(FragmentManager fragmentManager, Lifecycle lifecycle, boolean openPageTwo);

    int getPageCount();
    void onBackPressed();
}
