package app.sollevia;

import android.graphics.Bitmap;
import android.view.View;

/**
 * What a host uses: the root view, setup in seconds, and the thumbnail.
 */
public interface SolleViaView {
    View getView();
    void initialize(float progress, float totalTime, Bitmap thumbBitmap);
    void setThumbBitmap(Bitmap bitmap);
}
