/*
 * Four access modes, each a fixed pair of readable and writable flags, together covering every
 * combination.
 */
package app.lifecycle;

import enums.EnumLookups;
import enums.EnumValueMap;

public enum AccessMode {
    ENABLED(true, true),
    /**
     * For example, READ_ONLY reports isReadable true and isWritable false.
     */
    READ_ONLY(true, false),
    WRITE_ONLY(false, true),
    DISABLED(false, false);

    /**
     * The lookup table is built once from values() when the enum initializes.
     */
    private static final EnumValueMap entries = EnumLookups.fromValues(values());
    private final boolean readable;
    private final boolean writable;

    AccessMode(boolean readable, boolean writable) {
        this.readable = readable;
        this.writable = writable;
    }

    public final boolean isReadable() {
        return this.readable;
    }

    public final boolean isWritable() {
        return this.writable;
    }
}
