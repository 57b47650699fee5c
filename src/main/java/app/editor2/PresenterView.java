/*
 * Callbacks a host forwards to its implementer: activity results, back press, permission results
 * and lifecycle events, plus getView for its View.
 */
package app.editor2;

import android.content.Intent;
import android.view.View;

public interface PresenterView {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onDestroy();

    void onPause();

    void onPermissionResult(int requestCode, boolean granted);

    void onResume();

    void onStop();

    interface Marker {
    }

    View getView();
}
