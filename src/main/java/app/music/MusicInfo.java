/*
 * Pairs a track's fixed description with two mutable flags for a list. Title, duration text, cover
 * bitmap and path are set once in the constructor. The selected and playing flags start false and
 * are changed by list code through their setters.
 */
package app.music;

import android.graphics.Bitmap;

/**
 * One bundled music track: title, formatted duration, cover art and asset path, with the list's
 * selected and playing marks.
 */
public class MusicInfo {
    private final String title;
    /**
     * The duration is already formatted text, and nothing here parses it.
     */
    private final String duration;
    private final Bitmap coverArt;
    private final String path;
    /**
     * The selected and playing flags are independent: setting one never changes the other.
     */
    private boolean selected;
    private boolean playing;

    public MusicInfo(String title, String duration, Bitmap coverArt, String path) {
        this.title = title;
        this.duration = duration;
        this.coverArt = coverArt;
        this.path = path;
    }

    public String getTitle() { return title; }
    public String getDuration() { return duration; }
    public Bitmap getCoverArt() { return coverArt; }
    public String getPath() { return path; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
}
