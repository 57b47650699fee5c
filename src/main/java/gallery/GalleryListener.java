/*
 * Callbacks a gallery row raises: a tap with its position, and a finished drag with its start and
 * end positions.
 */
package gallery;

public interface GalleryListener {
    void onItemClicked(int index);

    void onItemMove(int fromPosition, int toPosition);
}
