/*
 * Provides one static helper that wraps two objects, in the given order, into a new Pair.
 */
package app.stdlib;

public abstract class PairKt {
    public static final Pair pairOf(Object first, Object second) {
        return new Pair(first, second);
    }
}
