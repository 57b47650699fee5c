/*
 * Keeps model-loader entries in buckets named by a tag, with the keys list holding the tag order.
 * getModelLoaders walks tags in that order and each bucket in insertion order, returning every
 * matching loader; getAllModelLoaders walks the same way but collects distinct data classes.
 * setOrder changes only the tag order, never the bucket contents.
 */
package app.registry;

import app.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelLoaderRegistry {
    private final List keys = new ArrayList();
    private final Map entries = new HashMap();

    /**
     * Creates the bucket and appends the tag on first use; a repeated tag reuses both, so
     * insertion order of first use decides the default tag order.
     */
    private synchronized List getOrCreateBucket(String tag) {
        if (!keys.contains(tag)) {
            keys.add(tag);
        }
        List bucket = (List) entries.get(tag);
        if (bucket == null) {
            bucket = new ArrayList();
            entries.put(tag, bucket);
        }
        return bucket;
    }

    private static class ModelLoaderEntry {
        private final Class modelClass;
        final Class dataClass;
        final ResourceDecoder loader;

        public ModelLoaderEntry(Class modelClass, Class dataClass, ResourceDecoder loader) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.loader = loader;
        }

        /**
         * Model side matches by supertype, data side by subtype: entry (Object, InputStream)
         * matches a request for (String, Object), because Object is assignable from String and
         * Object is assignable from InputStream.
         */
        public boolean matches(Class modelClass, Class dataClass) {
            return this.modelClass.isAssignableFrom(modelClass) && dataClass.isAssignableFrom(this.dataClass);
        }
    }

    public synchronized void add2(
            String tag,
            ResourceDecoder loader,
            Class modelClass,
            Class dataClass) {
        getOrCreateBucket(tag).add(new ModelLoaderEntry(modelClass, dataClass, loader));
    }

    public synchronized List getModelLoaders(Class modelClass, Class dataClass) {
        List loaders = new ArrayList();
        for (String key : (List<String>) keys) {
            List entries = (List) this.entries.get(key);
            if (entries == null) {
                continue;
            }
            for (ModelLoaderEntry entry : (List<ModelLoaderEntry>) entries) {
                if (entry.matches(modelClass, dataClass)) {
                    loaders.add(entry.loader);
                }
            }
        }
        return loaders;
    }

    /**
     * Same walk as getModelLoaders, but the list returned holds each matching entry's data class
     * once, in first-seen order.
     */
    public synchronized List getAllModelLoaders(Class modelClass, Class dataClass) {
        List loaders = new ArrayList();
        for (String key : (List<String>) keys) {
            List entries = (List) this.entries.get(key);
            if (entries == null) {
                continue;
            }
            for (ModelLoaderEntry entry : (List<ModelLoaderEntry>) entries) {
                if (entry.matches(modelClass, dataClass)) {
                    if (!loaders.contains(entry.dataClass)) {
                        loaders.add(entry.dataClass);
                    }
                }
            }
        }
        return loaders;
    }

    /**
     * Listed tags come first in the given order, then the earlier tags not listed, keeping their
     * order: keys [a, b, c] with ordered [c, x] become [c, x, a, b]. A tag listed twice is kept
     * twice, and its bucket is then walked twice.
     */
    public synchronized void setOrder(List ordered) {
        List copy = new ArrayList(keys);
        keys.clear();
        for (String tag : (List<String>) ordered) {
            keys.add(tag);
        }
        for (String tag : (List<String>) copy) {
            if (!ordered.contains(tag)) {
                keys.add(tag);
            }
        }
    }
}
