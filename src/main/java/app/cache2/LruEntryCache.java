/*
 * LruCache subclass that weighs each BitmapEntry by its stored size and forwards every entry
 * leaving the cache to the owning LruBitmapCache's next cache.
 */
package app.cache2;

import androidx.collection.LruCache;

public final class LruEntryCache extends LruCache {
    final LruBitmapCache this$0;

    LruEntryCache(int maxSize, LruBitmapCache owner) {
        super(maxSize);
        this.this$0 = owner;
    }

    // Entries leaving this cache are passed on to the next cache
    protected void onEvicted(boolean evicted, Cache.CacheKey key, LruBitmapCache.BitmapEntry oldValue, LruBitmapCache.BitmapEntry newValue) {
        LruBitmapCache.access$getNext$p(this.this$0).put(key, oldValue.getBitmap(), oldValue.getMap(), oldValue.getSize());
    }

    protected int weigh(Cache.CacheKey key, LruBitmapCache.BitmapEntry value) {
        return value.getSize();
    }

    /**
     * LruCache calls this for evictions and also for replacements, explicit removals and evictAll.
     * onEvicted ignores the evicted flag, so every one of these cases forwards the entry.
     */
    @Override
    public void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        onEvicted(evicted, (Cache.CacheKey) key, (LruBitmapCache.BitmapEntry) oldValue, (LruBitmapCache.BitmapEntry) newValue);
    }

    /**
     * Sizes are in BitmapSizer units, so maxSize is a budget in those same units rather than an
     * entry count.
     */
    @Override
    public int sizeOf(Object key, Object value) {
        return weigh((Cache.CacheKey) key, (LruBitmapCache.BitmapEntry) value);
    }
}
