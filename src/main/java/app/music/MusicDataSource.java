/*
 * Lets the track list read how many tracks exist and fetch each by position.
 */
package app.music;

interface MusicDataSource {
    int getCount();

    MusicInfo getTrack(int position);
}
