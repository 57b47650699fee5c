/*
 * Caches Lists per (data, resource, transcode) class triple in an ArrayMap locked on every access.
 * A stored null and an absent entry both come back from get as null.
 */
package app.registry;

import app.key.MultiClassKey;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class MultiClassListCache {
    // Holds one reusable lookup key between calls.
    private final AtomicReference keyHolder = new AtomicReference();
    private final ArrayMap cache = new ArrayMap();

    public List get(Class dataClass, Class resourceClass, Class transcodeClass) {
        List result;
        // The pooled key is taken with getAndSet(null) and put back after the lookup, so two
        // threads never share it; put uses a fresh key so a stored key is never reset.
        MultiClassKey key = (MultiClassKey) keyHolder.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }
        synchronized (cache) {
            result = (List) cache.get(key);
        }
        keyHolder.set(key);
        return result;
    }

    public void put(Class dataClass, Class resourceClass, Class transcodeClass, List result) {
        synchronized (cache) {
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), result);
        }
    }
}
