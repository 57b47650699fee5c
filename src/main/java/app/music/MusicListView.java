/*
 * Lets the presenter scroll the track list and refresh all rows or one.
 */
package app.music;

interface MusicListView {
    void scrollToPosition(int position);

    void notifyDataChanged();

    void notifyItemChanged(int position);
}
