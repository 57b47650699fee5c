package app.gallery;

import app.editor.MediaItem;
import app.media2.MediaStoreUtils.MediaType;

/**
 * The list a MediaAdapter shows, read live by position.
 */
public interface MediaDataSource {

    int getCount();

    MediaItem getItem(int position);

    MediaType getMediaType(int position);
}
