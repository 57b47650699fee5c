/*
 * Device stand-in: the phone's media scanner, which Robolectric's MediaScannerConnection lacks (it
 * only records the paths asked for and never answers). A Robolectric shadow, listed in
 * src/test/resources/robolectric.properties: it records as Robolectric's does, then answers each
 * path's listener as the scanner does when a scan ends. A file of shared storage (not an app's own
 * folder, Android/data, which the phone's scanner skips) is added to the media database stand-in
 * (MediaDatabase) and its content URI given; otherwise the URI is null, as the scanner gives when a
 * file is not added.
 */
package device;

import android.content.Context;
import android.media.MediaScannerConnection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@Implements(MediaScannerConnection.class)
public class MediaScanner extends ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        if (paths != null && callback != null) {
            for (String path : paths) {
                boolean shared = !path.contains("/Android/data/")
                        && !path.startsWith(context.getApplicationContext().getExternalFilesDir(null).getParent());
                callback.onScanCompleted(path, shared ? MediaDatabase.addFile(context, path) : null);
            }
        }
    }
}
