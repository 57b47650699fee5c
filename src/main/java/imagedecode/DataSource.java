package imagedecode;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Indicates where the image came from.
 */
public enum DataSource {
    /**
     * Indicates that the image was in the memory cache.
     */
    MEMORY_CACHE,

    /**
     * Indicates that the image was in memory.
     */
    MEMORY,

    /**
     * Indicates that the image was on disk.
     */
    DISK,

    /**
     * Indicates that the image was downloaded.
     */
    NETWORK;

    /**
     * Declaration order fixes ordinals and the order of entries, so reordering the constants
     * changes both.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
