/*
 * Bitmap cache contract: look up by key, store a bitmap together with its map, and trim on memory
 * pressure.
 */
package app.cache2;

import android.graphics.Bitmap;

import java.util.Map;

public interface BitmapCache {
    Cache.CacheResult get(Cache.CacheKey cacheKey);

    void put(Cache.CacheKey cacheKey, Bitmap bitmap, Map map);

    void trimMemory(int level);
}
