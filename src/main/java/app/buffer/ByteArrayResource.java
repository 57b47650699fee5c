package app.buffer;

import app.cache.Resource;

import app.util.Preconditions;

/**
 * A {@link Resource Resource} that wraps an array of bytes.
 */
public class ByteArrayResource implements Resource {
    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        // Null is rejected here, so get never returns null and getSize can read the length
        // directly.
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public Class getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public void recycle() {
        // do nothing
    }
}
