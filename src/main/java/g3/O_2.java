/*
 * Declares a map interface that extends Map with one more method taking a key.
 */
package g3;

import java.util.Map;

interface O_2<K, V> extends Map<K, V>, u3.a_2 {
    V d(Object key);
}
