package app.convert;

import app.lifecycle.ConvertContext;

import java.nio.ByteBuffer;

/**
 * Wraps a byte array in a {@link ByteBuffer} using {@link ByteBuffer#wrap(byte[])}.
 */
public final class ByteBufferConverter implements Converter {

    @Override
    public Object convert(Object value, ConvertContext context) {
        return convert((byte[]) value, context);
    }

    public ByteBuffer convert(byte[] value, ConvertContext context) {
        // The buffer is backed by this same array, so changes to either show in the other.
        return ByteBuffer.wrap(value);
    }
}
