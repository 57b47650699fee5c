/*
 * Mutable holder for one editor media entry: an index, an optional bitmap or Uri, several text
 * fields and four display flags. Only caption, hidden, locked and title can change after
 * construction. The other fields are set by the constructors or keep their defaults.
 */
package app.editor;

import android.graphics.Bitmap;
import android.net.Uri;

public class MediaItem {

    private int index;
    private Bitmap bitmap = null;
    private String thumbnailUrl, subtitle, label;
    private String title, description;
    private String caption, text;
    private Uri uri = null;
    private boolean selected, locked, hidden = false, muted = false;

    public MediaItem(int index) {
        this.index = index;
        // text is the only string field given a start value in the constructor, and the others
        // start null.
        this.text = "";
    }

    public MediaItem(Uri uri, String label) {
        // Chaining to the index constructor sets text too, and items built this way always have
        // index 0.
        this(0);
        this.uri = uri;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getCaption() {
        return caption;
    }

    public Uri getUri() {
        return uri;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
