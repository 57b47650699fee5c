/*
 * Resolves omitted arguments, obtains the shared image loader, and returns the painter that c_2.c
 * builds from the data, that loader and the remaining arguments. When a defaults bit is set, the
 * parameter itself is overwritten. Bit 1<<i stands for parameter i, with data as 0, so bit 2
 * resets firstCallback, bit 32 resets equality, and data has no default.
 */
package i;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.layout.ContentScale;

public abstract class o_2 {
    public static final b_2 a(Object data, t3.l_2 firstCallback, t3.l_2 secondCallback, ContentScale contentScale, int filterQuality, i_2 equality, Composer composer, int changed, int defaults) {
        composer.startReplaceableGroup(236159766);
        // each set bit of defaults selects the default value of one parameter
        if ((defaults & 2) != 0) {
            firstCallback = b_2.v.a();
        }
        if ((defaults & 4) != 0) {
            secondCallback = null;
        }
        if ((defaults & 8) != 0) {
            contentScale = ContentScale.Companion.getFit();
        }
        if ((defaults & 16) != 0) {
            filterQuality = DrawScope.Companion.getDefaultFilterQuality_f_v9h1I();
        }
        if ((defaults & 32) != 0) {
            equality = j_2.a();
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(236159766, changed, -1, "coil.compose.rememberAsyncImagePainter (SingletonAsyncImagePainter.kt:133)");
        }
        h.e_2 imageLoader = k_2.c(l_2.a(), composer, 6);
        // The shift by 3 gives the loader, inserted second, its own slot. firstCallback's group at
        // 0x70 moves to 0x380, while the data and loader slots take the fixed 0x48 instead of
        // caller bits.
        int shiftedChanged = changed << 3;
        b_2 painter = c_2.c(data, imageLoader, firstCallback, secondCallback, contentScale, filterQuality, equality, composer,
                shiftedChanged & 0x380 | 0x48 | shiftedChanged & 0x1c00 | 0xe000 & shiftedChanged | 0x70000 & shiftedChanged
                | shiftedChanged & 0x380000, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        // Returned only after the trace has ended and the group is closed, so the composer sees a
        // balanced group.
        return painter;
    }
}
