/*
 * Static helpers: dpToPx multiplies by density and rounds, returning -1 for a null context, and
 * roundToHalf snaps to the nearest 0.5.
 */
package app.timeline;

import android.content.Context;

public abstract class TimelineUtils {
    public static int dpToPx(Context context, int dp) {
        if (context != null)
            return (int) (dp * (context.getResources().getDisplayMetrics().density) + 0.5f);
        else
            return -1;
    }

    public static double roundToHalf(double d) {
        return Math.round(d * 2) / 2.0;
    }

}
