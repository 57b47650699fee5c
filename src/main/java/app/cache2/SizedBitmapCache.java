/*
 * Write-only BitmapCache adapter. put measures the bitmap with BitmapSizer and forwards it with
 * that size to the delegate, while get always returns null and trimMemory does nothing.
 */
package app.cache2;

import android.graphics.Bitmap;

import java.util.Map;

import util.BitmapSizer;

public final class SizedBitmapCache implements BitmapCache {
    private final SizedBitmapCache2 delegate;

    public SizedBitmapCache(SizedBitmapCache2 sizedBitmapCache2) {
        this.delegate = sizedBitmapCache2;
    }

    @Override
    public void trimMemory(int level) {
    }

    @Override
    public Cache.CacheResult get(Cache.CacheKey key) {
        return null;
    }

    @Override
    public void put(Cache.CacheKey key, Bitmap bitmap, Map headers) {
        int sizeOf = BitmapSizer.sizeOf(bitmap);
        SizedBitmapCache2 sizedBitmapCache2 = this.delegate;
        sizedBitmapCache2.put(key, bitmap, headers, sizeOf);
    }
}
