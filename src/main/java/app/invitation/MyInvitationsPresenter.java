/*
 * Lifecycle hooks and the content view that the fragment uses from its presenter.
 */
package app.invitation;

import android.view.View;

public interface MyInvitationsPresenter {

    void resetReloadFlags();

    void onResume();

    void onPause();

    View getView();

}
