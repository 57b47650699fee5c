package common;

/**
 * Supplies a value.
 */
public interface ValueSupplier {
    /**
     * Returns the supplied value. This interface sets no rule about null.
     */
    Object getValue2();
}
