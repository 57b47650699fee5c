/*
 * Extends MediaItem with more per-item fields: explicit, transcript, genre, rating, downloaded and
 * subtitleUrl. Each one is set and read on its own, with no checks between them.
 */
package app.model2;

public class DetailedMediaItem extends MediaItem {
    private boolean explicit;
    /**
     * The String fields start as null, not "" like the text fields in MediaItem, so callers must
     * handle null before a setter runs.
     */
    private String transcript;
    private String genre;
    private float rating;
    private boolean downloaded;
    private String subtitleUrl;


    public String getTranscript() {
        return transcript;
    }

    public String getGenre() {
        return genre;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }
}
