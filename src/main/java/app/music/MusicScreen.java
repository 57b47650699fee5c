/*
 * Calls a host uses to show the music picker, forward results and lifecycle.
 */
package app.music;

import android.content.Intent;
import android.view.View;

public interface MusicScreen {
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void selectTrack(String musicPath);

    View getView();

    void onPause();

    void onResume();
}
