/*
 * Receives the panel's close request and the chosen track's path, name, source.
 */
package app.music;

public interface MusicSelectionHost {
    void onCloseRequested();

    void onTrackChosen(String path, String name, String source);
}
