/*
 * Adapts a bitmap pool and an optional array pool to the decoder's DecodeArrayPool interface, so a
 * decoder can borrow and return bitmaps and byte or int arrays. Bitmaps always go through
 * bitmapPool, which is used without a null check, and arrays go through arrayPool when one is set.
 */
package app.bitmap;

import android.graphics.Bitmap;

public final class BitmapPoolAdapter implements app.decoder.BitmapContainer.DecodeArrayPool {

    private final app.pool.BitmapPool bitmapPool;
    /**
     * May be null; the obtain methods then allocate a fresh array of the requested size, and the
     * release methods drop the array for the garbage collector.
     */
    private final app.pool.ArrayPool arrayPool;

    public BitmapPoolAdapter(app.pool.BitmapPool bitmapPool, app.pool.ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }


    @Override
    public void releaseBitmap(Bitmap bitmap) {
        bitmapPool.put(bitmap);
    }

    @Override
    public byte[] obtainByteArray(int size) {
        if (arrayPool == null)
            return new byte[size];

        return (byte[]) arrayPool.get(size, byte[].class);
    }

    @Override
    public Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
        return bitmapPool.get(width, height, config);
    }

    @Override
    public int[] obtainIntArray(int size) {
        if (arrayPool == null)
            return new int[size];

        return (int[]) arrayPool.get(size, int[].class);
    }

    @Override
    public void releaseByteArray(byte[] bytes) {
        if (arrayPool == null)
            return;

        arrayPool.put(bytes);
    }

    @Override
    public void releaseIntArray(int[] ints) {
        if (arrayPool == null)
            return;

        arrayPool.put(ints);
    }
}
