/*
 * Creates each new e_2 from the context through the nested a_2 and its b.
 */
package h;

import android.content.Context;

public abstract class f {
    public static final e_2 a(Context context) {
        return new e_2.a_2(context).b();
    }
}
