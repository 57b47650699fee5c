/*
 * Callbacks from one list row: a tap on the row, or a tap on its badge.
 */
package app.music;

interface MusicItemListener {
    void onTrackClicked(MusicInfo musicInfo);

    void onInfoClicked();
}
