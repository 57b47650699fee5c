/*
 * Events OverlaysPanel reports to its client: close, apply, opacity change, chosen overlay path.
 */
package app.overlay;

import app.timeline2.DragState;

public interface OverlaysPanelListener {
    void onPanelClosed();

    void onPanelApplied();

    void onOpacityChanged(float opacity, DragState dragState);

    void onOverlaySelected(String path);
}
