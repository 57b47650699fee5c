package app.util;

import android.content.Context;
import android.content.res.Resources;

import app.file.MediaFileUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The sticker panel's helpers: dp to pixels and a stream's bytes (MediaFileUtils does both) and
 * the screen's width in pixels.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return MediaFileUtils.dpToPx(context, dp);
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        return MediaFileUtils.readBytes(inputStream);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }
}
