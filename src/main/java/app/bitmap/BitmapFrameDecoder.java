/*
 * Turns a BitmapContainer's bitmap into a Resource by passing it, with the injected BitmapPool, to
 * a library helper; every container is accepted.
 */
package app.bitmap;

import android.graphics.Bitmap;

import decode.DecodeOptions;
import decode.ResourceDecoder;
import frame.BitmapContainer;
import pool.BitmapPool;
import app.cache.Resource;

public final class BitmapFrameDecoder implements ResourceDecoder<BitmapContainer, Bitmap> {
    private final BitmapPool bitmapPool;

    public BitmapFrameDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource decode(BitmapContainer bitmapContainer, int width, int height, DecodeOptions options) {
        // Requested width, height and options play no part in the result.
        return com.bumptech.glide.load.resource.bitmap.f.c(bitmapContainer.getBitmap(), this.bitmapPool);
    }

    @Override
    public boolean canDecode(BitmapContainer bitmapContainer, DecodeOptions options) {
        return true;
    }
}
