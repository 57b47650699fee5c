/*
 * Decodes GIF streams by reading the whole InputStream into memory and handing it, wrapped as a
 * ByteBuffer, to the decoder given at construction. canDecode first checks the DISABLE_ANIMATION
 * option and only then asks a library helper, given the header parsers and array pool, whether the
 * stream's type is GIF.
 */
package app.bitmap;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import decode.DecodeOptions;
import decode.ResourceDecoder;
import pool.ArrayPool;
import app.cache.Resource;

public class StreamGifDecoder implements ResourceDecoder<InputStream, Object> {
    private final ResourceDecoder byteBufferDecoder;
    private final ArrayPool arrayPool;
    private final List parsers;

    public StreamGifDecoder(List list,
            ResourceDecoder resourceDecoder,
            ArrayPool arrayPool) {
        this.parsers = list;
        this.byteBufferDecoder = resourceDecoder;
        this.arrayPool = arrayPool;
    }

    /**
     * Copies the stream to its end through a 16 KB buffer into a growing output buffer; any
     * IOException is logged at warning level and makes the whole result null, so no partial data
     * comes back.
     */
    private static byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        try {
            byte[] buffer = new byte[16384];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            return null;
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public Resource decode(InputStream inputStream, int width, int height, DecodeOptions options)
            throws IOException {
        byte[] byteArray = StreamGifDecoder.readStream(inputStream);
        if (byteArray == null) {
            // A failed read gives a null resource rather than an exception.
            return null;
        }
        return this.byteBufferDecoder.decode(ByteBuffer.wrap(byteArray), width, height, options);
    }

    @Override
    public boolean canDecode(InputStream inputStream, DecodeOptions options)
            throws IOException {
        // With animation disabled the stream is not inspected and false is returned.
        if (!(Boolean) options.get(GifOptions.DISABLE_ANIMATION)) {
            return com.bumptech.glide.load.a_2
                    .f(
                            this.parsers,
                            inputStream,
                            this.arrayPool) == ImageHeaderParser.ImageType.GIF;
        }
        return false;
    }
}
