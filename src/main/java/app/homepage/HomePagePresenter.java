/*
 * Content loading and lifecycle hooks that the home page fragment drives.
 */
package app.homepage;

import android.view.View;

public interface HomePagePresenter {

    void loadContent();

    void onPause();

    void onResume();

    View getView();

    void refreshPages();

    void onDestroyView();
}
