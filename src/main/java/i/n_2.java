/*
 * Offers two entry points that fill in omitted arguments, look up the shared image loader, and
 * forward everything to a_2.c or a_2.b with that loader inserted as the third argument. Each one
 * opens a replaceable group under a fixed key and closes it at the end. Each wraps the forwarding
 * in trace start and end calls only while tracing is active. Each also rebuilds the caller's
 * change flags to fit the callee's longer parameter list. All defaults are resolved here, so the
 * callee always receives 0 for its own defaults.
 */
package i;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;

public abstract class n_2 {
    public static final void b(Object data, String description, Modifier modifier, t3.l_2 firstCallback, t3.l_2 secondCallback, Alignment alignment, ContentScale contentScale, float alpha, ColorFilter colorFilter, int filterQuality, boolean enabled, i_2 equality, Composer composer, int changed, int changed1, int defaults) {
        // This must be matched by endReplaceableGroup on the same composer before returning. The
        // same key also labels the trace event below.
        composer.startReplaceableGroup(1451072229);
        // each set bit of defaults selects the default value of one parameter
        Modifier modifierValue = (defaults & 4) != 0 ? Modifier.Companion : modifier;
        t3.l_2 firstCallbackValue = (defaults & 8) != 0 ? b_2.v.a() : firstCallback;
        t3.l_2 secondCallbackValue = (defaults & 16) != 0 ? null : secondCallback;
        Alignment alignmentValue = (defaults & 32) != 0 ? Alignment.Companion.getCenter() : alignment;
        ContentScale contentScaleValue = (defaults & 64) != 0 ? ContentScale.Companion.getFit() : contentScale;
        float alphaValue = (defaults & 128) != 0 ? 1.0f : alpha;
        ColorFilter colorFilterValue = (defaults & 256) != 0 ? null : colorFilter;
        int filterQualityValue = (defaults & 512) != 0 ? DrawScope.Companion.getDefaultFilterQuality_f_v9h1I() : filterQuality;
        boolean enabledValue = (defaults & 1024) != 0 ? true : enabled;
        i_2 equalityValue = (defaults & 2048) != 0 ? j_2.a() : equality;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1451072229, changed, changed1, "coil.compose.AsyncImage (SingletonAsyncImage.kt:161)");
        }
        // Gets the image loader by handing the composition local from l_2 to k_2.c, so the result
        // depends on what the surrounding composition provides for it.
        h.e_2 imageLoader = k_2.c(l_2.a(), composer, 6);
        // Shifting by 3 moves each parameter's three-bit group up one slot to make room for the
        // loader. For example, modifier's group at 0x380 lands at 0x1c00, and firstCallback's
        // group at 0x1c00 lands at 0xe000.
        int shiftedChanged = changed << 3;
        int shiftedChanged1 = changed1 << 3;
        // Description keeps its 0x70 group unshifted. The data and loader slots take the fixed
        // bits of 0x208 rather than caller bits. filterQuality, the last group of changed at
        // 0x70000000, no longer fits, so changed >> 27 & 0xe moves it to the bottom of the second
        // word, followed by enabled and equality shifted from changed1.
        a_2.c(data, description, imageLoader, modifierValue, firstCallbackValue, secondCallbackValue, alignmentValue, contentScaleValue, alphaValue, colorFilterValue, filterQualityValue, enabledValue, equalityValue, composer,
                changed & 0x70 | 0x208 | shiftedChanged & 0x1c00 | 0xe000 & shiftedChanged | 0x70000 & shiftedChanged
                | 0x380000 & shiftedChanged | 0x1c00000 & shiftedChanged | 0xe000000 & shiftedChanged | shiftedChanged & 0x70000000,
                changed >> 27 & 0xe | shiftedChanged1 & 0x70 | shiftedChanged1 & 0x380, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // Closes the group opened at the top. Returning without it would leave the composer's
        // groups unbalanced.
        composer.endReplaceableGroup();
    }

    public static final void a(Object data, String description, Modifier modifier, Painter firstPainter, Painter secondPainter, Painter thirdPainter, t3.l_2 firstCallback, t3.l_2 secondCallback, t3.l_2 thirdCallback, Alignment alignment, ContentScale contentScale, float alpha, ColorFilter colorFilter, int filterQuality, boolean enabled, i_2 equality, Composer composer, int changed, int changed1, int defaults) {
        // Same pattern as b, with its own group key, which also labels the trace event.
        composer.startReplaceableGroup(1693837359);
        // each set bit of defaults selects the default value of one parameter
        Modifier modifierValue = (defaults & 4) != 0 ? Modifier.Companion : modifier;
        Painter firstPainterValue = (defaults & 8) != 0 ? null : firstPainter;
        Painter secondPainterValue = (defaults & 16) != 0 ? null : secondPainter;
        // the third painter falls back to the second one
        Painter thirdPainterValue = (defaults & 32) != 0 ? secondPainterValue : thirdPainter;
        t3.l_2 firstCallbackValue = (defaults & 64) != 0 ? null : firstCallback;
        t3.l_2 secondCallbackValue = (defaults & 128) != 0 ? null : secondCallback;
        t3.l_2 thirdCallbackValue = (defaults & 256) != 0 ? null : thirdCallback;
        Alignment alignmentValue = (defaults & 512) != 0 ? Alignment.Companion.getCenter() : alignment;
        ContentScale contentScaleValue = (defaults & 1024) != 0 ? ContentScale.Companion.getFit() : contentScale;
        float alphaValue = (defaults & 2048) != 0 ? 1.0f : alpha;
        ColorFilter colorFilterValue = (defaults & 4096) != 0 ? null : colorFilter;
        int filterQualityValue = (defaults & 8192) != 0 ? DrawScope.Companion.getDefaultFilterQuality_f_v9h1I() : filterQuality;
        boolean enabledValue = (defaults & 16384) != 0 ? true : enabled;
        i_2 equalityValue = (defaults & 32768) != 0 ? j_2.a() : equality;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1693837359, changed, changed1, "coil.compose.AsyncImage (SingletonAsyncImage.kt:65)");
        }
        h.e_2 imageLoader = k_2.c(l_2.a(), composer, 6);
        // The same shift by 3 moves each group up one slot. For example, thirdCallback's group at
        // 0xe000000 becomes 0x70000000.
        int shiftedChanged = changed << 3;
        int shiftedChanged1 = changed1 << 3;
        // The data, loader and three painter groups are not copied from changed; instead 0x248208
        // fills those five slots with fixed bits. alignment, the last group of changed, moves into
        // the second word through changed >> 27 & 0xe, and the six groups from contentScale to
        // equality follow it, shifted from changed1.
        a_2.b(data, description, imageLoader, modifierValue, firstPainterValue, secondPainterValue, thirdPainterValue, firstCallbackValue, secondCallbackValue, thirdCallbackValue, alignmentValue, contentScaleValue, alphaValue, colorFilterValue, filterQualityValue, enabledValue, equalityValue, composer,
                changed & 0x70 | 0x248208 | shiftedChanged & 0x1c00 | 0x1c00000 & shiftedChanged | 0xe000000 & shiftedChanged | shiftedChanged & 0x70000000,
                changed >> 27 & 0xe | shiftedChanged1 & 0x70 | shiftedChanged1 & 0x380 | shiftedChanged1 & 0x1c00 | 0xe000 & shiftedChanged1
                | 0x70000 & shiftedChanged1 | shiftedChanged1 & 0x380000, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
    }
}
