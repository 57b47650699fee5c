/*
 * Lists three thread-safety modes; ENTRIES is computed once from values() when the class loads.
 */
package app.stdlib;

import m3.a_2;
import m3.b_2;

public enum LazyThreadSafetyMode  {
   SYNCHRONIZED,
    PUBLICATION,
    NONE;

    private static final a_2 ENTRIES = b_2.a(values());
}
