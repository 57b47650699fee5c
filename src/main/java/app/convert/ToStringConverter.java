package app.convert;

import payload.Payload;

import app.lifecycle.ConvertContext;

/**
 * Converts a {@link Payload} to a {@link String} via {@link Payload#toString()}.
 */
public final class ToStringConverter implements Converter {

    @Override
    public Object convert(Object value, ConvertContext context) {
        // Any non-Payload input throws ClassCastException; a null input passes the cast and then
        // fails in toString with NullPointerException.
        return convert((Payload) value, context);
    }

    /**
     * Returns the string form of the payload.
     *
     * @param value   the {@link Payload} to convert
     * @param context conversion context (unused)
     * @return the result of {@code value.toString()}
     */
    public String convert(Payload value, ConvertContext context) {
        return value.toString();
    }
}
