/*
 * Static equality checks for short, int, byte and long arrays, each delegating to Arrays.equals,
 * so two null arrays compare equal and a single null compares unequal.
 */
package arrayutil;

import java.util.Arrays;

/**
 * Helper class for array comparisons
 */
abstract class ArrayComparisons extends ArrayComparisonsBase {
    public static boolean equalsShortArray(short[] a, short[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean equalsIntArray(int[] a, int[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean equalsByteArray(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean equalsLongArray(long[] a, long[] b) {
        return Arrays.equals(a, b);
    }
}
