/*
 * Public face of OverlaysPanel: set opacity and selected overlay, and get its root View.
 */
package app.overlay;

import android.view.View;

public interface OverlaysPanelView {
    void setOpacity(float value);

    void setOpacityAndOverlay(float opacity, String overlayPath);

    void setSelectedOverlay(String overlayPath);

    View getView();
}
