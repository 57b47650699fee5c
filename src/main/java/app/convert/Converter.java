package app.convert;

import app.lifecycle.ConvertContext;

/**
 * Minimal type-conversion contract used by the converter classes.
 */
public interface Converter {

    /**
     * Converts the supplied source value into the converter-specific target representation.
     *
     * @param value converter input (for example, {@code byte[]}, {@code Payload}, {@code Number})
     * @param context conversion context
     * @return converted output object
     */
    Object convert(Object value, ConvertContext context);
}
