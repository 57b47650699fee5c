/*
 * Size-bounded first-tier bitmap cache that passes entries on to a SizedBitmapCache2. Each entry
 * is weighed with BitmapSizer, and a bitmap larger than the whole cache goes straight to the next
 * cache. LruEntryCache forwards every entry that leaves this cache to that same next cache.
 * trimMemory either clears the cache or halves its contents, depending on the level.
 */
package app.cache2;

import android.graphics.Bitmap;

import java.util.Map;

import util.BitmapSizer;

public final class LruBitmapCache implements BitmapCache {
    private final SizedBitmapCache2 next;
    private final LruEntryCache cache;

    public LruBitmapCache(int maxSize, SizedBitmapCache2 next) {
        this.next = next;
        this.cache = new LruEntryCache(maxSize, this);
    }

    /**
     * Lets LruEntryCache reach the private next cache when it forwards removed entries.
     */
    public static final SizedBitmapCache2 access$getNext$p(LruBitmapCache $this) {
        return $this.next;
    }

    @Override
    public void trimMemory(int level) {
        // Level 40 or higher evicts everything. Levels 10 to 19 halve the size, so 8 MB of entries
        // shrinks to 4 MB. Every removed entry is forwarded to the next cache, and all other
        // levels leave the cache alone.
        if (level >= 40) {
            evictAll();
        } else if (10 <= level && level < 20) {
            this.cache.trimToSize(currentSize() / 2);
        }
    }

    @Override
    public Cache.CacheResult get(Cache.CacheKey key) {
        BitmapEntry bitmapEntry = (BitmapEntry) this.cache.get(key);
        if (bitmapEntry == null) {
            return null;
        }
        return new Cache.CacheResult(bitmapEntry.getBitmap(), bitmapEntry.getMap());
    }

    @Override
    public void put(Cache.CacheKey cacheKey, Bitmap result, Map map) {
        int sizeOf = BitmapSizer.sizeOf(result);
        if (sizeOf <= maxSize()) {
            this.cache.put(cacheKey, new BitmapEntry(result, map, sizeOf));
            return;
        }
        // Too large for this cache: hand it on to the next one
        this.cache.remove(cacheKey);
        this.next.put(cacheKey, result, map, sizeOf);
    }

    public void evictAll() {
        this.cache.evictAll();
    }

    public int maxSize() {
        return this.cache.maxSize();
    }

    public int currentSize() {
        return this.cache.size();
    }

    /**
     * Carries its size, computed once at put, so weighing and forwarding never measure the bitmap
     * again.
     */
    static final class BitmapEntry {
        private final Bitmap bitmap;
        private final Map map;
        private final int size;

        public BitmapEntry(Bitmap bitmap2, Map map2, int size2) {
            this.bitmap = bitmap2;
            this.map = map2;
            this.size = size2;
        }

        public final Bitmap getBitmap() {
            return this.bitmap;
        }

        public final Map getMap() {
            return this.map;
        }

        public final int getSize() {
            return this.size;
        }
    }
}
