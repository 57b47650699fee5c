/*
 * Caches LoadPath objects per combination of data, resource and transcode class, keyed by
 * MultiClassKey in an ArrayMap that is locked on every access. A null path passed to put is stored
 * as the shared EMPTY path, so a cached "no path" answer differs from a miss, for which get
 * returns null. isEmptyLoadPath tells a stored EMPTY apart from a real path.
 */
package app.registry;

import app.key.MultiClassKey;
import app.transcode.NoOpTranscoder;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {
    // Stored for class combinations that have no load path.
    private static final LoadPath EMPTY = new LoadPath(
            Object.class,
            Object.class,
            Object.class,
            Collections.singletonList(
                    new DecodePath(
                            Object.class, Object.class, Object.class, Collections.emptyList(),
                            new NoOpTranscoder(),
                            null)
            ), null
    );
    private final ArrayMap cache = new ArrayMap();
    private final AtomicReference keyHolder = new AtomicReference();

    public LoadPath get(Class dataClass, Class resourceClass, Class transcodeClass) {
        LoadPath result;
        // Lookups reuse one pooled key: getAndSet(null) hands it to a single caller, and a caller
        // that finds the pool empty builds its own.
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        synchronized (cache) {
            result = (LoadPath) cache.get(key);
        }
        // The key goes back to the pool only after the lookup, so it is not reset while the map is
        // still comparing it.
        keyHolder.set(key);
        return result;
    }

    private MultiClassKey obtainKey(Class dataClass, Class resourceClass, Class transcodeClass) {
        MultiClassKey key = (MultiClassKey) keyHolder.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean isEmptyLoadPath(LoadPath loadPath) {
        return EMPTY.equals(loadPath);
    }

    public void put(Class dataClass, Class resourceClass, Class transcodeClass, LoadPath loadPath) {
        synchronized (cache) {
            // put builds a fresh key because the pooled one is reset on every get and would change
            // the stored entry's key.
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    loadPath == null ? EMPTY : loadPath);
        }
    }
}
