/*
 * Cache contract like BitmapCache, except that put receives the bitmap's size already computed by
 * the caller.
 */
package app.cache2;

import android.graphics.Bitmap;

import java.util.Map;

public interface SizedBitmapCache2 {
    Cache.CacheResult get(Cache.CacheKey cacheKey);

    void put(Cache.CacheKey cacheKey, Bitmap bitmap, Map map, int size);

    void trimMemory(int level);
}
