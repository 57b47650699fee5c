/*
 * Holds one composition local created once through k_2.b, and a() returns that same object to
 * every caller.
 */
package i;

import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class l_2 {
    private static final ProvidableCompositionLocal a = k_2.b(null, 1, null);

    public static final ProvidableCompositionLocal a() {
        return a;
    }
}
