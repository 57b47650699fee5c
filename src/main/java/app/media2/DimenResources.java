/*
 * Static helpers that need only a Context: one converts density-independent pixels to whole
 * pixels, and the other builds text describing the device and the app version.
 */
package app.media2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class DimenResources {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Device and app version lines appended to a bug report e-mail.
     */
    public static String getDeviceInfo(Context context) {
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package lookup fails, the report says "unknown" and the method does
            // not throw.
            appVersion = "unknown";
        }
        return "\n\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nApp version: " + appVersion;
    }
}
