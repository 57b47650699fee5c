/*
 * Terminal SizedBitmapCache2 that keeps nothing: puts are dropped, trims do nothing and every
 * lookup misses with null.
 */
package app.cache2;

import android.graphics.Bitmap;

import java.util.Map;

public final class NoOpCache implements SizedBitmapCache2 {
    @Override
    public void put(Cache.CacheKey key, Bitmap bitmap, Map headers, int size) {
    }

    @Override
    public void trimMemory(int level) {
    }

    @Override
    public Cache.CacheResult get(Cache.CacheKey key) {
        return null;
    }
}
