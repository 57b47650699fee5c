/*
 * Lifecycle and view hooks that a host fragment calls on the projects presenter.
 */
package app.template.view;

import android.view.View;

public interface MyProjectsPresenter {
    void markTemplatesStale();

    void onPause();

    void onResume();

    View getView();

    void onDestroyView();

    void onDestroy();
}
