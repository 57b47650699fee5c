/*
 * Box layout scope that also exposes how an image is drawn: its painter, scaling, alignment,
 * opacity, tint, clipping and accessibility description.
 */
package coil.compose;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.layout.ContentScale;

public interface AsyncImageScope extends BoxScope {
    ContentScale getContentScale();

    Alignment getAlignment();

    Painter2 getPainter();

    String getContentDescription();

    float getAlpha();

    ColorFilter getColorFilter();

    boolean getClipToBounds();
}
