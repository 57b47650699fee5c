/*
 * Ordered list of (data class, Encoder) pairs searched in registration order; find returns the
 * encoder of the first pair whose class equals or is a supertype of the requested class, or null
 * when none matches. Both methods lock the registry.
 */
package app.registry;

import app.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
    private final List entries = new ArrayList();

    public synchronized void register(Class dataClass, Encoder encoder) {
        entries.add(new EncoderEntry(dataClass, encoder));
    }

    public synchronized Encoder find(Class dataClass) {
        for (EncoderEntry entry : (List<EncoderEntry>) entries) {
            // First match wins: after register(Object, e1) and register(String, e2),
            // find(String.class) returns e1.
            if (entry.matches(dataClass)) {
                return entry.encoder;
            }
        }
        return null;
    }

    private static final class EncoderEntry {
        private final Class type;
        final Encoder encoder;

        EncoderEntry(Class dataClass, Encoder encoder) {
            this.type = dataClass;
            this.encoder = encoder;
        }
        boolean matches(Class dataClass) {
            return type.isAssignableFrom(dataClass);
        }
    }
}
