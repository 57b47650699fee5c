/*
 * Events the list panel raises: close, track picked, current-track info, and add music.
 */
package app.music;

interface MusicEventListener {
    void onCloseRequested();

    void onTrackSelected(MusicInfo musicInfo);

    void onAppMusicRequested();

    void onAddMusicRequested();
}
