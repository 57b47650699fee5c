/*
 * Provides one static helper that sets a drawable as a view's background.
 */
package app.drawable;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class BackgroundHelper {
    public static void applyBackground(final View view, final Drawable drawable) {
        view.setBackground(drawable);
    }
}
