package app.convert;

import android.net.Uri;

import app.lifecycle.ConvertContext;

/**
 * Converts a URI {@link String} to an {@link Uri} instance using {@link Uri#parse(String)}.
 */
public final class StringUriConverter implements Converter {

    @Override
    public Object convert(Object value, ConvertContext context) {
        return convert((String) value, context);
    }

    /**
     * Parses the supplied string into a {@link Uri}.
     *
     * @param value   URI representation as a {@code String}
     * @param context conversion context (unused)
     * @return parsed {@link Uri}
     */
    public Uri convert(String value, ConvertContext context) {
        // Uri.parse does not validate its input, so malformed text still yields a Uri; a null
        // string throws.
        return Uri.parse(value);
    }
}
