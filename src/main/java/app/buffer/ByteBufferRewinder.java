package app.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A {@link DataRewinder} for {@link ByteBuffer ByteBuffers} that moves them back to position zero before returning them.
 */
public class ByteBufferRewinder implements DataRewinder {
    private final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void cleanup() {
        // no-op
    }

    /**
     * Every call puts the position back to zero and leaves the limit alone. The cast to Buffer
     * binds the call to Buffer.position(int), which every Java runtime has, rather than to the
     * ByteBuffer override added later.
     */
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * Factory for producing
     * {@link ByteBufferRewinder ByteBufferRewinders} from {@link ByteBuffer ByteBuffers}.
     */
    public static class Factory implements DataRewinder.Factory {

        @Override
        public Class getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder build(Object data) {
            // data must be a ByteBuffer, matching getDataClass; anything else throws
            // ClassCastException.
            return build((ByteBuffer) data);
        }

        public DataRewinder build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }
}
