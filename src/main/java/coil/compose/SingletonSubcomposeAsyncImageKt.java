/*
 * Composable entry point that fills in defaults for omitted arguments, resolves a ProgressListener
 * from the composition, and forwards everything to ResultUtils.subcomposeAsyncImage. Each optional
 * parameter has one bit in $default, and a set bit replaces the passed value with a fixed default.
 * The work runs inside a replaceable group and optional trace events, which are opened and closed
 * in matching order.
 */
package coil.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.layout.ContentScale;

import app.functions.FourArgFunction;
import app.functions.OneArgFunction;

import loader.ProgressListener;

public abstract class SingletonSubcomposeAsyncImageKt {

  public static final void subcomposeAsyncImage(Object model,
      String contentDescription, Modifier modifier, OneArgFunction loading,
      FourArgFunction success, FourArgFunction error, FourArgFunction content,
      OneArgFunction onLoading, OneArgFunction onSuccess, OneArgFunction onError,
      Alignment alignment, ContentScale contentScale, float alpha,
      ColorFilter colorFilter, int filterQuality,
      boolean clipToBounds, TemplateStatus imageLoader,
      Composer $composer, int $changed, int $changed1,
      int $default) {
    Modifier modifier2;
    OneArgFunction loading2;
    FourArgFunction success2;
    FourArgFunction error2;
    FourArgFunction content2;
    OneArgFunction onLoading2;
    OneArgFunction onSuccess2;
    OneArgFunction onError2;
    Alignment alignment2;
    ContentScale contentScale2;
    float alpha2;
    ColorFilter colorFilter2;
    int filterQuality2;
    boolean clipToBounds2;
    TemplateStatus imageLoader2;
    Composer composer = $composer;
    // The group key equals the trace key, and endReplaceableGroup at the end must run on every
    // path, so no return may be added between the two.
    composer.startReplaceableGroup(1925822313);
    // Bit positions follow parameter order: model and contentDescription (bits 0 and 1) have no
    // defaults, and bit 2 (value 4) is modifier. Example: $default = 4 | 4096 keeps every other
    // value but uses Modifier.Companion and alpha 1.0.
    if (($default & 4) != 0) {
      modifier2 = Modifier.Companion;
    } else {
      modifier2 = modifier;
    }
    if (($default & 8) != 0) {
      // Loading defaults to Painter2.defaults; success, error, content and the three event
      // callbacks default to null.
      loading2 = Painter2.defaults.getDefaultLoading();
    } else {
      loading2 = loading;
    }
    if (($default & 16) != 0) {
      success2 = null;
    } else {
      success2 = success;
    }
    if (($default & 32) != 0) {
      error2 = null;
    } else {
      error2 = error;
    }
    if (($default & 64) != 0) {
      content2 = null;
    } else {
      content2 = content;
    }
    if (($default & 128) != 0) {
      onLoading2 = null;
    } else {
      onLoading2 = onLoading;
    }
    if (($default & 256) != 0) {
      onSuccess2 = null;
    } else {
      onSuccess2 = onSuccess;
    }
    if (($default & 512) != 0) {
      onError2 = null;
    } else {
      onError2 = onError;
    }
    if (($default & 1024) != 0) {
      alignment2 = Alignment.Companion.getCenter();
    } else {
      alignment2 = alignment;
    }
    if (($default & 2048) != 0) {
      contentScale2 = ContentScale.Companion.getFit();
    } else {
      contentScale2 = contentScale;
    }
    if (($default & 4096) != 0) {
      alpha2 = 1.0F;
    } else {
      alpha2 = alpha;
    }
    if (($default & 8192) != 0) {
      colorFilter2 = null;
    } else {
      colorFilter2 = colorFilter;
    }
    if (($default & 16384) != 0) {
      filterQuality2 = DrawScope.Companion.getDefaultFilterQuality_f_v9h1I();
    } else {
      filterQuality2 = filterQuality;
    }
    if (($default & 32768) != 0) {
      clipToBounds2 = true;
    } else {
      clipToBounds2 = clipToBounds;
    }
    if (($default & 65536) != 0) {
      // This TemplateStatus is passed as the last data argument and is separate from the
      // ProgressListener resolved below.
      imageLoader2 = TemplateStatusDefaults.defaultStatus();
    } else {
      imageLoader2 = imageLoader;
    }
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(1925822313, $changed, $changed1, "coil.compose.SubcomposeAsyncImage (SingletonSubcomposeAsyncImage.kt:66)");
    }
    // The listener is looked up through LocalResolver with the CategoryClickListener instance, and
    // 6 is the changed-flags value given to that lookup.
    ProgressListener imageLoader3 = LocalResolver.current(CategoryClickListener.getInstance(), composer, 6);
    // The callee has one extra parameter in third position, so the 3-bit change slot of every
    // later argument moves up one slot, hence each << 3 with a per-slot mask. Example: modifier's
    // flags in bits 7-9 (mask 896) land in bits 10-12 (mask 7168). onError's top slot overflows
    // into $changed1 through ($changed >> 27) & 14. The constant 520 sets fixed bits in the model
    // slot (8) and the new argument's slot (512). The final 0 means nothing is left to default.
    ResultUtils.subcomposeAsyncImage(
        model,
        contentDescription,
        imageLoader3,
        modifier2,
        loading2,
        success2,
        error2,
        content2,
        onLoading2,
        onSuccess2,
        onError2,
        alignment2,
        contentScale2,
        alpha2,
        colorFilter2,
        filterQuality2,
        clipToBounds2,
        imageLoader2,
        composer,
        520 | ($changed & 112) | (7168 & ($changed << 3)) | (57344 & ($changed << 3)) | (458752 & ($changed << 3)) | (3670016 & ($changed << 3)) | (29360128 & ($changed << 3)) | (234881024 & ($changed << 3)) | (1879048192 & ($changed << 3)),
        (($changed1 << 3) & 112) | (($changed1 << 3) & 896) | (($changed1 << 3) & 7168) | (($changed1 << 3) & 57344) | (($changed1 << 3) & 458752) | (($changed1 << 3) & 3670016) | (($changed1 << 3) & 29360128) | (($changed >> 27) & 14),
        0);
    // Ends the trace event only under the same check that started it.
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
    composer.endReplaceableGroup();
  }
}
