/*
 * Two-tier Cache. A lookup tries the primary and falls back to the secondary. A write goes only to
 * the primary, which decides what reaches the secondary, and a trim reaches both tiers.
 */
package app.cache2;

import util.MapUtils;

public final class TieredCache implements Cache {
    private final BitmapCache primary;
    private final SizedBitmapCache2 secondary;

    public TieredCache(BitmapCache primaryCache, SizedBitmapCache2 secondaryCache) {
        this.primary = primaryCache;
        this.secondary = secondaryCache;
    }

    @Override
    public void trimMemory(int level) {
        this.primary.trimMemory(level);
        this.secondary.trimMemory(level);
    }

    @Override
    public Cache.CacheResult get(Cache.CacheKey key) {
        Cache.CacheResult primaryResult = this.primary.get(key);
        // Any non-null primary result wins; only a primary miss consults the secondary.
        return primaryResult == null ? this.secondary.get(key) : primaryResult;
    }

    @Override
    public void put(Cache.CacheKey key, Cache.CacheResult result) {
        Cache.CacheKey copyWithParams = Cache.CacheKey.copy$default(key, null, MapUtils.copy(key.getMap()), 1, null);
        this.primary.put(copyWithParams, result.getBitmap(), MapUtils.copy(result.getMap()));
    }
}
