/*
 * Supplies the gallery's item count, each position's bitmap and title, and the position to
 * highlight.
 */
package gallery;

import android.graphics.Bitmap;

public interface ImageProvider {
    Bitmap getItemImage(int position);
    String getItemTitle(int position);
    int getSelectedPosition();
    int getItemCount();
}
