package app.convert;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import app.lifecycle.ConvertContext;

/**
 * Converts an Android resource ID into an {@code android.resource://<package>/<resId>} URI.
 */
public final class ResourceIdConverter implements Converter {

    /**
     * Converts a resource ID to a {@code android.resource://} URI.
     *
     * @param value   the integer resource ID
     * @param context conversion context providing the Android {@link Context}
     * @return a resource {@link Uri}, or {@code null} if the resource ID does not exist
     */
    @Override
    public Object convert(Object value, ConvertContext context) {
        // The value must be a Number; intValue truncates, so 5.9 becomes 5 and a long keeps only
        // its low 32 bits.
        return toResourceUri(((Number) value).intValue(), context);
    }

    public Uri toResourceUri(int resId, ConvertContext context) {
        if (!resourceExists(resId, context.getContext())) {
            return null;
        }
        return Uri.parse("android.resource://" + context.getContext().getPackageName() + "/" + resId);
    }

    /**
     * Checks whether the supplied resource ID maps to a known resource entry name.
     *
     * @param resId   the integer resource ID to validate
     * @param context the Android context used to access the resources
     * @return {@code true} if the resource exists, {@code false} otherwise
     */
    private boolean resourceExists(int resId, Context context) {
        try {
            // getResourceEntryName throws NotFoundException for an unknown ID; that is mapped to
            // false, so toResourceUri returns null.
            return context.getResources().getResourceEntryName(resId) != null;
        } catch (Resources.NotFoundException ignored) {
            return false;
        }
    }
}
