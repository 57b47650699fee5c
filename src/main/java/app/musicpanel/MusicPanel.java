/*
 * Public face of the music panel: play state, title, track and view.
 */
package app.musicpanel;

import android.view.View;

public interface MusicPanel
{
    void showPlayState();
    void showPauseState();
    void setTitle(String value);
    void setMusic(String path);
    View getView();
}
