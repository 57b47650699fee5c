/*
 * Wraps an array as a fixed-size list view backed by that same array.
 */
package g3;

import java.util.Arrays;
import java.util.List;

abstract class q_2 {
    static List a(Object[] array) {
        return Arrays.asList(array);
    }
}
