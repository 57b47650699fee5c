/*
 * Ordered list of (resource class, Transcoder) pairs; get returns the transcoder of the first pair
 * whose class equals or is a supertype of the requested class, or null. Both methods lock the
 * registry.
 */
package app.registry;

import app.load.Transcoder;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    private final List entries = new ArrayList();

    public synchronized void add(Class resourceClass, Transcoder transcoder) {
        entries.add(new TranscoderEntry(resourceClass, transcoder));
    }

    public synchronized Transcoder get(Class resourceClass) {
        for (int i = 0, size = entries.size(); i < size; i++) {
            TranscoderEntry entry = (TranscoderEntry) entries.get(i);
            // First match wins: after add(Object, t1) and add(String, t2), get(String.class)
            // returns t1, never t2.
            if (entry.matches(resourceClass)) {
                return entry.transcoder;
            }
        }
        return null;
    }

    private static final class TranscoderEntry {
        private final Class resourceClass;
        final Transcoder transcoder;

        TranscoderEntry(Class resourceClass, Transcoder transcoder ) {
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        boolean matches(Class toResourceClass) {
            return resourceClass.isAssignableFrom(toResourceClass);
        }
    }
}
